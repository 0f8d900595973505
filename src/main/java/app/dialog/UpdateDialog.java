package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordeza.model_main.R;

/** The device update prompt: the update's notes, agree and (unless the update is a must) cancel. */
public class UpdateDialog extends Dialog {

    public TextView text;
    public View agree;
    public View cancel;

    public UpdateDialog(Context context) {
        super(context);
    }

    public Builder getBuilder() {
        return new Builder();
    }

    public class Builder {
        /** Lays the dialog out; create() may follow. */
        public UpdateDialog build() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_main_update);
            text = findViewById(R.id.dialog_text);
            agree = findViewById(R.id.dialog_sure);
            cancel = findViewById(R.id.dialog_cancel);
            return UpdateDialog.this;
        }
    }

    public void setText(String message) {
        text.setText(message);
    }

    public void setAgree(View.OnClickListener listener) {
        agree.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    /** No way out but updating: no cancel button, and back does not close it. */
    public void setMustUpdate() {
        cancel.setVisibility(View.GONE);
        setCancelable(false);
    }
}
