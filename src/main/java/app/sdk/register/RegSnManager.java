/*
 * Singleton front for the speech SDK's registration and support calls. Registration is
 * asynchronous: regSn hands the SDK a RegSnCallback, and its results come back as tasks on this
 * manager's main-looper handler. The phone, email and firmware-update queries are synchronous and
 * return the SDK's value directly. It also sets the SDK's log folder and writes timestamped lines
 * to the SDK's log.
 */
package app.sdk.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cm.speech.sdk.OrionSDK;

import app.callback.register.RegCallback;
import app.util.LogUtils;

public class RegSnManager {

    public Handler handler = new Handler(Looper.getMainLooper());

    public static volatile RegSnManager instance;

    public static Handler getHandler(RegSnManager manager) {
        return manager.handler;
    }

    public String getServerPhone(Context mContext,String snCode) {
        String pahone = OrionSDK.getServerPhone(mContext,snCode);
        LogUtils.log("获取 sdk pahone %s  sn %s", pahone,snCode);
        return pahone;
    }

    public String getServerEmail(Context mContext,String snCode) {
        String email = OrionSDK.getServerEmail(mContext,snCode);
        LogUtils.log("获取 sdk email %s sn %s",email,snCode);
        return email;
    }


    /**
     * Any Throwable from the SDK, errors included, is logged and turned into a null return, so
     * callers must handle null.
     */
    public String getRomUpdateInfo(Context mContext,String type,String deviceType,String model ,String romVersion) {
        LogUtils.log("get Rom update info  type : %s , romversion %s ; res %s; langeuage %s",type, deviceType,model,romVersion );
        try{
            String value = OrionSDK.getRomUpdateInfo(mContext,type, deviceType,model,romVersion );
            LogUtils.log("get rom update info %s", value);
            return value;
        }catch (Throwable e){
            LogUtils.log("获取固件版本 出现异常 %s",e.getMessage());
        }
        return  null;
    }

    /**
     * Uses the same double-checked locking on a volatile field as LanguageConfigManager.
     */
    public static RegSnManager getInstance() {
        if (instance == null) {
            synchronized (RegSnManager.class) {
                if (instance == null) {
                    instance = new RegSnManager();
                }
            }
        }
        return instance;
    }

    public void regSn(String btMac, String wifiMac, String devSn, String modeName, String mAccountId, RegCallback listener) {
        LogUtils.log("【sdk】register sn  device_mac %s, device_bt_mac %s ,device_sn %s,host_uid %s,appId %s",btMac,wifiMac,devSn,modeName,mAccountId);
        // Each call builds a new RegSnCallback that carries this caller's listener.
        OrionSDK.regSn(btMac,wifiMac,devSn,modeName,mAccountId,
                new RegSnCallback(this, listener));
    }

    public void setLogDir(String dir, Context context) {
        LogUtils.log("设置 log  path %s", dir);
        OrionSDK.setLogDir(context,dir);
    }

    /**
     * 通过 sdk 写入一条带时间戳的日志
     */
    public void writeLog(String info) {
        LogUtils.log("设置 log  info %s", info);
        // Appends the current epoch milliseconds: for example, info "start" at 1234 ms is written
        // as "start  time 1234".
        OrionSDK.writeTTSLog(info+"  time "+System.currentTimeMillis());
    }
}
