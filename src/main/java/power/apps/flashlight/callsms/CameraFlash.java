/*
 * Turns the camera's torch on and off through one camera instance kept in a static field, shared
 * by the alert receivers and the flashing service.
 */
package power.apps.flashlight.callsms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraFlash {
    private static Camera camera;

    public static void turnFlashLightOn(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            // Releases any camera already held here before opening a new one, so only one instance
            // is kept at a time.
            turnFlashLightOff();
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
        }
    }

    public static void turnFlashLightOff() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
