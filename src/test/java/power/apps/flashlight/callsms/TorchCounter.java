/*
 * Test code enables this shadow with @Config; its counters are static and shared across tests, so
 * each test resets them.
 */
package power.apps.flashlight.callsms;

import android.hardware.Camera;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's Camera shadow, counting each preview that starts in torch mode: one flash; and
 * noting whether one started on the main thread.
 */
@Implements(Camera.class)
public class TorchCounter extends ShadowCamera {
    static int flashes;
    static boolean onMainThread;

    @Implementation
    protected void startPreview() {
        super.startPreview();
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(getParameters().getFlashMode()))
            flashes++;
        // OR-assignment keeps the flag set once any start has happened on the main thread.
        onMainThread |= Looper.getMainLooper().isCurrentThread();
    }
}
