/*
 * Wraps a Dialog that is built in steps. init inflates the layout and finds its views, build puts
 * that view into a title-less Dialog that cannot be cancelled, and display shows it; each step
 * needs the one before. The setters change the views afterwards. showProgressView swaps the sure
 * button for the progress view and relabels the stop button.
 */
package app.module.offline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeza.model_offline.R;

/**
 * A pack's dialog: its name and size, a status line, the progress view (bar and percent) and two
 * buttons: sure (download) and stop, which closes the dialog unless the screen sets another action.
 */
public class DownloadDialog {
    public final Context context;
    /**
     * Null until build runs; isDisplaying and close check for null, but display needs build first.
     */
    public Dialog dialog;
    public View root;
    public TextView name;
    public TextView size;
    public TextView status;
    public View progressView;
    public ProgressBar progressBar;
    public TextView percent;
    public TextView sure;
    public TextView stop;

    public DownloadDialog(Context context) {
        this.context = context;
    }

    public DownloadDialog init() {
        // Inflated without a parent; the dialog becomes its parent in build.
        root = LayoutInflater.from(context).inflate(R.layout.dialog_offline_download, null);
        name = root.findViewById(R.id.offline_dialog_name);
        size = root.findViewById(R.id.offline_dialog_size);
        status = root.findViewById(R.id.offline_dialog_status);
        progressView = root.findViewById(R.id.offline_dialog_progress_view);
        progressBar = root.findViewById(R.id.offline_dialog_progress);
        percent = root.findViewById(R.id.offline_dialog_percent);
        sure = root.findViewById(R.id.offline_dialog_sure);
        stop = root.findViewById(R.id.offline_dialog_stop);
        // The default stop action only closes the dialog; stopDownLoad replaces this listener.
        stop.setOnClickListener(v -> close());
        return this;
    }

    public DownloadDialog build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Back does not close it, so one of its buttons must.
        dialog.setCancelable(false);
        return this;
    }

    public void display() {
        dialog.show();
    }

    public boolean isDisplaying() {
        return dialog != null && dialog.isShowing();
    }

    public void setFileName(String fileName) {
        name.setText(fileName);
    }

    public void setSize(String text) {
        size.setText(text);
    }

    public void setStatus(String text) {
        // The status line is made visible on first use and nothing here hides it again.
        status.setVisibility(View.VISIBLE);
        status.setText(text);
    }

    public void setOnClickSureListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    /** The progress takes the place of the sure button; the other button now stops. */
    public void showProgressView() {
        progressView.setVisibility(View.VISIBLE);
        sure.setVisibility(View.GONE);
        stop.setText(R.string.offline_stop);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The value is a percent: 42 fills the bar to 42 of its max and shows "42%".
        percent.setText(progress + "%");
    }

    public void stopDownLoad(View.OnClickListener listener) {
        stop.setOnClickListener(listener);
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
