package app.splash.contract;

import base.mvp.BaseModel;

/**
 * 此文件作为广告页的数据请求工具
 */
public interface AdvertModel extends BaseModel {

}
