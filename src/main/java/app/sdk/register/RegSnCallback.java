/*
 * Listener for the SDK's serial registration. It posts each outcome to RegSnManager's main-thread
 * handler, wrapping the serial in SnCompleteTask or the code and message in SnFailTask, so the
 * RegCallback runs on the main thread.
 */
package app.sdk.register;

import com.cm.speech.sdk.OrionSDK;

import app.callback.register.RegCallback;
import app.util.LogUtils;

public class RegSnCallback implements OrionSDK.RegSnListener {

    public final RegSnManager manager;
    public final RegCallback listener;

    public RegSnCallback(RegSnManager manager, RegCallback listener) {
        this.manager = manager;
        this.listener =listener;
    }


    @Override
    public void onComplete(String sn) {
        LogUtils.log("【sdk】register complete  %s ",sn);
        RegSnManager.getHandler(manager).post(new SnCompleteTask(this,sn));
    }

    @Override
    public void onFailed(int code, String message) {
        LogUtils.log("【sdk】register onFailed 参数1:%s ; 参数2:%s ",code,message);
        RegSnManager.getHandler(manager).post(new SnFailTask(this,code,message));
    }
}
