package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dordeza.model_main.R;

import java.util.function.Predicate;

/**
 * A tip with "sure" and, once a cancel action is given, "cancel". Until setCancelable(true) it
 * cannot be dismissed by back or a tap outside.
 */
public class TipDialog extends Dialog {

    public TextView text;
    public View sure;
    public View cancel;

    public TipDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public Builder getBuilder() {
        return new Builder();
    }

    public class Builder {
        public TipDialog build() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_main_update);
            text = findViewById(R.id.dialog_text);
            sure = findViewById(R.id.dialog_sure);
            cancel = findViewById(R.id.dialog_cancel);
            cancel.setVisibility(View.GONE);
            return TipDialog.this;
        }
    }

    public void setText(String message) {
        text.setText(message);
    }

    public void sure(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    public void cancel(View.OnClickListener listener) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(listener);
    }

    /** The back key is handed to back (with the dialog's content); its answer says whether the key was used. */
    public void test(Predicate<View> back) {
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && back.test(text));
    }
}
