package strings;

import java.nio.charset.StandardCharsets;

public final class Tag {
    private Tag() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
