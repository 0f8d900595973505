/*
 * Inflates the record layout, keeps its four text views in public fields and wraps the layout in
 * an untitled platform Dialog that back presses and outside taps cannot close. builder() must run
 * before create(), since create() uses root, and before any setter or sure(), which use the views.
 * create() must run before show(), which uses dialog. isShowing() and dismiss() check for a dialog
 * that is not yet created.
 */
package app.module.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordeza.model_record.R;

/**
 * The record screens' dialogs: an optional title, a message, cancel (closes) and sure, whose action
 * the screen sets. builder() makes the views, create() the dialog, show() shows it.
 */
public class RecordDialog {
    public final Context context;
    public Dialog dialog;
    public View root;
    public TextView title;
    public TextView message;
    public TextView cancel;
    public TextView sureView;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public RecordDialog builder() {
        // Inflated without a parent; create() makes it the dialog's content.
        root = LayoutInflater.from(context).inflate(R.layout.dialog_record, null);
        title = root.findViewById(R.id.dialog_record_title);
        message = root.findViewById(R.id.dialog_record_message);
        cancel = root.findViewById(R.id.dialog_record_cancel);
        sureView = root.findViewById(R.id.dialog_record_sure);
        // Cancel only dismisses; sure has no action until sure() is called.
        cancel.setOnClickListener(v -> dismiss());
        return this;
    }

    public RecordDialog create() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Back presses and outside taps are ignored, so only cancel or a dismiss() from the screen
        // closes it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public void show() {
        // Throws if create() has not run yet, because dialog is still null.
        dialog.show();
    }

    public boolean isShowing() {
        // Answers false before create().
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void sure(View.OnClickListener listener) {
        // Replaces any earlier action; sure does not dismiss the dialog on its own.
        sureView.setOnClickListener(listener);
    }

    public void showTitle() {
        title.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
