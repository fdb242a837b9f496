/*
 * Holds one string produced by decoder.StringDecoder during class initialization.
 */
package com.appsflyer;

public class StringConstantsA {
    public static final String decodedValue = decoder.StringDecoder.decode(new byte[]{}, "");
}
