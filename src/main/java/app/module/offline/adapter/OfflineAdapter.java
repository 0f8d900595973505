/*
 * Binds each FileInfoBean of the list it shares with the presenter to one row. The state text is
 * asked of the presenter at bind time, so the presenter's notify calls are what refresh it. A tap
 * hands the row's bean to the presenter's onItemClick.
 */
package app.module.offline.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeza.lib_base_command.bean.FileInfoBean;
import com.dordeza.model_offline.R;

import java.util.List;

import app.module.offline.presenter.OfflinePresenter;

/** One row per offline pack: its name, size and state; a tap goes to the presenter. */
public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.Holder> {
    /**
     * This is the presenter's own list, held by reference; the adapter only reads it.
     */
    public final List<FileInfoBean> beans;
    public final OfflinePresenter presenter;

    public OfflineAdapter(List<FileInfoBean> beans, OfflinePresenter presenter) {
        this.beans = beans;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileInfoBean bean = beans.get(position);
        holder.name.setText(bean.getFileName());
        // formatFileSize turns the length in bytes into a short text with units for the current
        // locale, such as "1.5 MB".
        holder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), bean.getLength()));
        holder.state.setText(presenter.stateOf(bean));
        // The listener is set anew on each bind, so a reused holder reports the bean of its
        // current position.
        holder.itemView.setOnClickListener(v -> presenter.onItemClick(bean));
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView size;
        public final TextView state;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.offline_item_name);
            size = itemView.findViewById(R.id.offline_item_size);
            state = itemView.findViewById(R.id.offline_item_state);
        }
    }
}
