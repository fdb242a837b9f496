/*
 * Defines a message type whose Wrapper body holds one Config: a titled list of Offers plus
 * priority, weight and ratio settings. Config.mergeFrom overlays another Config onto this one. It
 * copies only the values that differ from their sentinel defaults, and it can take the enabled
 * flag from a raw JSON payload instead of from the other Config. Offer checks its validity against
 * ServerClock time and counts two offers as equal when their ids match.
 */
package pagecache.model;

import android.text.TextUtils;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;
import app.sync.ServerClock;
import app.text.StringDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Store extends MessageEnvelope<Store.Wrapper> {
    public static class Wrapper {
        @FieldAnnotations.SerializedName("")
        public Config config;
    }

    public static class Config {
        @FieldAnnotations.SerializedName("")
        public boolean enabled;

        @FieldAnnotations.SerializedName("")
        public String title;

        @FieldAnnotations.SerializedName("")
        public List<Offer> offers;

        /**
         * Integer.MIN_VALUE marks priority as unset, so a merge source that still holds it leaves
         * the target unchanged.
         */
        @FieldAnnotations.SerializedName("")
        public int priority = Integer.MIN_VALUE;

        @FieldAnnotations.SerializedName("")
        public float weight = 0.0f;

        /**
         * Minus one marks ratio as unset. mergeFrom copies any source ratio of zero or more, so
         * 0.0 replaces the target value but -1 does not.
         */
        @FieldAnnotations.SerializedName("")
        public float ratio = -1;

        /**
         * Copies offers from rhs only when they are non-null, priority only when it is not
         * MIN_VALUE and weight only when it is nonzero. Title is never touched, and rhs must not
         * be null.
         */
        public void mergeFrom(Config rhs, JSONObject configPayload) {
            if (rhs.offers != null) {
                offers = rhs.offers;
            }

            if (rhs.priority != Integer.MIN_VALUE) {
                priority = rhs.priority;
            }

            if (rhs.weight != 0) {
                weight = rhs.weight;
            }

            // When a payload is given, its boolean overrides both this flag and rhs. A missing or
            // non-boolean key throws JSONException, which is printed and leaves enabled unchanged.
            if (configPayload != null) {
                try {
                    boolean lhsEnabled = enabled;
                    boolean configEnabled = configPayload.getBoolean(StringDecoder.decode(new byte[]{}, ""));
                    if (configEnabled != lhsEnabled) {
                        enabled = configEnabled;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a payload the flag can only turn on. For example, false here with rhs
                // true gives true, but true here is never reset to false.
                if (!enabled && rhs.enabled != enabled) {
                    enabled = rhs.enabled;
                }
            }

            if (rhs.ratio >= 0) {
                ratio = rhs.ratio;
            }
        }
    }

    public static class Offer {
        @FieldAnnotations.SerializedName("")
        public String id;

        @FieldAnnotations.SerializedName("")
        public String name;

        @FieldAnnotations.SerializedName("")
        public String title;

        @FieldAnnotations.SerializedName("")
        public int expirySeconds;

        @FieldAnnotations.SerializedName("")
        public int count;

        /**
         * Zero means the offer never expires. Otherwise expirySeconds is read as an absolute time,
         * converted to milliseconds and compared with server time. For example, 1000 gives
         * 1,000,000 ms, and the offer stays valid while the server time is below that.
         */
        public boolean isValid() {
            if (expirySeconds == 0) {
                return true;
            } else {
                long now = ServerClock.getInstance().getServerTime();
                long expiryMillis = expirySeconds * 1000L;
                return expiryMillis > now;
            }
        }

        /**
         * Equality and hashCode use only id, so offers with the same id but different names or
         * counts compare equal. Two null ids are also equal and both hash to 0.
         */
        @Override
        public boolean equals(Object that) {
            if (this == that) {
                return true;
            } else if (that == null || getClass() != that.getClass()) {
                return false;
            } else {
                return TextUtils.equals(id, ((Offer)that).id);
            }
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}
