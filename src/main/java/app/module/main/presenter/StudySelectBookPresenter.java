/*
 * loadData fetches the book list and, on a good reply, builds one item per press group plus one
 * last item with a null group, then puts a new adapter on the view's RecyclerView. selectBook and
 * addCustomBook post the choice to the server. A nonzero ret shows the server's message, and a
 * success moves the view on to the study detail. selectBook's success path refreshes the chosen
 * row through the adapter that loadData created, so a load must have succeeded first.
 */
package app.module.main.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordeza.model_main.bean.study.StudyBookListBean;
import com.dordeza.model_main.bean.study.StudyReplyBean;

import java.util.ArrayList;
import java.util.List;

import app.callback.DataCallback;
import app.module.main.adapter.study.BookSelectAdapter;
import app.module.main.adapter.study.BookSelectItem;
import app.module.main.contract.StudySelectBookView;
import app.module.main.model.StudySelectBookRepository;
import base.mvp.BasePresenter;

/**
 * The book choice: lists the study server's books (and a row to add an own book); choosing a
 * book's press or adding an own book is stored on the server and goes back to the study page.
 */
public class StudySelectBookPresenter extends BasePresenter<StudySelectBookRepository, StudySelectBookView> {

    /**
     * Replaced on each successful load and null until the first one.
     */
    public BookSelectAdapter adapter;

    public void loadData(StudySelectBookView view) {
        model.loadBooks(view.getActivity(), new DataCallback<StudyBookListBean>() {
            @Override
            public void onSuccess(StudyBookListBean bean) {
                // A missing result counts as a failure, just like a nonzero ret, and no list is
                // shown.
                if (bean.ret != 0 || bean.result == null) {
                    view.showLoadFailed();
                    return;
                }
                List<BookSelectItem> items = new ArrayList<>();
                for (BookSelectItem.PressGroup group : bean.result) {
                    items.add(new BookSelectItem(group));
                }
                // The item with a null group always comes after every server group, so three
                // groups give four rows.
                items.add(new BookSelectItem(null));
                adapter = new BookSelectAdapter(items, view);
                view.getRecyclerView().setLayoutManager(new LinearLayoutManager(view.getRecyclerView().getContext()));
                view.getRecyclerView().setAdapter(adapter);
            }

            @Override
            public void onFailed(Throwable throwable) {
                view.showLoadFailed();
            }
        });
    }

    public void selectBook(BookSelectItem.Press press, String pressName, String pressId, String bookId, BookSelectItem.PressGroup group, int position) {
        model.selectBook(getView().getActivity(), bookId, pressId, new DataCallback<StudyReplyBean>() {
            @Override
            public void onSuccess(StudyReplyBean bean) {
                // On a nonzero ret the group keeps its old press and the page stays where it is.
                if (bean.ret != 0) {
                    getView().showToast(bean.msg);
                    return;
                }
                // Only the in-memory group's press name changes, and only the row at position is
                // redrawn before the view moves on.
                group.press = pressName;
                adapter.notifyItemChanged(position);
                getView().showStudyDetail();
            }

            @Override
            public void onFailed(Throwable throwable) {
                getView().showToast(throwable.getMessage());
            }
        });
    }

    public void addCustomBook(String name) {
        model.addCustomBook(getView().getActivity(), name, new DataCallback<StudyReplyBean>() {
            @Override
            public void onSuccess(StudyReplyBean bean) {
                if (bean.ret != 0) {
                    getView().showToast(bean.msg);
                    return;
                }
                getView().showStudyDetail();
            }

            @Override
            public void onFailed(Throwable throwable) {
                getView().showToast(throwable.getMessage());
            }
        });
    }
}
