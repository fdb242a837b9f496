/*
 * Static-only helper whose decode method reads a byte array as a UTF-8 String.
 */
package codec;

import java.nio.charset.StandardCharsets;

public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
