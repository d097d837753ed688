/*
 * Holds mutable process-wide static defaults for the API base address, a development base address,
 * and the analytics switch and ID.
 */
package com.dalterix.app;

public class RunTimeAppConfigValues {
    public static String BASE_URL = "https://smartskill.example/smartskill_settlein_api/public/index.php/v1/";
    public static String DEV_BASE_URL = "https://dev.smartskill.example/settlein_devapi/public/index.php/v1/";
    /**
     * Java defaults apply until something assigns them: false here and 0 for ANALYTICS_APP_ID.
     */
    public static boolean ANALYTICS_ENABLED;
    public static int ANALYTICS_APP_ID;
}
