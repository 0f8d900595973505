/*
 * The title, agree label and message are fixed. build() sets the message only after the
 * AlertDialog exists, because setMessage acts on the built dialog.
 */
package app.module.translator.dialog;

import android.app.Activity;

import com.dordeza.model_my_translator.R;

/** Asks before the connected translator is disconnected. */
public class DisconnectDialog extends AppDialog {

    public DisconnectDialog(Activity activity) {
        super(activity, R.string.disconnect_dialog_title, R.string.disconnect_dialog_ok);
    }

    @Override
    public AppDialog build() {
        super.build();
        setMessage(activity.getString(R.string.disconnect_dialog_msg));
        return this;
    }
}
