package base.util;

import io.reactivex.functions.Consumer;
import lib.app.util.timer.DelayTask;

/** The app's one-shot delay (lib.app.util.timer.DelayTask) under the name its callers use. */
public class DelayHelper {
    private final DelayTask task = new DelayTask();

    public void runDelayed(Object owner, long delayMs, Consumer<Long> consumer) {
        task.start(delayMs, consumer);
    }

    public void runLater(long delayMs, Consumer<Long> consumer) {
        task.start(delayMs, consumer);
    }
}
