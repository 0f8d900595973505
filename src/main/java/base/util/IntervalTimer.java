package base.util;

import android.app.Activity;

import io.reactivex.functions.Consumer;
import lib.app.util.timer.DelayTask;

/** The app's timer (lib.app.util.timer.DelayTask) under the name its callers use. */
public class IntervalTimer {
    private final DelayTask task = new DelayTask();

    /** Emits 0..count-1 on the main thread, the first at once, then one each periodMs. */
    public void start(Activity activity, long count, long periodMs, Consumer<Long> consumer) {
        task.start(count, periodMs, consumer);
    }

    public void cancel() {
        task.cancel();
    }
}
