package app.module.connect.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dordeza.model_connect_ble.R;

/**
 * The connect screens' question dialogs: a title, a message, cancel (closes) and an agree button
 * whose action the screen sets after showing it; agree leaves the dialog open.
 */
public abstract class ConnectDialog {

    public final Activity activity;
    public final int title;
    public final int message;
    public final int agree;
    public AlertDialog dialog;

    public ConnectDialog(Activity activity, int title, int message, int agree) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.agree = agree;
    }

    public void initView() {
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(agree, null).setNegativeButton(R.string.cancel, null)
                .setCancelable(false).create();
    }

    public void initListener() {
        dialog.create();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> dismissDialog());
    }

    public void showDialog() {
        dialog.show();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void setAgree(View.OnClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
    }
}
