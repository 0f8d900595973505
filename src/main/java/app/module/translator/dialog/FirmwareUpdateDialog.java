package app.module.translator.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.dordeza.model_my_translator.R;

/**
 * Offers a device update: the message is what the update brings (content), followed by a tip
 * (e.g. why it can't be started now). Confirm can be disabled and cancel hidden (forced update).
 */
public class FirmwareUpdateDialog extends AppDialog {

    public String content = "";
    public String tip = "";

    public FirmwareUpdateDialog(Activity activity) {
        super(activity, R.string.firmware_dialog_title, R.string.sure_update);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        setMessage(tip.isEmpty() ? this.content : this.content + "\n\n" + tip);
    }

    public void setTip(String tip) {
        this.tip = tip;
        setContent(content);
    }

    public void enableConfirm() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    }

    public void disableConfirm() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirm.setText(text);
        confirm.setOnClickListener(listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancel.setText(text);
        cancel.setOnClickListener(listener);
    }

    public void hideCancel() {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
    }
}
