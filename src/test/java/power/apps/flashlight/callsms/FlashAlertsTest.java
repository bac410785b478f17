/*
 * Drives phone-state and SMS broadcasts through the manifest's receivers and counts torch flashes
 * with TorchCounter. The counts check the ringing, SMS and off-hook cases, the preference switches
 * that gate each alert, and a device without a flash. Each test resets the static counters and the
 * shortest timing first. flashesFor sends a broadcast, runs the main looper so the receivers run,
 * joins every thread the broadcast started, and returns how many flashes appeared. One test calls
 * FlashLightService directly, with its static interval and flag set beforehand.
 */
package power.apps.flashlight.callsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Broadcasts go through the manifest's receivers, as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchCounter.class)
public class FlashAlertsTest {
    /**
     * Robolectric builds a fresh application for each test, so these preferences start empty apart
     * from what the setup writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void deviceWithFlash() {
        // Every test starts with a flash present; deviceWithoutFlashNeverFlashes turns it off
        // again.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The shortest interval, 0 + 200 ms, as each handler sleeps it.
        prefs.edit().putInt(Constants.FLASH_INTERVAL_KEY, 0).putInt(Constants.BLINK_COUNT_KEY, 1).commit();
        // The counters are static, so they would carry over from earlier tests without this reset.
        TorchCounter.flashes = 0;
        TorchCounter.onMainThread = false;
    }

    private int flashesFor(Intent broadcast) throws InterruptedException {
        int before = TorchCounter.flashes;
        // Snapshots the live threads before sending, so that later only threads that did not exist
        // yet are joined.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // The handlers blink on threads of their own: waits for each one that the broadcast started.
        for (Thread blinker : Thread.getAllStackTraces().keySet())
            if (!running.contains(blinker))
                blinker.join();
        // The difference from the starting count isolates this one broadcast, even when a test
        // sends several.
        return TorchCounter.flashes - before;
    }

    private int call(String state) throws InterruptedException {
        return flashesFor(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private int sms() throws InterruptedException {
        return flashesFor(new Intent("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Test
    public void ringingCallBlinksStoredCountPlusOne() throws Exception {
        // Ringing gives the stored blink count plus one: with the count set to 1, that is 2
        // flashes.
        assertEquals(2, call(TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(0, call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        // A phone-state broadcast with no EXTRA_STATE flashes nothing.
        assertEquals(0, flashesFor(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
    }

    @Test
    public void smsFlashesOnce() throws Exception {
        assertEquals(1, sms());
    }

    @Test
    public void switchesGateEachAlert() throws Exception {
        // With the master switch off, neither calls nor SMS flash, whatever the two per-alert
        // switches hold.
        prefs.edit().putBoolean(Constants.ALERTS_KEY, false).commit();
        assertEquals(0, call(TelephonyManager.EXTRA_STATE_RINGING) + sms());

        prefs.edit().putBoolean(Constants.ALERTS_KEY, true).putBoolean(Constants.CALL_ALERTS_KEY, false).commit();
        assertEquals(0, call(TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(1, sms());

        prefs.edit().putBoolean(Constants.CALL_ALERTS_KEY, true).putBoolean(Constants.SMS_ALERTS_KEY, false).commit();
        assertEquals(2, call(TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(0, sms());
    }

    @Test
    public void deviceWithoutFlashNeverFlashes() throws Exception {
        // Overrides the flash feature that the setup turned on, so both alert kinds find no flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        assertEquals(0, call(TelephonyManager.EXTRA_STATE_RINGING) + sms());
    }

    @Test
    public void alertsBlinkOffTheMainThread() throws Exception {
        assertEquals(2, call(TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(1, sms());
        // onMainThread is ORed over every preview start, so false means that none of the three
        // flashes started on the main thread.
        assertFalse(TorchCounter.onMainThread);
    }

    @Test
    public void serviceBlinksWhileItsFlagHolds() throws Exception {
        FlashLightService service = Robolectric.setupService(FlashLightService.class);
        // The interval and the flag are static setters, set here before the service runs.
        FlashLightService.setFlashInterval(200);
        FlashLightService.setContinueFlash(true);
        // onHandleIntent is called directly on the test thread, so a separate thread clears the
        // flag after 700 ms.
        Thread closer = new Thread(() -> {
            try {
                Thread.sleep(700);
            } catch (InterruptedException ignored) {
            }
            FlashLightService.setContinueFlash(false);
        });
        closer.start();
        service.onHandleIntent(new Intent(app, FlashLightService.class));
        closer.join();
        // Only a lower bound is asserted, because the number of 200 ms blinks that fit into 700 ms
        // depends on timing.
        assertTrue(TorchCounter.flashes >= 2);
    }
}
