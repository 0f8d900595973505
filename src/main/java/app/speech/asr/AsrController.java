/*
 * Receives callbacks from the speech service, turns each response body into a Bundle and forwards
 * it to the AsrResultListener under a numeric event code. It also queues request Intents for
 * dispatch. The constructor registers the instance through the static WSService.setCallBack.
 * Failures go to a FailureTask on the cached pool. enqueue fills intentQueue and, at the start of
 * each round, submits a ResultDispatchTask to the single-thread executor, so those tasks run one
 * at a time in submission order.
 */
package app.speech.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.http.HttpResult;
import com.cm.speech.http.Result;
import com.cm.speech.localservice.WSService;
import com.cm.speech.localservice.results.ExceptionResult;
import com.cm.speech.localservice.results.ResultBean;
import com.cm.speech.localservice.wss.ServiceCallBack;

import app.asr.AsrResultListener;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class AsrController implements ServiceCallBack {
    public final String tag = "Controller";
    public ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    public Context context;
    public AsrResultListener listener;

    public boolean offline;

    public BlockingDeque<Intent> intentQueue = new LinkedBlockingDeque<>();

    public AsrController(Context context, boolean offline, AsrResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.offline = offline;
        WSService.setCallBack(this);
    }


    @Override
    public void onFailed(String error) {
        // The failure is handed to FailureTask on the cached pool, so the callback thread returns
        // without waiting for it.
        cachedExecutor.execute(new FailureTask(this, error));
    }

    /**
     * An empty or null body becomes event 10002 with a null bundle. If parsing throws, the catch
     * sends one error event and result stays null, so none of the type branches below fire. A
     * parsed result is sent as 10014, 10015 or 10002 for a final, running or exception result. Any
     * other result type sends nothing.
     */
    @Override
    public void onComplete(int err_code, String body) {
        CLog.d(tag, "service data is：" + body);
        if (TextUtils.isEmpty(body)) {
            if (listener != null) {
                listener.onEvent(10002, null);
            }
        } else {
            Result.JsonResult result = null;
            Bundle bundle = new Bundle();
            try {
                result = Result.parse(new HttpResult(body, new byte[0]));
            } catch (Exception e) {
                e.printStackTrace();
                // The parse failure is turned into an error bundle. If that also fails, the "102"
                // bundle is delivered instead.
                try {
                    Result.JsonResult errorResult = Result.parse(e);
                    if (listener != null) {
                        listener.onEvent(10002, errorResult.toBundle());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    bundle.putString("asr_error_id", "102");
                    if (listener != null) {
                        listener.onEvent(10002, bundle);
                    }
                }
            }
            if (result != null) {
                bundle = result.toBundle();//通过这个获取识别结果
                try {
                    // The TTS audio is read from tts_param.tts_body as Base64. If tts_param is
                    // absent or decoding fails, the exception is only logged and the bundle still
                    // goes out without "tts_body".
                    ResultBean resultBean = JSON.parseObject(body, ResultBean.class);
                    String tts_body = resultBean.getTts_param().getTts_body();
                    byte[] ttsBytes = Base64.decode(tts_body, Base64.DEFAULT);
                    bundle.putByteArray("tts_body", ttsBytes);
                } catch (Exception e) {
                    Log.d(tag, e.getMessage());
                }
            }
            if (result instanceof Result.FinalResult) {
                if (listener != null) {
                    listener.onEvent(10014, bundle);
                }
            } else if (result instanceof Result.RunningResult) {
                if (listener != null) {
                    listener.onEvent(10015, bundle);
                }
            } else if (result instanceof Result.ExceptionResult) {
                Log.d(tag, "ExceptionResult;" + body);
                // The body is parsed a second time because the error number and sid are read from
                // this typed asr_param.
                ExceptionResult exceptionResult = JSON.parseObject(body, ExceptionResult.class);
                bundle.putInt("asr_error_id", exceptionResult.getAsr_param().getErr_no());
                bundle.putString("asr_sid", exceptionResult.getAsr_param().getSid());
                if (listener != null) {
                    listener.onEvent(10002, bundle);
                }
            }
        }
    }


    @Override
    public void onClosed() {
        CLog.d(tag, "onClosed");
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
    }

    /**
     * Synchronized so that clearing, adding and submitting happen as one step against other
     * enqueue calls. An intent without an index extra gets 100 and is handled as an ordinary
     * packet.
     */
    public synchronized void enqueue(Intent intent) {
        int index = intent.getIntExtra("index", 100);
        try {
            // Index 0 opens a new round, so intents left from the previous round are dropped
            // before this one is added.
            if (index == 0) {
                intentQueue.clear();//清空
            }
            Log.d(tag, "sdk 收到的index:" + index);
            intentQueue.put(intent);//把索引添加进去，这是最后的顺序
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The dispatch task is submitted after the put, so the round's first intent is already
        // queued when the task starts. Other indexes only add to the queue.
        if (index == 0) {//新的轮次重新开始处理
            singleExecutor.execute(new ResultDispatchTask(this));
        }
    }

    /**
     * After this, onComplete still parses bodies, but each listener call is skipped by its null
     * check.
     */
    public void clearListener() {
        this.listener = null;
    }
}
