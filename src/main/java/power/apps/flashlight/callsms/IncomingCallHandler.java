/*
 * Reacts to phone-state broadcasts. When the state extra says the phone is ringing, and both the
 * global and the call alert switches are on (both default to true), it blinks the torch a set
 * number of times on a new thread. The interval and the count both come from shared preferences,
 * each stored as an offset from the value actually used.
 */
package power.apps.flashlight.callsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class IncomingCallHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        boolean callReceived = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
                callReceived = true;
        }

        if (callReceived) {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean enableCallAlerts, enableAlerts;
            enableAlerts = sharedPref.getBoolean(Constants.ALERTS_KEY, true);
            enableCallAlerts = sharedPref.getBoolean(Constants.CALL_ALERTS_KEY, true);

            if (!enableAlerts || !enableCallAlerts)
                return;

            // With the default stored 300 plus the 200 minimum, the torch stays on for 500 ms and
            // then off for 500 ms.
            int flashInterval = sharedPref.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE) + Constants.FLASH_INTERVAL_MIN_VALUE;
            // The stored count is one less than the blinks wanted, so the default of 2 yields 3
            // blinks.
            int blinks = sharedPref.getInt(Constants.BLINK_COUNT_KEY, Constants.BLINK_COUNT_DEFAULT_VALUE) + 1;
            // Blinks on a thread of its own, so the main thread stays free while it sleeps.
            new Thread(new Runnable() {
                private int blinkCount = blinks;

                @Override
                public void run() {
                    try {
                        while (blinkCount >= 1) {
                            CameraFlash.turnFlashLightOn(context);
                            Thread.sleep(flashInterval);
                            CameraFlash.turnFlashLightOff();
                            Thread.sleep(flashInterval);
                            // Counts down to zero, so the loop runs blinks times, and each cycle
                            // lasts twice flashInterval.
                            blinkCount--;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
