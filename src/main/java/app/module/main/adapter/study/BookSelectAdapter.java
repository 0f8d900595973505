/*
 * Binds each row by its type. A book row shows its name, its chosen press or a prompt to choose
 * one, and its cover. Taps go back to the StudySelectBookView, which opens the press picker or the
 * add-book dialog.
 */
package app.module.main.adapter.study;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeza.model_main.R;

import java.util.List;

import app.module.main.contract.StudySelectBookView;
import app.translator.core.image.ImageLoader;

/** The book choice's list: a tap on a book opens its press picker, the last row adds an own book. */
public class BookSelectAdapter extends BaseMultiItemQuickAdapter<BookSelectItem, BaseViewHolder> {

    private final StudySelectBookView view;

    public BookSelectAdapter(List<BookSelectItem> data, StudySelectBookView view) {
        super(data);
        this.view = view;
        // Links each row type from getItemType to its layout.
        addItemType(BookSelectItem.BOOK, R.layout.item_study_book_list_book);
        addItemType(BookSelectItem.ADD, R.layout.item_study_book_list_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookSelectItem item) {
        // The add row has no data to show and only needs its click action.
        if (item.getItemType() == BookSelectItem.ADD) {
            helper.itemView.setOnClickListener(v -> view.showAddBookDialog());
            return;
        }
        BookSelectItem.PressGroup group = item.group;
        helper.setText(R.id.tv_book_name, group.name);
        // A null or empty press shows the prompt to choose one.
        helper.setText(R.id.tv_book_press, group.press == null || group.press.isEmpty()
                ? helper.itemView.getContext().getString(R.string.study_book_choose_press) : group.press);
        // The placeholder picture stands in while the cover loads or when it fails.
        ImageLoader.getInstance().load(helper.itemView.getContext(), group.image, R.mipmap.study_def_img_bg, (ImageView) helper.getView(R.id.img_book));
        // The position is read when the row is tapped, not when it is bound, so it stays right
        // after rows move.
        helper.itemView.setOnClickListener(v -> view.showPressDialog((TextView) helper.getView(R.id.tv_book_press), group, helper.getAdapterPosition()));
    }
}
