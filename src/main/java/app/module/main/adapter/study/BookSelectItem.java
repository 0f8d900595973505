package app.module.main.adapter.study;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A row of the book choice: a book with its presses, or the row that adds the user's own book. */
public class BookSelectItem implements MultiItemEntity {

    public static final int BOOK = 1;
    public static final int ADD = 2;

    public final PressGroup group;

    /** group null: the row that adds a book. */
    public BookSelectItem(PressGroup group) {
        this.group = group;
    }

    @Override
    public int getItemType() {
        return group == null ? ADD : BOOK;
    }

    /** A book as the study server lists it: id, name, picture, the chosen press's name ("" for none) and its presses. */
    public static class PressGroup {
        public String bookId;
        public String name;
        public String image;
        public String press;
        public List<Press> pressList;

        public String getBookId() {
            return bookId;
        }

        public List<Press> getPressList() {
            return pressList;
        }
    }

    public static class Press {
        public String press_id;
        public String press_name;

        public String getPress_id() {
            return press_id;
        }

        public String getPress_name() {
            return press_name;
        }
    }
}
