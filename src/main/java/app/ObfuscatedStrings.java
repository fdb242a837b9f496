/*
 * A public, top-level form of the byte-to-String helper, callable from any package.
 */
package app;

import java.nio.charset.StandardCharsets;

public final class ObfuscatedStrings {
    private ObfuscatedStrings() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
