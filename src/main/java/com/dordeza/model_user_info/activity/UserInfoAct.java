/*
 * Shows and edits the user's profile screen: avatar, phone number and province/city. It is the
 * view of an MVP trio whose presenter and model it creates itself. Setup in initListeners asks the
 * presenter to load the user, the city data and the image handling, and to bind the clicks; the
 * presenter then calls back into the view methods here to show results. Avatar changes go from a
 * sheet dialog to CameraUtil, whose results come back through onActivityResult and the listener
 * callbacks and are passed to the presenter. A logout event received on the main thread closes the
 * screen.
 */
package com.dordeza.model_user_info.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allens.lib_base.mvp.BaseMvpActivity;
import com.allens.lib_ios_dialog.IosSheetDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dordeza.model_user_info.R;
import com.dordeza.model_user_info.R2;
import com.dordeza.model_user_info.bean.CityBean;

import app.lib.base.log.Logger;
import app.module.camera.CameraUtil;
import app.translator.core.image.ImageLoader;
import app.module.userinfo.view.UserInfoView;
import app.module.userinfo.presenter.UserInfoPresenter;
import app.module.userinfo.model.UserInfoModel;
import app.config.AppConfig;
import lib.app.common.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/user_info/act")
public class UserInfoAct extends BaseMvpActivity<UserInfoPresenter, UserInfoView, UserInfoModel> implements UserInfoView, CameraUtil.OnCameraListener {

    /**
     * Built in showCityPicker and kept, so a second request while this picker is still showing is
     * ignored.
     */
    public OptionsPickerView cityPicker;
    /**
     * Together with province, this is the selection shown in tvSelectArea. showArea sets it from
     * loaded data and the picker listener sets it from the user's choice; it is read through
     * getCity and getProvince.
     */
    public String city;
    public String province;
    @BindView(R2.id.unRegister_Account)
    public TextView unRegister_Account;
    @BindView(R2.id.heard_img)
    public ImageView heardImg;
    @BindView(R2.id.save_success_cl)
    public ConstraintLayout saveSuccessLayout;
    /**
     * A new instance is made each time the camera or album is chosen. onActivityResult forwards
     * results to the latest one and does nothing while this is still null.
     */
    public CameraUtil cameraUtil;
    @BindView(R2.id.save_btn)
    public TextView tvSave;
    @BindView(R2.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    @BindView(R2.id.area_select)
    public TextView tvSelectArea;
    @BindView(R2.id.phone_use)
    public TextView phoneUse;

    //////////////////////////////////////////UserInfoView/////////////////////////////////////////

    /**
     * 保存成功提示
     */
    @Override
    public void showSaveSuccess() {
        saveSuccessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏保存成功的提示
     */
    @Override
    public void hideSaveSuccess() {
        saveSuccessLayout.setVisibility(View.GONE);
    }

    /**
     * 更新用户的信息加载
     */
    @Override
    public void refresh() {
        reload();
    }

    /**
     * 展示当前用户的位置信息
     */
    @Override
    public void showArea(String province, String city) {
        this.province = province;
        this.city = city;
        // The fields are stored even when a part is empty, but the label keeps its earlier text
        // and colour unless both parts have text; for example ("Guangdong", "") leaves the label
        // unchanged.
        if (!city.isEmpty() && !province.isEmpty()) {
            tvSelectArea.setText(String.format("%s/%s",province,city));
            tvSelectArea.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 展示城市列表
     */
    @Override
    public void showCityPicker(CityBean mCity, ArrayList<ArrayList<String>> options2Items) {
        // If a picker already exists and is showing, the call returns at once. Otherwise a
        // new picker is built and replaces the field on every call.
        if (cityPicker != null && cityPicker.isShowing())
            return;
        // Runs when the user confirms. options1 indexes the province list and option2 indexes the
        // city list that the loop below builds for that province, so both lists must stay in the
        // same order.
        OnOptionsSelectListener listener = (options1, option2, options3, view) -> {
            //返回的分别是三个级别的选中位置
            this.province = mCity.getResult().getProvinces().get(options1).getPickerViewText();
            this.city = options2Items.get(options1).get(option2);
            tvSelectArea.setText(String.format("%s/%s",province,city));
            tvSelectArea.setTextColor(Color.parseColor("#333333"));

        };
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, listener)
                .setTitleText("")
                .setLineSpacingMultiplier(2.0f)
                .setTextColorOut(Color.parseColor("#888888"))
                .setContentTextSize(15)
                .setBgColor(Color.parseColor("#FFFFFF"))
                .setTitleBgColor(Color.WHITE)
                .setContentTextSize(15)
                .setDividerColor(Color.parseColor("#CECECE"))
                .setSelectOptions(0, 1)
                .setOptionsSelectChangeListener((options1, option2, options3) -> {
                    //返回的分别是三个级别的选中位置
                });
        cityPicker = builder.build();

        // Adds one list of city names per province, in province order, so options2Items.get(i)
        // holds the cities of province i; a province with cities A and B adds ["A","B"].
        for (CityBean.ResultBean.ProvincesBean bean : mCity.getResult().getProvinces()) {
            ArrayList<String> options2Items_Item = new ArrayList<>();
            List<CityBean.ResultBean.ProvincesBean.CitiesBean> cities = bean.getCities();
            for (int i = 0; i < cities.size(); i ++) {
                options2Items_Item.add(cities.get(i).getName());
            }
            options2Items.add(options2Items_Item);
        }
        // Both levels are handed over before show(); the province beans supply their own display
        // text through getPickerViewText.
        cityPicker.setPicker(mCity.getResult().getProvinces(), options2Items);
        cityPicker.show();
    }

    /**
     * 图片选择发生异常
     */
    @Override
    public void onImagePickError() {
        Logger.print("图片选择发生异常 ");
    }

    /**
     * 加载用户信息
     */
    @Override
    public void loadUserInfo() {
        loadData();
    }

    /**
     * 展示手机
     */
    @Override
    public void setPhone(String phone) {
        phoneUse.setText(phone);
    }

    /**
     * 展示头像
     */
    @Override
    public void loadHeadImage(String head) {
        ImageLoader.getInstance().load(this, head, R.mipmap.heard_def, heardImg);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * 展示选择图片弹窗
     */
    @Override
    public void showImageChooseDialog() {
        IosSheetDialog iosSheetDialog = new IosSheetDialog(UserInfoAct.this);
        iosSheetDialog.builder();
        iosSheetDialog.setCancelable(true);
        iosSheetDialog.setCanceledOnTouchOutside(true);
        iosSheetDialog.setCancelText(getStringById(R.string.cancel));
        iosSheetDialog.setCancelTextColor(Color.parseColor("#333333"));
        iosSheetDialog.setCancelTextSize(17);
        // The camera item calls the model's requestCamera with this activity, while the album item
        // below calls CameraUtil directly.
        iosSheetDialog.addSheetItem(getStringById(R.string.photo), Color.parseColor("#0088FF"), 17, which -> {
            super.model.requestCamera(this);
        });
        iosSheetDialog.addSheetItem(getStringById(R.string.select_from), Color.parseColor("#0088FF"), 17, (which) -> {
            //去获取图片
            cameraUtil = new CameraUtil(this);
            cameraUtil.setOnCameraListener(this);
            // The picked image is stored under img/heard in the app storage directory. It is named
            // with the current time in milliseconds, so each pick gets a new name.
            cameraUtil.selectPhoto(1,
                    AppConfig.getInstance().getStorageDir() + File.separator + "img/heard", String.valueOf(System.currentTimeMillis()), true);
        });
        iosSheetDialog.show();
    }

    /**
     * 调用拍照
     */
    @Override
    public void openCamera() {
        //去获取图片
        cameraUtil = new CameraUtil(this);
        cameraUtil.setOnCameraListener(this);
        // Uses the same folder and the same time-based name as the album branch, with the package
        // name passed alongside.
        cameraUtil.takePhoto(AppConfig.getInstance().getStorageDir() + File.separator + "img/heard"
                , String.valueOf(System.currentTimeMillis())
                , getPackageName(), true);
    }

    /**
     * Camera返回后的 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("[用户信息] requestCode %s  resultCode %s, xCameraUtil %s", requestCode, resultCode, cameraUtil);
        // Results are passed on only after one of the dialog choices has created a CameraUtil,
        // which reports to this activity through onPhotoTaken or onAlbumResult.
        if (cameraUtil != null)
            cameraUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Camera返回后的 回调
     */
    @Override
    public void onPhotoTaken(String uri) {
        Logger.debug("拍照返回的地址 %s", uri);
        super.presenter.loadImage(uri);
    }

    /**
     * Camera返回后的 回调
     */
    @Override
    public void onAlbumResult(List<String> result) {
        Logger.debug("相册返回的地址 %s", result);
        // Only the first path is used; a null or empty list, or a null first entry, is ignored.
        if (result != null && !result.isEmpty() && result.get(0) != null)
            super.presenter.loadImage(result.get(0));
    }


    /**
     * 加载图片完成 返回图片地址
     */
    @Override
    public void showPhotoPath(String path) {
        showImagePath(path);
    }

    /**
     * 重新加载用户信息
     */
    public void reload() {
        loadData();
    }

    /**
     * 从服务器加载用户信息
     */
    public void loadData() {
        super.presenter.loadUser(this);
    }

    /**
     * 展示选择的图片
     */
    public void showImagePath(String path) {
        // Uses the same loader and heard_def placeholder as loadHeadImage, so a newly picked image
        // and the stored avatar are shown the same way.
        ImageLoader.getInstance().load(this, path, R.mipmap.heard_def, heardImg);
    }

    /**
     * The account was logged out or deleted: its profile closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration after super.onCreate pairs with the unregister in onDestroy. Without that
        // pairing the bus would keep a reference to the finished activity and still deliver logout
        // events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    ////////////////////////////////// Activity基类///////////////////////////////////////////////

    @Override
    public int getLayoutId() {
        return R.layout.act_user_info;
    }

    @Override
    public void initButterKnife(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initListeners() {
        super.presenter.loadUser(this);
        super.presenter.checkFirst(this);
        // In this class only showSaveSuccess makes the layout visible, so it starts hidden here
        // until a save reports success.
        hideSaveSuccess();
        super.presenter.initImage(this);
        super.presenter.loadCity(this);
        super.presenter.bindClick(heardImg);
        super.presenter.bindClick(tvSave);
        super.presenter.bindAreaClick(tvSelectArea);

        // Tapping this image only closes the screen.
        actTvRegisterNewUser.setOnClickListener(v -> finish());

        // The account-removal link and its click handler are set up only when the language
        // settings enable it. Otherwise the view keeps the visibility from its layout.
        if (AppConfig.getInstance().getLanguageSettings().isUnregisterEnabled()) {
          unRegister_Account.setVisibility(View.VISIBLE);
          unRegister_Account.setOnClickListener(v -> openActivity(UnRegisterAct.class));
        }
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public UserInfoModel createModel() {
        return new UserInfoModel();
    }

    @Override
    public UserInfoView getView() {
        return this;
    }
}
