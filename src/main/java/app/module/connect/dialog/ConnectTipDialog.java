package app.module.connect.dialog;

import android.app.Activity;

import com.dordeza.model_connect_ble.R;

/** A device was found: agree connects it. */
public class ConnectTipDialog extends ConnectDialog {

    public ConnectTipDialog(Activity activity) {
        super(activity, R.string.connect_tip_title, R.string.connect_tip_msg, R.string.connect_tip_ok);
    }
}
