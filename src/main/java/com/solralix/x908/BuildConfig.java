package com.solralix.x908;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solralix.x908";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "A_jfsc";
    public static final int VERSION_CODE = 104;
    public static final String VERSION_NAME = "1.0.4";
}
