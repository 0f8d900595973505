/*
 * A LitePal table row: each public field is a column, and save() stores the row. time is the
 * moment the lookup started, in epoch milliseconds, as set by LookupManager.search.
 */
package app.translate;

import org.litepal.crud.LitePalSupport;

/** One word lookup of the device: what was looked up, and the server's reply as JSON. */
public class LookupRecord extends LitePalSupport {
    public String uid;
    public String word;
    public String fromLanguage;
    public String toLanguage;
    public Long time;
    /**
     * Stays null until setSearchBean is called with the serialized reply.
     */
    public String searchBean;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setSearchBean(String searchBean) {
        this.searchBean = searchBean;
    }
}
