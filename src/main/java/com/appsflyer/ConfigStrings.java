package com.appsflyer;

/**
 * Built-in list of config values (the endpoints RemoteConfig starts with).
 */
public class ConfigStrings {
    public static final String FIRST_ENDPOINT = decoder.StringDecoder.decode(new byte[]{}, "");
    public static final String SECOND_ENDPOINT = decoder.StringDecoder.decode(new byte[]{}, "");
    public static String[] valueList = {FIRST_ENDPOINT, SECOND_ENDPOINT};
}
