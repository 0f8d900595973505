/*
 * Shows the list of languages a user can pick for one side of a translation pair. It is opened
 * through the router with a "type" extra that says which side. On creation the router fills
 * languageType, and initData wires the back button and calls loadCurrentLanguage, which reads the
 * stored language of the other side and hands it to loadLanguages. loadLanguages asks
 * LanguageManager for the pairs reachable from that language, turns them into title and language
 * rows, and gives them to MultipleItemQuickAdapter, which handles taps and writes the choice back.
 */
package com.dordeza.model_select_language.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.google.gson.Gson;
import com.dordeza.model_base.bean.OvsInitNewBean;
import com.dordeza.model_select_language.adapter.MultipleItemQuickAdapter;
import com.zhytek.itranslator.R;

import app.lib.base.log.Logger;
import app.config.DefaultLanguages;
import app.language.LanguageManager;
import app.translator.selection.bean.LanguageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/language/select")
public class SelectLanguageAct extends BaseActivity {
    @BindView(R.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    @BindView(R.id.language_ry)
    public RecyclerView languageRy;

    /**
     * Filled by ARouter from the "type" extra: 0 means the left (from) side and any other value
     * the right (to) side. It keeps 0 when the extra is absent.
     */
    @Autowired(name = "type")
    public int languageType = 0;

    public Gson gson;


    @Override
    public int getLayoutId() {
        return com.dordeza.model_select_language.R.layout.activity_select_language;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }


    /**
     * With languageType 0 the list is built from the stored toLanguage, so the rows offered for
     * the left side are those paired with the current right-side language; any other value swaps
     * the roles.
     */
    public final void loadCurrentLanguage() {
        Logger.info("语言选择  当前系统语言 %s", getSystemLanguage());

        Logger.info("语言选择 点击 %s 进入的", languageType == 0 ? "左边" : "右边");

        // the pairs are looked up with the language of the opposite side
        String selectLanguage = languageType == 0 ? getPreference("toLanguage", DefaultLanguages.toLanguage) : getPreference("fromLanguage", DefaultLanguages.fromLanguage);
        Logger.info("语言选择  选择的 语言 %s ", selectLanguage);
        loadLanguages(selectLanguage);
    }


    /**
     * Builds the rows in display order, then installs a new layout manager and adapter on each
     * run. Type 0 is a section title, 1 a plain language row and 2 a hot row, the codes the
     * adapter registers layouts for. With no pairs known for language, the list is a title plus
     * the side's current language only. Otherwise it has a hot section and an all section, each
     * present only when its list is non-null and non-empty, so both empty gives an empty list.
     */
    public final void loadLanguages(String language) {
        OvsInitNewBean.PairsInfoBean info = LanguageManager.getInstance().findPairsInfo(language);

        List<LanguageItem> items = new ArrayList<>();

        if (info == null) {

            LanguageItem prepareTitle = new LanguageItem();
            prepareTitle.setType(0);
            prepareTitle.setTitle(getLanguageString(com.dordeza.model_select_language.R.string.all_language));
            items.add(prepareTitle);


            // Unlike loadCurrentLanguage, this reads the side being edited (fromLanguage for 0),
            // so the single fallback row is the language already chosen there and the adapter
            // marks it selected.
            String selectLanguage = languageType == 0 ? getPreference("fromLanguage", DefaultLanguages.fromLanguage) : getPreference("toLanguage", DefaultLanguages.toLanguage);


            LanguageItem languageItem = new LanguageItem();
            languageItem.setType(1);
            languageItem.setName(selectLanguage);
            languageItem.setCode(selectLanguage);
            languageItem.setLocalizedName(LanguageManager.getInstance().getLocalizedValue(selectLanguage));
            languageItem.setResIndex(LanguageManager.getInstance().getResIndex(selectLanguage));
            String prefix = LanguageManager.getInstance().getOvsInitBean().getFlags_prefix();
            // Like the other rows, the flag goes through `getFlagValue` (the code itself when it has
            // no flag entry). With prefix "p/" and code "en" the path is "p/en.png". `noTts` is
            // left unset here.
            languageItem.setFlagPath(prefix + LanguageManager.getInstance().getFlagValue(selectLanguage) + ".png");
            items.add(languageItem);
            Logger.debug("显示当前选择的语言 %s", items);


        } else {

            if (info.getHot() != null && info.getHot().size() > 0) {
                LanguageItem hotTitle = new LanguageItem();
                hotTitle.setType(0);
                hotTitle.setTitle(getLanguageString(com.dordeza.model_select_language.R.string.hot_language));
                items.add(hotTitle);


                // Hot rows are sorted in their own list before being appended, so the ordering
                // from LanguageItem never moves them above their title or into the all section.
                List<LanguageItem> hotItm = new ArrayList<>();
                for (int j = 0; j < info.getHot().size(); j++) {
                    LanguageItem hotItem = new LanguageItem();
                    hotItem.setType(2);
                    String name = info.getHot().get(j);
                    hotItem.setName(name);
                    hotItem.setCode(name);
                    hotItem.setLocalizedName(LanguageManager.getInstance().getLocalizedValue(name));
                    hotItem.setNoTts(LanguageManager.getInstance().isNoTts(name));
                    hotItem.setResIndex(LanguageManager.getInstance().getResIndex(name));
                    String prefix = LanguageManager.getInstance().getOvsInitBean().getFlags_prefix();
                    hotItem.setFlagPath(prefix + LanguageManager.getInstance().getFlagValue(name) + ".png");
                    hotItm.add(hotItem);

                }
                Collections.sort(hotItm);
                items.addAll(hotItm);
            }


            if (info.getList() != null && info.getList().size() > 0) {

                LanguageItem allTitle = new LanguageItem();

                allTitle.setTitle(getLanguageString(com.dordeza.model_select_language.R.string.all_language));

                allTitle.setType(0);

                items.add(allTitle);

                // Same steps as the hot rows but with type 1; a code listed in both hot and list
                // appears in both sections.
                List<LanguageItem> lists = new ArrayList<>();
                for (int j = 0; j < info.getList().size(); j++) {
                    LanguageItem oneItem = new LanguageItem();
                    oneItem.setType(1);
                    String name = info.getList().get(j);
                    oneItem.setName(name);
                    oneItem.setNoTts(LanguageManager.getInstance().isNoTts(name));
                    oneItem.setCode(name);
                    String prefix = LanguageManager.getInstance().getOvsInitBean().getFlags_prefix();

                    oneItem.setFlagPath(prefix + LanguageManager.getInstance().getFlagValue(name) + ".png");
                    oneItem.setResIndex(LanguageManager.getInstance().getResIndex(name));

                    oneItem.setLocalizedName(LanguageManager.getInstance().getLocalizedValue(name));
                    lists.add(oneItem);
                }
                Collections.sort(lists);
                items.addAll(lists);

            }

        }

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        languageRy.setLayoutManager(manager);

        // The adapter gets languageType and this activity so it can read and write the same side's
        // preference and close the screen on a pick.
        MultipleItemQuickAdapter adapter = new MultipleItemQuickAdapter(items, languageType, this);

        languageRy.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Injection runs before super.onCreate, so languageType already holds the extra while the
        // base class creates the screen.
        ARouter.getInstance().inject(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

        gson = new Gson();

        actTvRegisterNewUser.setOnClickListener(v -> finish());

        // Any Throwable while building the list is logged with its message only; if it happens
        // before setAdapter the list stays empty, while the back button set above still works.
        try {
            loadCurrentLanguage();
        } catch (Throwable e) {
            Logger.info("设置 language adapter 发生异常 %s", e.getMessage());
        }
    }
}
