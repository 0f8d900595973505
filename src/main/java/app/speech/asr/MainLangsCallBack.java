package app.speech.asr;

import android.os.Handler;
import android.os.Looper;

import com.cm.speech.sdk.OrionSDK;

/**
 * Passes the language-info answers on to the app's callback on the main thread (they come from
 * worker, network and download threads).
 */
public class MainLangsCallBack implements OrionSDK.LangsCallBack {
    public final OrionSDK.LangsCallBack callBack;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MainLangsCallBack(OrionSDK.LangsCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onComplete(String result) {
        handler.post(() -> callBack.onComplete(result));
    }

    @Override
    public void onFailed(String code, String errorMsg) {
        handler.post(() -> callBack.onFailed(code, errorMsg));
    }
}
