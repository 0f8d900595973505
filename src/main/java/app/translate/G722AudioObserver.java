/*
 * One observer is made per chunk and captures the chunk's index, its finish flag and its session.
 * A chunk that is written late is therefore still saved with its own session, not the current one.
 */
package app.translate;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.lib.base.log.Logger;

/** Writes one chunk of the device's audio to the session's source file (off the device thread). */
public class G722AudioObserver implements Observer<byte[]> {
    public final TranslatorPresenter owner;
    public final int index;
    public final boolean isFinish;
    public final long session;

    public G722AudioObserver(TranslatorPresenter owner, int index, boolean isFinish, long session) {
        this.owner = owner;
        this.index = index;
        this.isFinish = isFinish;
        this.session = session;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(byte[] data) {
        // These values are fixed when the observer is built, not read from the presenter's state
        // now.
        owner.saveSourceAudio(index, data, isFinish, session);
    }

    @Override
    public void onError(Throwable e) {
        // An upstream error is only logged, and nothing is retried.
        Logger.info("保存 原始音频 失败 %s", e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
