package app.speech.core.upload;

import java.io.File;

/**
 * A file (an SDK log, a recording …) to send to the server.
 */
public class UploadFile {
    public final File file;

    public UploadFile(File file) {
        this.file = file;
    }
}
