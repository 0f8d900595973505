/*
 * Each method posts to the study server through StudyInfoRepository.request. That call puts the
 * user's id into the parameters, adds the given values, parses the reply into the given bean class
 * and hands it, or the failure, to the callback.
 */
package app.module.main.model;

import android.app.Activity;

import com.dordeza.model_main.bean.study.StudyBookListBean;
import com.dordeza.model_main.bean.study.StudyReplyBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.callback.DataCallback;
import base.mvp.BaseModel;

/** The study server's book list, the choice of a book's press and the user's own books. */
public class StudySelectBookRepository implements BaseModel {

    public void loadBooks(Activity activity, DataCallback<StudyBookListBean> callback) {
        StudyInfoRepository.request(activity, StudyBookListBean.class, "study/books", Collections.emptyMap(), callback);
    }

    public void selectBook(Activity activity, String bookId, String pressId, DataCallback<StudyReplyBean> callback) {
        // The values are added after the user id, so both ids travel beside it in one POST.
        Map<String, Object> values = new HashMap<>();
        values.put("book_id", bookId);
        values.put("press_id", pressId);
        StudyInfoRepository.request(activity, StudyReplyBean.class, "study/select", values, callback);
    }

    public void addCustomBook(Activity activity, String name, DataCallback<StudyReplyBean> callback) {
        // singletonMap gives a one-entry map that cannot be changed; request only reads it,
        // through putAll.
        StudyInfoRepository.request(activity, StudyReplyBean.class, "study/custom", Collections.singletonMap("name", name), callback);
    }
}
