package app.netinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given looper that turns message codes from the SN callbacks into SnManager calls.
 * 0 reruns updateSdk and 1 reruns downloadZip for the inner config name. Other codes are ignored.
 */
public class SnHandler extends Handler {
    public final SnManager manager;

    public SnHandler(SnManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Arguments are read from the manager's state when the message is handled, not
                // carried in the message.
                manager.updateSdk(SnManager.getContext(manager), SnManager.getSn(manager), SnManager.getAppId(manager), SnManager.getSnType(manager));
                break;
            case 1:
                manager.downloadZip(SnManager.getContext(manager), SnManager.getInnerConfigName(manager));
                break;
        }
    }
}
