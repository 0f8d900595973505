package app.common.base.timer;

import io.reactivex.functions.Consumer;
import lib.app.util.timer.DelayTask;

/** The app's one-shot delay (lib.app.util.timer.DelayTask) under the name its callers use. */
public class DelayTimer {
    private final DelayTask task = new DelayTask();

    public void start(long delayMs, Consumer<Long> consumer) {
        task.start(delayMs, consumer);
    }
}
