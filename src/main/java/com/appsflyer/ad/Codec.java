/*
 * Package-private holder whose nested StringDecoder reads a byte array as a UTF-8 String; neither
 * class can be instantiated.
 */
package com.appsflyer.ad;

import java.nio.charset.StandardCharsets;

final class Codec {
    private Codec() {
    }

    static final class StringDecoder {
        private StringDecoder() {
        }

        static String decode(byte[] data, String key) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
