package app.module.connect.dialog;

import android.app.Activity;

import com.dordeza.model_connect_ble.R;

/** The location permission was refused: why it is needed; agree opens the user agreement. */
public class PrivacyDialog extends ConnectDialog {

    public PrivacyDialog(Activity activity) {
        super(activity, R.string.privacy_dialog_title, R.string.privacy_dialog_msg, R.string.privacy_dialog_ok);
    }
}
