/*
 * On any broadcast delivered to it, checks the global and SMS alert switches (both default to
 * true). If both are on, it lights the torch once for the stored interval on a new thread. None of
 * the intent's extras are read.
 */
package power.apps.flashlight.callsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IncomingSmsHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enableSmsAlerts, enableAlerts;
        enableAlerts = sharedPref.getBoolean(Constants.ALERTS_KEY, true);
        enableSmsAlerts = sharedPref.getBoolean(Constants.SMS_ALERTS_KEY, true);

        if (!enableAlerts || !enableSmsAlerts)
            return;

        // The stored interval is an offset above the minimum, so the default gives 300 + 200 = 500
        // ms of light.
        int flashInterval = sharedPref.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE) + Constants.FLASH_INTERVAL_MIN_VALUE;
        // Flashes on a thread of its own, so the main thread stays free while it sleeps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                        CameraFlash.turnFlashLightOn(context);
                        Thread.sleep(flashInterval);
                        CameraFlash.turnFlashLightOff();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
