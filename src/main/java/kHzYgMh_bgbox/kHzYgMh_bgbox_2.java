package kHzYgMh_bgbox;

import java.nio.charset.StandardCharsets;

public final class kHzYgMh_bgbox_2 {
    private kHzYgMh_bgbox_2() {
    }

    public static String MYqXqL7_bgbox(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
