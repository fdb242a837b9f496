package pagecache.model;

/**
 * A record of the page list as handed to the game.
 */
public class PageEntry {
    public static class Snapshot {
        public int id;
        public int extraId;
        public String type;
        public float score;
        public String caption;
        public String label;
        public String note;
    }
}
