/*
 * Fetches an OVS TTS token, caches it and runs synthesis with it, forwarding audio, progress and
 * error events to the caller's TtsCallback. When no token is cached, requestTts fetches one.
 * onTokenReceived stores the token and calls requestTts again, which then starts a
 * TtsSynthesisTask that uses this object as both its callback and its retry listener.
 * retryTokenRequest clears the token to force a fresh fetch for the same text. start sets the
 * callback and cancels earlier tasks.
 */
package app.tts.token;

import com.google.gson.Gson;
import com.dordeza.lib_asr_ovs.bean.TTSTokenBean;
import com.dordeza.lib_base_command.enums.TtsType;

import app.callback.tts.TtsCallback;
import app.sdk.register.RegSnManager;
import app.util.LogUtils;

public class TtsRequestManager implements TokenListener,TtsCallback,TokenRetryListener{

       /**
        * Kept across requests: once set, later requests skip the fetch until a retry clears it.
        */
       public String ttsToken;

       public TokenFetchTask tokenFetchTask;//请求token

       public TtsSynthesisTask ttsTask;//开始ovs tts

       public TtsParams ttsParams;

       public TtsCallback callback;

       /**
        * The last requested text, kept so the token and retry paths can resume it.
        */
       public String text;

       public void setTtsParams(TtsParams params){
           this.ttsParams = params;
       }

       public void requestTts(String text){
           this.text = text;
           if (ttsToken==null){
               // ttsParams.toString() is called here, so setTtsParams must run before the first
               // request.
               LogUtils.log("获取token tTsParamsInfo %s",ttsParams.toString());
               tokenFetchTask = new TokenFetchTask(ttsParams,
                       this);
               tokenFetchTask.execute();
               RegSnManager.getInstance().writeLog("ovs tts token start");
           }else {
               LogUtils.log("开始执行ovs tts " +
                       "tTsParamsInfo:  %s",ttsParams);
               ttsTask = new TtsSynthesisTask(
                       ttsParams, ttsToken,
                       this, text,this);
               ttsTask.execute();
           }

       }

       /**
        * Token-fetch failure: it is logged, written to the SDK log and reported as an OVS error
        * that carries the cause's message.
        */
       @Override
       public void onError(Throwable error) {
           LogUtils.log("token  获取error %s",error.getMessage());
           RegSnManager.getInstance().writeLog(" ovs token 获取error " + error.getMessage());
           if(callback!=null) {
               callback.onTtsError(TtsType.ovs,new Throwable("token 获取失败"+error.getMessage()));
           }
       }
       /**
        * 供外部接口进行调用
        */
       public void start(TtsCallback callback) {
           this.callback = callback;
           // This only cancels. The old task references stay set, and a new requestTts is needed
           // to start again.
           cancelPending();

       }

       @Override
       public void retryTokenRequest() {
           // Clearing the token makes requestTts take the fetch branch for the same text.
           ttsToken=null;
           requestTts(text);
       }

       /**
        * These forwarders drop events while no callback is set.
        */
       @Override
       public void onTtsError(TtsType type, Throwable error) {
            if (callback!=null){
                callback.onTtsError(type,error);
            }
       }

       @Override
       public void onTtsAudio(byte[] bytes, int index, TtsType type) {
            if (callback!=null){
                callback.onTtsAudio(bytes, index, type);
            }
       }

       @Override
       public void onTtsProgress(Long currentAudioTimeMs, Long currentTextPos, Long totalTextLen, int retCode) {
            if (callback!=null){
              callback.onTtsProgress(currentAudioTimeMs,currentTextPos,totalTextLen,retCode);
            }
       }

       @Override
       public void onTokenReceived(String token) {
           LogUtils.log("ovs token received");
           RegSnManager.getInstance().writeLog(" ovs token received");
           try{
               TTSTokenBean ttsTokenBean = new Gson().fromJson(token,TTSTokenBean.class);
               LogUtils.log("ovs ttsTokenBean code %s",ttsTokenBean.getCode());
               // The check ignores case, so "SUCCESS" and "Success" both pass; a null code counts
               // as failure.
               if (ttsTokenBean.getCode()!=null
                       &&ttsTokenBean.getCode().toLowerCase().equals("success")) {
                 this.ttsToken = ttsTokenBean.getToken();
                 requestTts(text);
               }else {
                   if (callback!=null) {
                       callback.onTtsError(TtsType.ovs, new Throwable("token 获取失败"));
                   }
               }
           }catch (Throwable e){
               // Any exception while parsing or reading the bean ends up here, including the one
               // from a null Gson result.
               if (callback!=null) {
                   callback.onTtsError(TtsType.ovs, new Throwable("token 获取失败"+e.getMessage()));
               }
           }
       }

       @Override
       public void onTtsAudioSave(byte[] bytes, int index, TtsType type) {
           if (callback!=null){
               callback.onTtsAudioSave(bytes, index, type);
           }
       }

    /**
     * 供外部接口进行调用
     */
    public void cancelPending() {
        //如果有在执行的任务 :取消
        if (tokenFetchTask!=null){
            //还有的再执行
            LogUtils.log("当前有正在执行的获取token 的 任务 取消");
            tokenFetchTask.cancel(true);
        }
        //如果有在执行的任务 :取消
        if (ttsTask!=null){
            //还有的再执行
            LogUtils.log("当前有正在执行的tts 的 任务 取消");
            ttsTask.cancel(true);
        }
    }
}
