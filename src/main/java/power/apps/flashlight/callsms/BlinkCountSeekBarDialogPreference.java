/*
 * Shows a dialog holding one seek bar that picks the stored blink count for call alerts. The bar's
 * range and fallback value come from the preference's XML attributes or from Constants. The
 * current value is read from storage when the dialog view is built and written back on every move
 * of the bar, so closing the dialog with either button keeps the last position.
 */
package power.apps.flashlight.callsms;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class BlinkCountSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    public BlinkCountSeekBarDialogPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Attributes are looked up in the platform android namespace, so the preference XML sets
        // them as android:max and android:defaultValue.
        this.maxValue = attributeSet.getAttributeIntValue(NAMESPACE, "max", Constants.BLINK_COUNT_MAX_VALUE);
        this.defaultValue = attributeSet.getAttributeIntValue(NAMESPACE, "defaultValue", Constants.BLINK_COUNT_DEFAULT_VALUE);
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
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }

    /**
     * The stored number is one less than the blinks played, because IncomingCallHandler adds one,
     * so bar positions 0 to 4 give 1 to 5 blinks.
     */
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        persistInt(newValue);
        callChangeListener(newValue);
    }

    public void onStartTrackingTouch(SeekBar sb) {
    }

    public void onStopTrackingTouch(SeekBar sb) {
    }
}
