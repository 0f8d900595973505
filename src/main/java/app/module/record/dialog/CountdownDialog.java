package app.module.record.dialog;

import android.content.Context;
import android.view.View;

import com.dordeza.model_record.R;

/** The short tip that a recording started, with no buttons: the screen closes it. */
public class CountdownDialog extends RecordDialog {

    public CountdownDialog(Context context) {
        super(context);
    }

    @Override
    public RecordDialog builder() {
        super.builder();
        message.setText(R.string.record_tip);
        cancel.setVisibility(View.GONE);
        sureView.setVisibility(View.GONE);
        return this;
    }
}
