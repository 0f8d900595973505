package app.module.main.presenter;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeza.model_main.R;
import com.dordeza.model_main.bean.study.StudyInfoBean;

import org.greenrobot.eventbus.EventBus;

import app.callback.DataCallback;
import app.lib.base.log.Logger;
import app.module.common.event.FragmentSwitchEvent;
import app.module.main.contract.StudyInfoView;
import app.module.main.model.StudyInfoRepository;
import base.mvp.BasePresenter;

/**
 * The study page: shows the chosen book with the user's progress from the study server (no book
 * chosen yet → the book choice; a failure → the failure page), and opens the study site's page of
 * a study mode.
 */
public class StudyInfoPresenter extends BasePresenter<StudyInfoRepository, StudyInfoView> {

    public void loadData(StudyInfoView view) {
        Activity activity = view.getActivity();
        model.loadInfo(activity, new DataCallback<StudyInfoBean>() {
            @Override
            public void onSuccess(StudyInfoBean bean) {
                if (bean.ret != 0) {
                    Logger.info("学习 详情 ret %s %s", bean.ret, bean.msg);
                    view.showLoadFailed();
                    return;
                }
                if (bean.result == null) {
                    EventBus.getDefault().post(FragmentSwitchEvent.builder().setTarget(2).build());
                    return;
                }
                StudyInfoBean.ResultBean result = bean.result;
                view.showBookImage(result.image);
                view.showBookName(result.name);
                view.showProgress(result.has_study, result.total_count);
                view.showBookProgress(String.format(activity.getString(R.string.study_book_has_study), result.has_study, result.total_count));
                view.showStudyDays(result.study_days);
                view.showWordCount(result.words);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.info("学习 详情 失败 %s", throwable.getMessage());
                view.showLoadFailed();
            }
        });
    }

    /** Mode 0 study, 1 pronunciation, 4 choose the meaning, 3 choose the word: the study site's page, under the title. */
    public void startStudy(int mode, String title) {
        ARouter.getInstance().build("/web/act").withString("url", model.getStudyUrl(mode)).withString("title", title).navigation();
    }
}
