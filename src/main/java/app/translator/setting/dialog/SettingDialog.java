/*
 * Wraps one AlertDialog that create builds and stores. initWindow, initLayout and every other
 * method then work on that stored dialog, so create has to run first, and the button methods also
 * need initLayout's inner create to have run.
 */
package app.translator.setting.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The settings page's dialogs: a title, a message, cancel and confirm (named clearCache, as the page
 * calls it). create().initWindow().initLayout() makes it; both buttons close it until the page sets
 * what they do; back and outside taps do not close it.
 */
public class SettingDialog {

    public final Context context;
    public final int title;
    public final int message;
    public final int confirm;
    /**
     * Null until create runs, then the single dialog every other method works on.
     */
    public AlertDialog dialog;

    public SettingDialog(Context context, int title, int message, int confirm) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.confirm = confirm;
    }

    public SettingDialog create() {
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message == 0 ? "" : context.getString(message))
                .setPositiveButton(confirm, null).setNegativeButton(android.R.string.cancel, null).create();
        return this;
    }

    public SettingDialog initWindow() {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public SettingDialog initLayout() {
        // getButton returns the buttons only once the dialog has been created, so this call has to
        // come before the listeners are set below.
        dialog.create();
        // Both defaults only dismiss; the page calls clearCache or cancel again to replace them.
        clearCache(v -> dismiss());
        cancel(v -> dismiss());
        return this;
    }

    public void setMessage(String text) {
        dialog.setMessage(text);
    }

    public SettingDialog clearCache(View.OnClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
        return this;
    }

    public SettingDialog cancel(View.OnClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(listener);
        return this;
    }

    public void hideCancelButton() {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
    }

    public void setConfirmText(String text) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
