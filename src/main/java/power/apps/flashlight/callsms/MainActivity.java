/*
 * Builds the settings screen from the preferences XML resource, then hands this activity to
 * MyPolicy.showPolicy on each creation.
 */
package power.apps.flashlight.callsms;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MainActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        MyPolicy.showPolicy(this);
    }
}
