/*
 * Public mutable fields for one ad; url starts empty, the others null or zero.
 */
package ads.icon;

public class AdInfo {
    public String id;
    public int maxCount;

    public String title;
    public String description;

    public String imageUrl;
    public String url = "";
    public String clickMode;

    public long timeInterval;
    public long expireTime;

    public String type;
}
