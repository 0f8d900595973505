package app.speech.asr;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cm.speech.localservice.GetSrcService;
import com.cm.speech.sdk.beans.DataInfo;

import java.util.ArrayList;

/**
 * Sends every chunk cached for the current sid again, in order, to the recogniser that onEvent has
 * just made for the retry. Chunks that arrive later follow through AsrRequestTask.
 */
public class AsrRetryTask implements Runnable {
    public final AsrWrapper wrapper;

    public AsrRetryTask(AsrWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        for (DataInfo info : new ArrayList<>(AsrWrapper.dataQueue)) {
            Intent intent = new Intent(wrapper.context, GetSrcService.class);
            if (wrapper.params != null) {
                intent.putExtra("params", JSON.toJSONString(wrapper.params));
            }
            intent.putExtra("sid", AsrWrapper.currentSid);
            intent.putExtra("index", info.getIndex());
            intent.putExtra("data", info.getData());
            wrapper.recognizer.enqueue(intent);
        }
    }
}
