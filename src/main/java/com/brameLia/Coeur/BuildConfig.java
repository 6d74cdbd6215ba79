package com.brameLia.Coeur;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brameLia.sudcorse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sudcorse";
  public static final int VERSION_CODE = 212;
  public static final String VERSION_NAME = "6.0.5";
  public static final String BILLING_SERVICE_LICENCE_KEY = "YOUR_BILLING_LICENCE_KEY";
  public static final String APP_CONFIG = "SUDCORSE";
  public static final Boolean DEBUG_MODE = false;
  public static final Boolean BEACONS_NEED_TO_BE_DETECTED = false;
  public static final Boolean BILLING_SERVICE_ACTIVATED = false;
  public static final Integer CURRENT_APPLICATION = 18;
  public static final Integer CURRENT_CITY = 102;
  public static final Boolean FILTRE_ACTIVATED = true;
  public static final Boolean HAVE_GAMECENTER = false;
  public static final Boolean SHOWBOOKING = false;
  public static final Boolean SHOWGROUPON = false;
  public static final Boolean SHOWLAFOURCHETTE = false;
  public static final Boolean SHOWTICKETMASTER = false;
  public static final String OFFLINE_LOCAL_DIRECTORY_NAME = "sudcorse";
  public static final String UUID_FOR_BEACONS = "";
  public static final String YOUTUBEAPIKEY = "YOUR_YOUTUBE_API_KEY";
  public static final String IDENTIFIANT_CLASSEMENT = "";
}
