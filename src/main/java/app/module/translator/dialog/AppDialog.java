package app.module.translator.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dordeza.model_my_translator.R;

/**
 * The device page's question dialogs: a title, a message, cancel and agree. The page builds and
 * shows it, then sets what agree and cancel do (until then both just close it).
 */
public class AppDialog {

    public final Activity activity;
    public final int title;
    public final int agree;
    public AlertDialog.Builder builder;
    public AlertDialog dialog;

    public AppDialog(Activity activity, int title, int agree) {
        this.activity = activity;
        this.title = title;
        this.agree = agree;
    }

    public AppDialog init() {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage("")
                .setPositiveButton(agree, null).setNegativeButton(R.string.cancel, null)
                .setCancelable(false);
        return this;
    }

    public AppDialog build() {
        dialog = builder.create();
        return this;
    }

    public void display() {
        dialog.show();
    }

    public boolean isDisplaying() {
        return dialog.isShowing();
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public AppDialog setAgree(View.OnClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
        return this;
    }

    public AppDialog setCancel(View.OnClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(listener);
        return this;
    }

    public void close() {
        dialog.dismiss();
    }
}
