// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust), which no registry here serves: only getAdid().
// The Adjust device id comes from Adjust's servers once its SDK has started; here there are none, so it
// is null (as the real SDK answers before that) unless a test set one with setAdid(..).
package com.adjust.sdk;

public class Adjust {
    private static volatile String adid;

    public static String getAdid() {
        return adid;
    }

    /** Test hook: the id Adjust's servers would have given this device (null: none yet). */
    public static void setAdid(String value) {
        adid = value;
    }
}
