/*
 * Launches MainActivity through the manifest's launcher intent and checks the preference screen:
 * its five keys in order, and the three switches on by default. Also checks the non-cancelable
 * privacy policy dialog shown at start, with both of its buttons. Two seek-bar dialogs are checked
 * as well: blink count and flash interval. open finds a preference's row by key, clicks it and
 * returns the newest dialog. click presses a button and then runs the main looper. The interval
 * dialog is checked through FlashLightService's private static fields, read by reflection.
 */
package power.apps.flashlight.callsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /** Starts the app as the launcher does: the MAIN, LAUNCHER activity of the manifest. */
    @Before
    public void start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry names any activity other than MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through creation and resume, which also shows the policy
        // dialog that later tests pick up as the latest dialog.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs main-looper work posted by the button handler before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog open(String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        int position = 0;
        // The preference index is used as the list row, which holds while the screen stays the
        // flat list of five preferences asserted in startShowsSettingsAndPolicy.
        while (!screen.getPreference(position).getKey().equals(key))
            position++;
        activity.getListView().performItemClick(null, position, 0);
        // The newest dialog is the one the row click just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static SeekBar seekBar(AlertDialog dialog) {
        // Relies on the dialog's view being a LinearLayout whose first child is the SeekBar; any
        // other layout throws ClassCastException here.
        return (SeekBar) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
    }

    @Test
    public void startShowsSettingsAndPolicy() {
        PreferenceScreen screen = activity.getPreferenceScreen();
        String[] keys = {Constants.ALERTS_KEY, Constants.CALL_ALERTS_KEY, Constants.SMS_ALERTS_KEY,
                Constants.FLASH_INTERVAL_KEY, Constants.BLINK_COUNT_KEY};
        assertEquals(keys.length, screen.getPreferenceCount());
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], screen.getPreference(i).getKey());
        for (int i = 0; i < 3; i++)
            assertTrue(((SwitchPreference) screen.getPreference(i)).isChecked());

        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        assertEquals(app.getString(R.string.privacy_policy_title), shadowOf(policy).getTitle());
        assertEquals(app.getString(R.string.privacy_policy_text), shadowOf(policy).getMessage());
        // Not cancelable, so back or an outside tap does not close it; only its buttons do.
        assertFalse(shadowOf(policy).isCancelable());
        click(policy, DialogInterface.BUTTON_POSITIVE);
        assertFalse(policy.isShowing());
    }

    @Test
    public void visitOpensPolicyUrlAndSurvivesNoBrowser() {
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        click(policy, DialogInterface.BUTTON_NEGATIVE);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), view.getDataString());
        // Masks out the other flags and checks only FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // No app resolves the URL now: startActivity throws ActivityNotFoundException.
        shadowOf(app).checkActivities(true);
        // The test passes only if this second click completes without the exception escaping.
        click(policy, DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void blinkCountStoresProgressOnEveryChange() {
        AlertDialog dialog = open(Constants.BLINK_COUNT_KEY);
        SeekBar bar = seekBar(dialog);
        assertEquals(Constants.BLINK_COUNT_DEFAULT_VALUE, bar.getProgress());
        assertEquals(Constants.BLINK_COUNT_MAX_VALUE, bar.getMax());
        bar.setProgress(4);
        // Closing with the negative button still keeps 4, so the value was written when the
        // progress changed, not when a button was pressed.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt(Constants.BLINK_COUNT_KEY, -1));
    }

    private static Object service(String field) {
        // Reads a private static field of FlashLightService by reflection, so renaming that field
        // breaks these tests.
        return ReflectionHelpers.getStaticField(FlashLightService.class, field);
    }

    @Test
    public void intervalDialogPreviewsUntilEitherButtonCloses() {
        // The same checks run twice, once closing with each button, to show that either one stops
        // the preview.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            AlertDialog dialog = open(Constants.FLASH_INTERVAL_KEY);
            // Opening the dialog starts FlashLightService and sets continueFlash, so the chosen
            // interval is previewed right away.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(FlashLightService.class.getName(), started.getComponent().getClassName());
            assertEquals(true, service("continueFlash"));
            SeekBar bar = seekBar(dialog);
            assertEquals(Constants.FLASH_INTERVAL_MAX_VALUE, bar.getMax());
            // The service interval is the bar's progress plus FLASH_INTERVAL_MIN_VALUE, while
            // preferences store the raw progress.
            assertEquals(bar.getProgress() + Constants.FLASH_INTERVAL_MIN_VALUE, service("flashInterval"));

            // If adding 100 would pass the maximum, the bar clamps it, so the assertions use
            // getProgress() rather than the requested value.
            bar.setProgress(bar.getProgress() + 100);
            assertEquals(bar.getProgress() + Constants.FLASH_INTERVAL_MIN_VALUE, service("flashInterval"));
            assertEquals(bar.getProgress(), PreferenceManager.getDefaultSharedPreferences(app).getInt(Constants.FLASH_INTERVAL_KEY, -1));
            click(dialog, button);
            // Either button leaves continueFlash false, which ends the preview.
            assertEquals(false, service("continueFlash"));
        }
    }
}
