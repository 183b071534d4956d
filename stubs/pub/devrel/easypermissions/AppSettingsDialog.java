/*
 * Shows an alert whose Settings button opens the app's details page in system settings.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Stand-in for easypermissions' AppSettingsDialog: a dialog with the given text that opens the
 * app's system settings page, where a permanently denied permission can be granted.
 */
public class AppSettingsDialog {

    private Context mContext;
    private String mRationale;

    private AppSettingsDialog(Context context, String rationale) {
        mContext = context;
        mRationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setTitle("Permissions Required")
                .setMessage(mRationale)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mContext.getPackageName(), null));
                        // Unlike the library, this is started without a result, so no
                        // onActivityResult follows.
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static class Builder {

        private Context mContext;
        private String mRationale;

        public Builder(Activity host, String rationale) {
            mContext = host;
            mRationale = rationale;
        }

        public Builder(Fragment host, String rationale) {
            mContext = host.getActivity();
            mRationale = rationale;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mContext, mRationale);
        }
    }
}
