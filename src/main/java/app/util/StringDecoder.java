/*
 * Static-only helper whose decode method reads the given bytes as a UTF-8 String.
 */
package app.util;

import java.nio.charset.StandardCharsets;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
