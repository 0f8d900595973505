/*
 * The session time is read from the presenter when each chunk arrives, not when the observer is
 * built. A chunk that arrives after the session changes is therefore saved under the new session.
 */
package app.translate;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.lib.base.log.Logger;

/** Writes one chunk of the synthesised audio to the current session's translation file. */
public class TtsAudioObserver implements Observer<byte[]> {
    public final TranslatorPresenter owner;
    public final int index;

    public TtsAudioObserver(TranslatorPresenter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(byte[] data) {
        owner.saveDestAudio(index, data, owner.currentModel.getTime());
    }

    @Override
    public void onError(Throwable e) {
        // An upstream error is only logged, and the chunk is not written.
        Logger.info("保存 翻译音频 失败 %s", e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
