package app.translator.selection.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

/**
 * One row of the language choice: type 0 a section title, 1 a language of the full list, 2 a hot
 * language. Rows of one section sort in the order of the language config (resIndex).
 */
@Data
public class LanguageItem implements MultiItemEntity, Comparable<LanguageItem> {
    public int type;
    public String title;
    public String name;
    public String code;
    public String localizedName;
    public int resIndex;
    public String flagPath;
    public boolean noTts;

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int compareTo(LanguageItem other) {
        return Integer.compare(resIndex, other.resIndex);
    }
}
