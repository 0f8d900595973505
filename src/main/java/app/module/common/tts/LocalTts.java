package app.module.common.tts;

import com.dordeza.lib_base_command.enums.TtsType;

import java.io.FileInputStream;
import java.io.InputStream;

import app.callback.tts.TtsCallback;
import app.tts.token.TtsSynthesisTask;

/**
 * Replays an audio file stored earlier: setText takes the file path, play reads it and hands it
 * to onTtsAudio in chunks (the last one with index -1); a missing file goes to onTtsError.
 */
public class LocalTts {

    public String path;
    public TtsCallback callback;

    public void setText(String path) {
        this.path = path;
    }

    public void start(TtsCallback callback) {
        this.callback = callback;
    }

    public void play() {
        try (InputStream in = new FileInputStream(path)) {
            byte[] pending = null;
            byte[] chunk;
            int index = 0;
            while ((chunk = TtsSynthesisTask.readChunk(in)) != null) {
                if (pending != null) callback.onTtsAudio(pending, index++, TtsType.local);
                pending = chunk;
            }
            if (pending == null) {
                callback.onTtsError(TtsType.local, new Throwable("empty audio file " + path));
                return;
            }
            callback.onTtsAudio(pending, -1, TtsType.local);
        } catch (Exception e) {
            callback.onTtsError(TtsType.local, e);
        }
    }
}
