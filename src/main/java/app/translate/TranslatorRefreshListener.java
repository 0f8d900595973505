/*
 * Paging runs synchronously in the refresh callback. The presenter's list and adapter are changed
 * in place, and the refresh indicator is closed at the end.
 */
package app.translate;

import com.dordeza.model_base.db.TranslatorDBModel;
import com.dordeza.model_main.fragment.TranslatorFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.lib.base.log.Logger;

/**
 * A pull on the translator list loads the stored translations older than the oldest one shown and
 * puts them above it.
 */
public class TranslatorRefreshListener implements OnRefreshListener {
    public final TranslatorPresenter owner;
    public final TranslatorFragment fragment;

    public TranslatorRefreshListener(TranslatorPresenter owner, TranslatorFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Older items are put in at index 0, so the list runs oldest first, and the first type 1
        // item that has a time counts as the oldest shown. If there is none, findBefore receives
        // null.
        Long oldest = null;
        for (TranslatorDBModel item : owner.translatorItems) {
            if (item.getItemType() == 1 && item.getTime() != null) {
                oldest = item.getTime();
                break;
            }
        }
        List<TranslatorDBModel> older = owner.model.findBefore(oldest, fragment);
        Logger.info("翻译 加载历史 %s 条", older.size());
        owner.translatorItems.addAll(0, older);
        // Inserting at 0 and notifying exactly that range keeps the rows already shown in place
        // instead of rebinding the whole list.
        owner.adapter.notifyItemRangeInserted(0, older.size());
        refreshLayout.finishRefresh();
    }
}
