package app.module.record.dialog;

import android.content.Context;

import com.dordeza.model_record.R;

/**
 * A recording still marked loading (interrupted before it was finished): sure keeps what was
 * recorded, or drops the row when nothing was; cancel leaves it as it is.
 */
public class DeleteLoadingDialog extends RecordDialog {

    public DeleteLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public RecordDialog builder() {
        super.builder();
        title.setText(R.string.record_unfinished_title);
        message.setText(R.string.record_unfinished_msg);
        return this;
    }
}
