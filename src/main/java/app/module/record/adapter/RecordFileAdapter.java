/*
 * Binds each recording of the list to a row, formatting its length with
 * RecordPresenter.formatTime, its size with the platform formatter and its time as a date. A tap
 * passes the row's current position to the view. An unfinished recording goes to
 * showDeleteLoading; any other goes to showDeleteConfirm with this adapter as the callback.
 * onDeleted then removes that position from the list and animates the removal.
 */
package app.module.record.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeza.model_base.db.RecordDbModel;
import com.dordeza.model_record.R;

import java.util.List;

import app.module.record.contract.RecordFileView;
import app.module.record.presenter.RecordPresenter;

/**
 * One row per recording: its name, then length, size and date (or "unfinished"). A tap on an
 * unfinished recording asks what to do with it; a tap on any other offers to delete it.
 */
public class RecordFileAdapter extends RecyclerView.Adapter<RecordFileAdapter.Holder> implements RecordFileItemCallback {
    public final List<RecordDbModel> items;
    public final RecordFileView view;

    public RecordFileAdapter(List<RecordDbModel> items, RecordFileView view) {
        this.items = items;
        this.view = view;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RecordDbModel record = items.get(position);
        Context context = holder.itemView.getContext();
        holder.name.setText(record.getName());
        // The loading flag alone picks the text, and an unfinished recording shows no length, size
        // or date.
        holder.info.setText(record.isLoading() ? context.getString(R.string.record_item_unfinished)
                : context.getString(R.string.record_item_info, RecordPresenter.formatTime(record.getDuration()),
                Formatter.formatFileSize(context, record.getSize()), DateFormat.format("yyyy-MM-dd HH:mm", record.getTime())));
        holder.itemView.setOnClickListener(v -> {
            if (record.isLoading()) {
                // The position is read at tap time rather than at bind time, so it stays right
                // after earlier rows are removed; during a pending layout it can be
                // RecyclerView.NO_POSITION (-1).
                view.showDeleteLoading(holder.getAdapterPosition(), record);
            } else {
                view.showDeleteConfirm(record, this, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDeleted(int pos) {
        // pos must be the row's current index; removing it shifts every later row down by one, and
        // notifyItemRemoved tells the RecyclerView so.
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView info;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.record_item_name);
            info = itemView.findViewById(R.id.record_item_info);
        }
    }
}
