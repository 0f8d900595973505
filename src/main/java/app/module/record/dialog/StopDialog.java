package app.module.record.dialog;

import android.content.Context;

/** Asks before a recording stops, or tells why it stopped; the screen sets the texts. */
public class StopDialog extends RecordDialog {

    public StopDialog(Context context) {
        super(context);
    }
}
