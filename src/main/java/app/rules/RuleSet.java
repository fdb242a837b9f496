/*
 * Acts as a single shared gate that answers whether events, entries, screens and platforms may
 * proceed. Every isAllowed variant shown returns true and isRestricted returns false, whatever the
 * arguments. isExcluded answers from a private set of keys.
 */
package app.rules;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.StringDecoder;

public class RuleSet {

    private static final RuleSet instance = new RuleSet();

    /**
     * Removes every occurrence of the decoded marker from encoded; encoded must be non-null.
     */
    public static String stripMarker(String encoded) {
        return encoded.replace(StringDecoder.decode(new byte[] {}, ""), "");
    }


    private static final int PRIORITY_LOW = 1;
    private static final int PRIORITY_HIGH = 2;

    private final Set<String> excludedKeys = new HashSet<>();

    private RuleSet() {}

    public static RuleSet getInstance() {
        return instance;
    }








    /**
     * Checks exact string membership, so the key is matched case-sensitively.
     */
    public boolean isExcluded(String key) {
        return excludedKeys.contains(key);
    }

    /**
     * Returns true for any event and payload, including null ones.
     */
    public boolean isAllowed(String event, Map<String, Object> payload) {
        return true;
    }


    public boolean isAllowedFor(String platform, String identifier) {
        return true;
    }

    public boolean isAllowedWithLevel(String screen, int level) {
        return true;
    }

    public boolean isRestricted() {
        return false;
    }


    public boolean isAllowedEntry(String key, String value) {
        return true;
    }







}
