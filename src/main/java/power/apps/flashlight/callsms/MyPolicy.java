/*
 * Shows the privacy policy in a dialog that the back key and outside taps cannot dismiss, so the
 * user must choose one of its two buttons. The negative button opens the policy address in
 * whatever app handles it. The positive button just closes the dialog.
 */
package power.apps.flashlight.callsms;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class MyPolicy {
    public static void showPolicy(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.privacy_policy_title));
        alertDialogBuilder.setMessage(context.getString(R.string.privacy_policy_text))
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.privacy_policy_visit_url),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                openUrl(context, context.getString(R.string.privacy_policy_url));
                            }
                        })
                .setPositiveButton(context.getString(R.string.privacy_policy_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If no installed app can open the address, the exception is caught and nothing happens.
        try {
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }
    }
}
