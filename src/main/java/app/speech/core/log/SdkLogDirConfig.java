package app.speech.core.log;

import android.content.Context;
import android.text.TextUtils;

import com.cm.speech.ashmem.log.RuntimeUtil;

import app.asr.SpConfig;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK log directory (SpConfig "asr_log_path"). Exception and stats lines are appended to
 * sdk.log there; without a directory they only go to the app log.
 */
public class SdkLogDirConfig {

    public static void setLogDir(Context context, String dir) {
        new File(dir).mkdirs();
        SpConfig.getInstance(context).setAsrLogPath(dir);
    }

    public static synchronized void append(String line) {
        if (RuntimeUtil.appContext == null) {
            return;
        }
        String dir = SpConfig.getInstance(RuntimeUtil.appContext).getAsrLogPath();
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, "sdk.log"), true)) {
            writer.write(time + " " + line + "\n");
        } catch (Exception e) {
            // the log is best effort; the line is already in the app log
        }
    }
}
