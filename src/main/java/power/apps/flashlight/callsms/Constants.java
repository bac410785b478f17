/*
 * Keys and limits for the shared preferences. Interval values are milliseconds stored as an offset
 * above FLASH_INTERVAL_MIN_VALUE, so the maximum stored value of 1800 means 2000 ms.
 */
package power.apps.flashlight.callsms;

public class Constants {
    public static final String ALERTS_KEY = "enable_call_and_sms_alerts",
            CALL_ALERTS_KEY = "enable_call_alerts",
            SMS_ALERTS_KEY = "enable_sms_alerts",
            FLASH_INTERVAL_KEY = "flash_interval",
            BLINK_COUNT_KEY = "blink_count";

    public static final int FLASH_INTERVAL_DEFAULT_VALUE = 300,
            FLASH_INTERVAL_MAX_VALUE = 1800,
            FLASH_INTERVAL_MIN_VALUE = 200,
            BLINK_COUNT_MAX_VALUE = 4,
            BLINK_COUNT_DEFAULT_VALUE = 2;
}
