package com.dalterix.smartskill;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.dalterix.smartskill";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "settleIn";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.dalterix.smartskill";
  public static final String SK_PRIVACY_POLICY_URL = "https://portal.example/api/terms.php";
  public static final String SK_FRESHCHAT_APP_ID = "";
  public static final String SK_FRESHCHAT_APP_KEY = "";
  public static final boolean SK_SHOW_LANGUAGE_SELECT = true;
  public static final boolean SK_PUSH_NOTIFICATION_ENABLED = true;
  public static final String SK_GCM_TOPIC = "SMARTSKILL";
}
