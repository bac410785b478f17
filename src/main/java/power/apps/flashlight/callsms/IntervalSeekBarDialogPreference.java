/*
 * Shows a dialog with one seek bar for the flash interval and previews that interval live. Binding
 * the dialog starts FlashLightService blinking. Each move of the bar updates the service's static
 * interval and persists the value. Closing the dialog clears the service's continue flag, so its
 * loop ends. The bar shows the stored offset; the real interval is that offset plus
 * FLASH_INTERVAL_MIN_VALUE.
 */
package power.apps.flashlight.callsms;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class IntervalSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    public IntervalSeekBarDialogPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.maxValue = attributeSet.getAttributeIntValue(NAMESPACE, "max", Constants.FLASH_INTERVAL_MAX_VALUE);
        this.defaultValue = attributeSet.getAttributeIntValue(NAMESPACE, "defaultValue", Constants.FLASH_INTERVAL_DEFAULT_VALUE);
    }

    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    private SeekBar seekBar;
    private Context context;
    private int value, maxValue, defaultValue;

    @Override
    protected View onCreateDialogView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 16, 0, 16);


        value = getPersistedInt(defaultValue);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(value);
        seekBar.setMax(maxValue);
        linearLayout.addView(seekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return linearLayout;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        seekBar.setProgress(value);
        try {
            // The interval and the flag are set before the service starts, because its loop checks
            // continueFlash first and would exit at once if it were still false.
            FlashLightService.setFlashInterval(value + Constants.FLASH_INTERVAL_MIN_VALUE);
            FlashLightService.setContinueFlash(true);
            Intent intent = new Intent(context, FlashLightService.class);
            context.startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Runs for either button or a cancel, so the preview stops whenever the dialog closes.
        stopFlashService();
    }

    private void stopFlashService() {
        try {
            FlashLightService.setContinueFlash(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        // For example, the bar at 100 gives a 300 ms interval, both in the running preview and in
        // later alerts.
        FlashLightService.setFlashInterval(newValue + Constants.FLASH_INTERVAL_MIN_VALUE);
        persistInt(newValue);
        callChangeListener(newValue);
    }

    public void onStartTrackingTouch(SeekBar sb) {
    }

    public void onStopTrackingTouch(SeekBar sb) {
    }
}
