package ads.icon;

import java.nio.charset.StandardCharsets;

final class Strings {
    private Strings() {
    }

    static final class Texts {
        private Texts() {
        }

        static String decode(byte[] data, String key) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
