package app.module.record.dialog;

import android.content.Context;
import android.view.View;

import com.dordeza.model_record.R;

/** The record button was tapped with no device connected: a notice with one button. */
public class ConnectDialog extends RecordDialog {

    public ConnectDialog(Context context) {
        super(context);
    }

    @Override
    public RecordDialog builder() {
        super.builder();
        message.setText(R.string.record_connect_dialog);
        cancel.setVisibility(View.GONE);
        return this;
    }
}
