package lib.app.user.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zhytek.itranslator.R;

/**
 * Asks once more before the account is deleted: a title, a message, cancel (closes) and confirm,
 * whose action the screen sets with setOnClick after showing it.
 */
public class ConfirmDialog {

    public final Context context;
    public AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog initView() {
        dialog = new AlertDialog.Builder(context).setPositiveButton(R.string.user_unregister_confirm, null)
                .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss()).create();
        return this;
    }

    public ConfirmDialog initData() {
        dialog.setTitle(R.string.user_unregister_title);
        dialog.setMessage(context.getString(R.string.user_unregister_message));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void setOnClick(View.OnClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
