package app.module.offline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dordeza.model_offline.R;

/** "Another pack is being handled, please wait": a spinner and that text; a tap outside or back closes it. */
public class LoadingDialog {
    public final Context context;
    public Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void init() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void build() {
        dialog.setContentView(R.layout.dialog_offline_loading);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void display() {
        dialog.show();
    }

    public boolean isDisplaying() {
        return dialog != null && dialog.isShowing();
    }
}
