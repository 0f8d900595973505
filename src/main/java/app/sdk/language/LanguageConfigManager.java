/*
 * Singleton that starts loading the language config from the speech SDK and relays language
 * lookups to LanguageManager. Results reach the caller through tasks posted on a handler bound to
 * the main looper, both from the SDK listener and for the empty-serial default. It also passes a
 * language path to the SDK.
 */
package app.sdk.language;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cm.speech.sdk.OrionSDK;
import com.dordeza.lib_asr_ovs.language.DeviceType;
import com.dordeza.model_base.bean.OvsInitNewBean;

import app.callback.language.LanguageCallback;
import app.language.LanguageManager;
import app.util.LogUtils;

public class LanguageConfigManager {

    public static volatile LanguageConfigManager instance;

    /**
     * Main-looper handler shared by the listener and the tasks, so the posted callbacks run on the
     * UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public static Handler getHandler(LanguageConfigManager manager){
        return manager.handler;
    }

    public static LanguageConfigManager getInstance() {
        // Double-checked locking. Because the field is volatile, the inner check sees a fully
        // built instance, and the outer check skips the lock once one exists.
        if (instance == null) {
            synchronized (LanguageConfigManager.class) {
                if (instance == null) {
                    instance = new LanguageConfigManager();
                }
            }
        }
        return instance;
    }

    public void loadLanguageConfig(Context mContext,DeviceType type,String sn,String appId, String token,String mAccountId , LanguageCallback callback) {
        LogUtils.log("[sdk] LanguageConfigTools 准备读取 语言配置" +
                "  devType %s ; sn %s;" +
                "  appID %s ;" +
                " userId %s",type,sn,appId,mAccountId);
        // sn must not be null. An empty sn skips the SDK call and posts the default config
        // instead.
        if (sn.isEmpty()) {
            //回调出去一个默认的
            LogUtils.log("sn is empty return default");
            getHandler(this).post(new DefaultLanguageTask(LanguageConfigManager.this,callback));
            return;
        }
        // The SDK answers through InitSnCallback, which posts back on this manager's handler.
        OrionSDK.initSn(mContext, appId, sn,
                new InitSnCallback(this,callback));
    }

    /** The pairs a language can make in the language config, or null when it holds none. */
    public OvsInitNewBean.PairsInfoBean findPair(String code) {
        return LanguageManager.getInstance().findPairsInfo(code);
    }

    /** The name shown for a language: its full name (the code when the config has none). */
    public String getDisplayName(String code) {
        return LanguageManager.getInstance().getFullName(code);
    }

    public void setLanguagePath(String meta) {
        LogUtils.log("[sdk] LanguageConfigTools setLanguagePath %s ",meta);
        OrionSDK.setSNLangPath(meta);
    }
}
