/*
 * Static array of two values, taken from StringConstantsA and then StringConstantsB, filled when
 * the class loads.
 */
package com.appsflyer;

/**
 * Built-in list of config values (the endpoints RemoteConfig starts with).
 */
public class ConfigStrings {
    public static String[] valueList = {StringConstantsA.decodedValue, StringConstantsB.decodedValue};
}
