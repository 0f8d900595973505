package app.module.userinfo.view;

import com.dordeza.model_user_info.bean.CityBean;

import java.util.ArrayList;

import base.mvp.BaseView;

/** What the profile presenter asks of its screen. */
public interface UserInfoView extends BaseView {
    void showSaveSuccess();

    void hideSaveSuccess();

    /** Loads the user's info again (after a save). */
    void refresh();

    void showArea(String province, String city);

    /** options2Items: an empty list, filled with each province's city names. */
    void showCityPicker(CityBean city, ArrayList<ArrayList<String>> options2Items);

    void loadUserInfo();

    void setPhone(String phone);

    void loadHeadImage(String head);

    void showImageChooseDialog();

    void openCamera();

    void showPhotoPath(String path);
}
