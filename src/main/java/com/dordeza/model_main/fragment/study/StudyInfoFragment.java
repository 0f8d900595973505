/*
 * Shows the current word book's image, name, progress, total study days and total words learned,
 * filling the widgets through the StudyInfoView callbacks after presenter.loadData runs. The start
 * button and the three exercise buttons call presenter.startStudy with a number and a title. The
 * book-choice button and a load failure post a FragmentSwitchEvent, with target 2 and 0, which
 * StudyVPFragment answers by replacing its first page. The fragment stays registered on EventBus
 * from onCreate to onDestroy and reloads everything on each DayRefreshEvent.
 */
package com.dordeza.model_main.fragment.study;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhytek.itranslator.R;

import app.lib.base.log.Logger;
import app.base.core.mvp.BaseMvpFragment;
import app.module.common.event.DayRefreshEvent;
import app.module.common.event.FragmentSwitchEvent;
import app.translator.core.image.ImageLoader;
import app.module.main.contract.StudyInfoView;
import app.module.main.html.SizeTagHandler;
import app.module.main.model.StudyInfoRepository;
import app.module.main.presenter.StudyInfoPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyInfoFragment extends BaseMvpFragment<StudyInfoRepository, StudyInfoView, StudyInfoPresenter> implements StudyInfoView {

    @BindView(R.id.img_study_info)
    public ImageView imgStudyInfo;
    @BindView(R.id.tv_study_book_name)
    public TextView tvStudyBookName;
    @BindView(R.id.pb_study_progress)
    public ProgressBar pbStudyProgress;
    @BindView(R.id.tv_study_select_book_progress)
    public TextView tvStudySelectBookProgress;
    @BindView(R.id.tv_study_days)
    public TextView tvStudyDays;
    @BindView(R.id.tv_study_words)
    public TextView tvStudyWords;
    @BindView(R.id.tv_study_1)
    public TextView tvStudy1;
    @BindView(R.id.tv_study_2)
    public TextView tvStudy2;
    @BindView(R.id.tv_study_3)
    public TextView tvStudy3;
    @BindView(R.id.tv_study_select_book)
    public TextView tvStudySelectBook;
    @BindView(R.id.tv_study_go_start)
    public TextView tvStudyGoStart;

    public static StudyInfoFragment newInstance() {
        return new StudyInfoFragment();
    }

    @Override
    public void showBookProgress(String text) {
        tvStudySelectBookProgress.setText(text);
    }

    @Override
    public int getLayoutId() {
        return com.dordeza.model_main.R.layout.fragment_study_info;
    }

    @Override
    public void onViewCreated(View view) {
        ButterKnife.bind(this, view);
        // The name is cleared and the progress label is set to the format filled with 0 and 0, so
        // the view starts blank until the presenter's callbacks arrive.
        tvStudyBookName.setText("");
        showBookProgress(String.format(getString(com.dordeza.model_main.R.string.study_book_has_study), 0, 0));
        // The fragment passes itself, and data reaches the widgets only through the show* methods
        // below or through showLoadFailed.
        presenter.loadData(this);
        setOnClick(tvStudySelectBook, view1 -> {
            Logger.info("学习 点击切换词书");
            // Target 2 makes StudyVPFragment put a new StudySelectBookFragment on its first page.
            EventBus.getDefault().post(FragmentSwitchEvent.builder().setTarget(2).build());
        });
        setOnClick(tvStudyGoStart, view1 -> {
            Logger.info("学习 点击去学习 ");
            // The first argument is 0 here, and 1, 4 and 3 for the three exercise buttons below;
            // the second is the title passed along with it.
            presenter.startStudy(0, "学习");
        });
        setOnClick(tvStudy1, view1 -> {
            Logger.info("学习 发音评测 ");
            presenter.startStudy(1, getString(com.dordeza.model_main.R.string.study_info_1));
        });
        setOnClick(tvStudy2, view1 -> {
            Logger.info("学习 听英选意 ");
            presenter.startStudy(4, getString(com.dordeza.model_main.R.string.study_info_2));
        });
        setOnClick(tvStudy3, view1 -> {
            Logger.info("学习 中文选词 ");
            presenter.startStudy(3, getString(com.dordeza.model_main.R.string.study_info_3));
        });
    }

    /**
     * 显示词本图片
     */
    @Override
    public void showBookImage(String image) {
        // A default image resource is passed to the loader along with the image address and the
        // target ImageView.
        ImageLoader.getInstance().load(this, com.dordeza.model_main.R.mipmap.study_def_img_bg, image, imgStudyInfo);
    }

    /**
     * 显示词书名称
     */
    @Override
    public void showBookName(String name) {
        tvStudyBookName.setText(name);
    }

    /**
     * 显示词本进度
     */
    @Override
    public void showProgress(int has_study, int total_count) {
        // The max is set before the progress because ProgressBar clamps progress to its current
        // max. For example, with an old max of 100, a new total of 300 and has_study of 250,
        // setting the progress first would store 100, and raising the max afterwards would leave
        // it at 100.
        pbStudyProgress.setMax(total_count);
        pbStudyProgress.setProgress(has_study);

    }

    /**
     * 显示学习天数
     */
    @Override
    public void showStudyDays(int study_days) {
        // The number fills %s; for study_days 12 the text holds <size>12</size>. Html.fromHtml
        // passes the nonstandard size tag to SizeTagHandler, which is given 26.
        String string = String.format("累计学习天数<br/><font color='#333333';size='26px'><size>%s</size></font>天", study_days);

        tvStudyDays.setText(Html.fromHtml(string, null, new SizeTagHandler(getContext(), 26)));

    }

    /**
     * 显示学习单词数
     */
    @Override
    public void showWordCount(int words) {
        // Built the same way as the study-days text, with the word count in the size tag.
        String string = String.format("累计学习单词<br/><font color='#333333';size='26px'><size>%s</size></font>个", words);

        tvStudyWords.setText(Html.fromHtml(string, null, new SizeTagHandler(getContext(), 26)));

    }

    /**
     * 显示加载失败
     */
    @Override
    public void showLoadFailed() {
        Logger.info("请求失败 显示失败fg");
        // Target 0 makes StudyVPFragment swap its first page for StudyFailedFragment.
        EventBus.getDefault().post(FragmentSwitchEvent.builder().setTarget(0).build());
    }

    @Override
    public StudyInfoRepository createModel() {
        return new StudyInfoRepository();
    }

    @Override
    public StudyInfoPresenter createPresenter() {
        return new StudyInfoPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy(), so the two must stay balanced. EventBus throws
        // if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DayRefreshEvent dayRefreshEvent) {
        Logger.info("重新获取天数");
        // Runs on the main thread because of ThreadMode.MAIN, so the show* callbacks can touch
        // views. Every field is reloaded, not only the day count.
        presenter.loadData(this);
    }

    @Override
    public StudyInfoView getMvpView() {
        return this;
    }
}
