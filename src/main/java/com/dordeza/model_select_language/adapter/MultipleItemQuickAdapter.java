/*
 * Binds the rows built by SelectLanguageAct and turns a tap on a language row into a stored
 * choice. A row's type picks its layout and binder: 0 shows a title, while 1 and 2 share one
 * layout and one binder. A language row is highlighted when its code equals the preference for the
 * side given by languageType. A tap saves the code, closes the activity and posts a
 * LanguageChangeEvent.
 */
package com.dordeza.model_select_language.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeza.model_select_language.R;
import com.dordeza.model_select_language.activity.SelectLanguageAct;

import app.lib.base.log.Logger;
import app.config.DefaultLanguages;
import app.event.LanguageChangeEvent;
import app.translator.core.image.ImageLoader;
import app.language.LanguageManager;
import app.translator.selection.bean.LanguageItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<LanguageItem, BaseViewHolder> {


    public int languageType;

    public SelectLanguageAct activity;

    public MultipleItemQuickAdapter(List<LanguageItem> models, int languageType, SelectLanguageAct activity) {
        super(models);
        this.languageType = languageType;
        this.activity = activity;
        addItemType(0, R.layout.item_language_title);
        addItemType(1, R.layout.item_language_hot);
        addItemType(2, R.layout.item_language_hot);
    }


    @Override
    public void convert(BaseViewHolder baseViewHolder, LanguageItem item) {
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                convertTitleItem(baseViewHolder, item);
                break;
            case 1:
                convertLanguageItem(baseViewHolder, item);
                break;
            case 2:
                convertHotItem(baseViewHolder, item);
                break;
        }


    }


    public final void convertTitleItem(BaseViewHolder helper, LanguageItem item) {
        helper.setText(R.id.title, item.getTitle());
    }


    public final void convertLanguageItem(BaseViewHolder helper, LanguageItem item) {

        String url = item.getFlagPath();

        ImageLoader.getInstance().load(activity, url, (ImageView) helper.getView(R.id.img_title));

        helper.setGone(R.id.not_tts, item.isNoTts());

        helper.setText(R.id.language, item.getLocalizedName());


        // Read on every bind rather than cached, so each row reflects the stored value when it is
        // drawn. The key is the edited side itself, not the opposite side used to build the list.
        String selectLanguage = languageType == 0 ? activity.getPreference("fromLanguage", DefaultLanguages.fromLanguage) : activity.getPreference("toLanguage", DefaultLanguages.toLanguage);

        if (selectLanguage.equals(item.getCode())) {
            helper.setTextColor(R.id.language, Color.parseColor("#0088FF"));
            helper.setGone(R.id.img, true);

        } else {
            helper.setTextColor(R.id.language, Color.parseColor("#333333"));
            helper.setGone(R.id.img, false);
        }

        helper.itemView.setOnClickListener(v -> {

            // A row without a name ignores the tap: no preference is written and no event is
            // posted.
            if (item.getName() == null) {
                return;
            }

            String key = languageType == 0 ? "fromLanguage" : "toLanguage";

            Logger.info("语言选择 点击选择了 %s", item.toString());


            // The preference is written before the event is posted, so a subscriber reading it
            // while handling the event meets the new code if putPreference stores it at once.
            // finish only asks the activity to close, so the post below still runs.
            activity.putPreference(key, item.getCode());
            activity.finish();


            EventBus eventBus = EventBus.getDefault();
            LanguageChangeEvent.Builder builder = LanguageChangeEvent.builder();
            builder.setType(languageType);
            builder.setCode(item.getCode());
            builder.setFullName(LanguageManager.getInstance().getFullName(item.getCode()));
            builder.setName(item.getName());
            eventBus.post(builder.build());
        });

    }

    public final void convertHotItem(BaseViewHolder helper, LanguageItem item) {
        convertLanguageItem(helper, item);
    }
}
