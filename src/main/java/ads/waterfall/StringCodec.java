/*
 * A package-private Decoder that reads bytes as UTF-8 text for this package.
 */
package ads.waterfall;

import java.nio.charset.StandardCharsets;

final class StringCodec {
    private StringCodec() {
    }

    static final class Decoder {
        private Decoder() {
        }

        /**
         * Replaces malformed bytes with replacement characters instead of throwing.
         */
        static String decode(byte[] data, String key) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
