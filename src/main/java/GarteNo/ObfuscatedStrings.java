/*
 * A helper, visible only inside its package, that turns a byte array into a String.
 */
package GarteNo;

import java.nio.charset.StandardCharsets;

final class ObfuscatedStrings {
    private ObfuscatedStrings() {
    }

    static final class StringDecoder {
        private StringDecoder() {
        }

        /**
         * Reads the bytes as UTF-8. Malformed sequences become replacement characters instead of
         * throwing.
         */
        static String decode(byte[] data, String key) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
