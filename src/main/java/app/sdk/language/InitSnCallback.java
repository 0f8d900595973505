/*
 * Listener for the SDK's serial-number init, which returns the language config. Each outcome it
 * acts on is posted to the manager's main-thread handler, so the callback runs there. A non-empty
 * result goes on as JSON through LanguageJsonTask, and any failure posts
 * DefaultLanguageFallbackTask.
 */
package app.sdk.language;

import com.cm.speech.sdk.OrionSDK;

import app.callback.language.LanguageCallback;
import app.util.LogUtils;

public class InitSnCallback implements OrionSDK.InitSnListener {

    public final LanguageConfigManager manager;
    public final LanguageCallback callback;

    public InitSnCallback(LanguageConfigManager manager, LanguageCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    @Override
    public void onComplete(String info) {
        LogUtils.log("[sdk] getLanguageInfo complete");
        // A null or empty result is only logged: no task is posted, so the callback gets nothing
        // from this completion.
        if (info!=null&&!info.isEmpty()){
            //将结果做一个json回调
            LogUtils.log("读取到sdk 返回的json==============");
            LogUtils.log(info);
            LogUtils.log("读取到sdk 返回的json==============");
            // The task keeps this listener and reads its callback only when it runs.
            LanguageConfigManager.getHandler(manager).post(new LanguageJsonTask(this,info));
        }else {
            LogUtils.log("[sdk] getLanguageInfo is null or empty");
        }
    }

    @Override
    public void onFailed(String msg) {
        LogUtils.log("[sdk] getLanguageInfo failed %s",msg);
        // The default fallback is posted for every failure; only a non-empty message is logged.
        if (msg!=null&&!msg.isEmpty()){
            //回调默认的配置
            LogUtils.log("读取到sdk 返回的json==============");
            LogUtils.log(msg);
            LogUtils.log("读取到sdk 返回的json==============");
        }else {
            LogUtils.log("[sdk] getLanguageInfo is null or empty");
        }
        LanguageConfigManager.getHandler(manager).post(new DefaultLanguageFallbackTask(this));
    }
}
