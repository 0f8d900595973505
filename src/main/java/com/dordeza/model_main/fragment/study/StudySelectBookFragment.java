/*
 * Shows the selectable word books in a RecyclerView, which it exposes through getRecyclerView,
 * after presenter.loadData. For a book with several presses, showPressDialog opens a wheel picker
 * of press names and passes the chosen press to presenter.selectBook. showAddBookDialog asks for a
 * custom book name and hands it to presenter.addCustomBook. Success and failure post
 * FragmentSwitchEvent with targets 1 and 0, so StudyVPFragment can replace its first page.
 */
package com.dordeza.model_main.fragment.study;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.model_main.bean.study.StudyWeekBookBean;
import com.zhytek.itranslator.R;

import app.lib.base.log.Logger;
import app.base.core.mvp.BaseMvpFragment;
import app.module.common.event.FragmentSwitchEvent;
import app.module.main.adapter.study.BookSelectItem;
import app.module.main.contract.StudySelectBookView;
import app.module.main.dialog.CustomBookDialog;
import app.module.main.model.StudySelectBookRepository;
import app.module.main.presenter.StudySelectBookPresenter;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StudySelectBookFragment extends BaseMvpFragment<StudySelectBookRepository, StudySelectBookView, StudySelectBookPresenter> implements StudySelectBookView {

    @BindView(R.id.ry_study_select_book)
    public RecyclerView ryStudySelectBook;
    /**
     * The dialog is kept in a field so that showAddBookDialog can tell whether it is still
     * showing.
     */
    public CustomBookDialog bookDialog;

    public static StudySelectBookFragment newInstance() {
        return new StudySelectBookFragment();
    }

    @Override
    public int getLayoutId() {
        return com.dordeza.model_main.R.layout.fragment_study_select_book;
    }

    @Override
    public void onViewCreated(View view) {

        ButterKnife.bind(this, view);

        presenter.loadData(this);

    }

    public RecyclerView getRecyclerView() {
        return ryStudySelectBook;
    }

    @Override
    public void showToast(String s) {
        toast(s);
    }

    /**
     * 跳转到学习界面
     */
    @Override
    public void showStudyDetail() {
        Logger.info("学习 选择书本界面---->显示学习详情的界面");
        EventBus.getDefault().post(FragmentSwitchEvent.builder().setTarget(1).build());
    }

    /**
     * 加载失败界面
     */
    @Override
    public void showLoadFailed() {
        Logger.info("学习 选择书本界面---->显示加载失败的界面");
        EventBus.getDefault().post(FragmentSwitchEvent.builder().setTarget(0).build());
    }

    /**
     * 显示周dialog
     */
    @Override
    public void showPressDialog(TextView textView, BookSelectItem.PressGroup pressGroup, int position) {
        Logger.info("学习 显示了教材选择week Dialog");
        // Each press's name and id are copied in the same order as getPressList, so a picker index
        // also indexes getPressList.
        List<StudyWeekBookBean> list = new ArrayList();
        for (int i = 0; i < pressGroup.getPressList().size(); i++) {
            list.add(new StudyWeekBookBean(pressGroup.getPressList().get(i).getPress_name(), pressGroup.getPressList().get(i).getPress_id()));
        }
        OptionsPickerBuilder builder = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
            // options1 is the index of the row picked in the first column. The same index selects
            // the press object passed to selectBook.
            StudyWeekBookBean studyWeekBookBean = list.get(options1);
            Logger.info("学习  weekDialog 选择了 %s 出版社, id is %s", studyWeekBookBean.getName() == null ? "null" : studyWeekBookBean.getName(), studyWeekBookBean.getId());
            presenter.selectBook(pressGroup.getPressList().get(options1), studyWeekBookBean.getName(), studyWeekBookBean.getId(), pressGroup.getBookId(), pressGroup, position);
        });
        // The picker opens on the first entry, with an empty title, 20-size text and light gray
        // dividers.
        builder.setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setOptionsSelectChangeListener((options1, options2, options3) -> {
                });
        OptionsPickerView picker = builder.build();
        // The data is set on the built picker, and only then is it shown.
        picker.setPicker(list);
        picker.show();

    }

    @Override
    public void showAddBookDialog() {
        // A second tap while the dialog is open returns early, so dialogs are not stacked.
        if (bookDialog != null && bookDialog.isShowing()) return;
        bookDialog = new CustomBookDialog(getActivity());
        bookDialog.getDialogView().setup().show();
        bookDialog.sure((content) -> {
            // The dialog is dismissed before the presenter is called, so the book is added after
            // the dialog closes.
            bookDialog.dismiss();
            Logger.info("学习 添加自定义词书 name %s", content);
            presenter.addCustomBook(content);
        });
    }

    @Override
    public StudySelectBookRepository createModel() {
        return new StudySelectBookRepository();
    }

    @Override
    public StudySelectBookPresenter createPresenter() {
        return new StudySelectBookPresenter();
    }

    @Override
    public StudySelectBookView getMvpView() {
        return this;
    }
}
