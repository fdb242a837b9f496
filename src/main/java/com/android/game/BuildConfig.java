package com.android.game;

public final class BuildConfig {
    public static final String PROFILE_NAME = "default";
    public static final String BUILD_LABEL = "";
    public static final String BUILD_TAG = "";
    public static final String BUILD_NOTE = "";
    public static final String BUILD_SOURCE = "";
    public static final int APP_VERSION_CODE = 1;
    public static final String BUILD_EXTRA = "";
    public static final String PRIMARY_SWITCH = "off";
    public static final String APP_VERSION_NAME = "1.0.157";
    public static final String SECONDARY_SWITCH = "off";
    public static final String MODE = "auto";
    public static final String BUILD_CHANNEL = "";

    public static final String APPLICATION_ID = "com.android.game";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.157";
    public static final boolean DEBUG = false;
}
