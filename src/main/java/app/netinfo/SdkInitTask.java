package app.netinfo;

import android.content.Context;

/**
 * Runnable that defers SnManager.updateSdk with the captured context, key, secret and sid, so the
 * update runs on whichever thread executes the task.
 */
public class SdkInitTask implements Runnable {
    public final SnManager manager;
    public final Context context;
    public final String key;
    public final String secret;
    public final String sid;

    public SdkInitTask(SnManager manager, Context context, String key, String secret, String sid) {
        this.manager = manager;
        this.context = context;
        this.key = key;
        this.secret = secret;
        this.sid = sid;
    }

    @Override
    public void run() {
        manager.updateSdk(context, key, secret, sid);
    }
}
