package app.speech.asr;

import android.content.Intent;

import com.cm.speech.localservice.GetSrcService;

import java.util.concurrent.TimeUnit;

/**
 * Takes one round's chunk intents from the controller's queue, in order, and hands each to the
 * recognition service. The round ends with the negative (last) index, or when no chunk has come
 * for 30 s.
 */
public class ResultDispatchTask implements Runnable {
    public final AsrController controller;

    public ResultDispatchTask(AsrController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Intent intent = controller.intentQueue.poll(30, TimeUnit.SECONDS);
                if (intent == null) {
                    return;
                }
                GetSrcService.dispatch(controller.context, intent);
                if (intent.getIntExtra("index", 100) < 0) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
