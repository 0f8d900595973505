/*
 * Shows the list of saved recordings and lets the user delete them. The presenter sets up the
 * RecyclerEmptyView and its empty view, loads the records and calls back through showDeleteConfirm
 * and showDeleteLoading. Each way out, whether back press, the top image button or a
 * RecordFinishEvent, calls the presenter's onExit before finish. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.dordeza.model_record.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allens.lib_base.mvp.BaseMvpActivity;
import com.allens.lib_base.view.RecyclerEmptyView;
import com.allens.lib_ios_dialog.IosSheetDialog;
import com.dordeza.model_base.db.RecordDbModel;
import com.dordeza.model_record.R;
import com.dordeza.model_record.R2;

import app.event.RecordFinishEvent;
import app.module.record.adapter.RecordFileItemCallback;
import app.module.record.contract.RecordFileView;
import app.module.record.dialog.DeleteLoadingDialog;
import app.module.record.model.RecordFileModel;
import app.module.record.presenter.RecordFilePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordFileAct extends BaseMvpActivity<RecordFilePresenter, RecordFileView, RecordFileModel> implements RecordFileView {

    /**
     * Handed to the presenter through getRecyclerView.
     */
    @BindView(R2.id.recycler)
    public RecyclerEmptyView recycler;

    /**
     * Handed to the presenter through getEmptyView.
     */
    @BindView(R2.id.empty)
    public View empty;
    /**
     * Acts as the back button and takes the same exit path as onBackPressed.
     */
    @BindView(R2.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    /**
     * Guards against stacking: showDeleteLoading returns early while this dialog is showing.
     */
    public DeleteLoadingDialog deleteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    public RecordFilePresenter createPresenter() {
        return new RecordFilePresenter();
    }

    @Override
    public RecordFileView getView() {
        return this;
    }

    @Override
    public RecordFileModel createModel() {
        return new RecordFileModel();
    }

    @Override
    public void initView(Bundle view) {
        ButterKnife.bind(this);

    }

    public RecyclerEmptyView getRecyclerView() {
        return recycler;
    }

    @Override
    public void initData() {
        // The list and its empty view are set up before loadData so loaded records have somewhere
        // to appear.
        mPresenter.initRecycler(this);
        mPresenter.initEmpty(this);
        mPresenter.loadData(this);

        actTvRegisterNewUser.setOnClickListener(v->{
            mPresenter.onExit();

            finish();
        });

    }

    public View getEmptyView() {
        return empty;
    }

    @Override
    public void onBackPressed() {
        mPresenter.onExit();

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here rather than in initView; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showDeleteLoading(int pos, RecordDbModel dbModel) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        deleteDialog = new DeleteLoadingDialog(this);
        deleteDialog.builder().create().show();
        deleteDialog.showTitle();
        deleteDialog.sure(v -> {
            deleteDialog.dismiss();
            mPresenter.updateRecord(pos, dbModel, v);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordFinishEvent event) {
        // A finished recording closes this list the same way the back button does.
        mPresenter.onExit();
        finish();

    }

    @Override
    public void showToast(String s) {
        toast(s);
    }

    @Override
    public void showDeleteConfirm(RecordDbModel dbModel, RecordFileItemCallback callback, int pos) {
        IosSheetDialog iosSheetDialog = new IosSheetDialog(this);
        iosSheetDialog.builder();
        iosSheetDialog.setCancelable(true);
        iosSheetDialog.setCanceledOnTouchOutside(true);
        iosSheetDialog.setTitle(getResString(R.string.delete_record_file));
        iosSheetDialog.setTitleTextColor(Color.parseColor("#888888"));
        iosSheetDialog.setTitleTextSize(14);
        iosSheetDialog.setCancelText(getResString(R.string.cancel));
        iosSheetDialog.setCancelTextColor(Color.parseColor("#333333"));
        iosSheetDialog.setCancelTextGravity(Gravity.CENTER);
        iosSheetDialog.setCancelTextSize(17);


        iosSheetDialog.addSheetItem(getResString(R.string.sure_delete), Color.parseColor("#0088FF"), Gravity.CENTER, view -> {
            mPresenter.deleteRecord(dbModel, callback, pos);

        });
        iosSheetDialog.show();
    }
}
