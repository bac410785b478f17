/*
 * Blinks the torch on the service's worker thread until the settings dialog clears continueFlash.
 * Both static fields are volatile, so writes from the UI thread reach the loop.
 */
package power.apps.flashlight.callsms;

import android.app.IntentService;
import android.content.Intent;

public class FlashLightService extends IntentService {

    private static volatile boolean continueFlash;
    private static volatile int flashInterval;

    public static void setContinueFlash(boolean cont) {
        continueFlash = cont;
    }

    public static void setFlashInterval(int interval) {
        flashInterval = interval;
    }

    public FlashLightService() {
        super("FlashLightService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            while (continueFlash) {
                CameraFlash.turnFlashLightOn(this);
                // flashInterval is read again every half-cycle, so moving the interval slider
                // changes the rhythm while the loop runs.
                Thread.sleep(flashInterval);
                CameraFlash.turnFlashLightOff();
                // Skips the off-phase sleep once stopped, so the loop ends sooner.
                if (continueFlash)
                    Thread.sleep(flashInterval);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
