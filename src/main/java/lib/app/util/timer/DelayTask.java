package lib.app.util.timer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The app's timer. start(count, periodMs, cb) emits 0..count-1, the first at once and then one each
 * periodMs; start(delayMs, cb) emits 0 once after delayMs. Values arrive on the main thread; the
 * ticks are timed by RxJava's computation scheduler. cancel() stops it.
 */
public class DelayTask {
    private Disposable disposable;

    public void start(long count, long periodMs, Consumer<Long> consumer) {
        cancel();
        disposable = Observable.intervalRange(0, count, 0, periodMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void start(long delayMs, Consumer<Long> consumer) {
        cancel();
        disposable = Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
