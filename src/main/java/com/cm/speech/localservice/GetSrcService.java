package com.cm.speech.localservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cm.speech.localservice.results.ResultParser;
import com.cm.speech.localservice.wss.DataInfo;

/**
 * The recognition service. Chunk intents (sid, index, data, params) come from the controller's
 * dispatcher through dispatch(); the service's own start intents (isInit, action "start") only
 * mark that it runs. Index 0 opens the sid's session and its first tenant; every chunk of that sid
 * then goes to that tenant.
 */
public class GetSrcService extends Service {
    public static final String TAG = "GetSrcService";
    public static String currentSid = "";
    public static BaseTenant tenant;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch(this, intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static synchronized void dispatch(Context context, Intent intent) {
        String sid = intent.getStringExtra("sid");
        if (!intent.hasExtra("index")) {
            Log.d(TAG, "init:" + intent.getBooleanExtra("isInit", false) + " action:" + intent.getStringExtra("action") + " sid:" + sid);
            return;
        }
        int index = intent.getIntExtra("index", 100);
        ResultParser.getParser().setContext(context.getApplicationContext());
        if (index == 0) {
            TenantController.getController().start(context, sid, intent);
            currentSid = sid;
            tenant = TenantController.getController().getNextTenant(sid);
            if (tenant == null) {
                // no engine serves this session (offline recognition is not available here)
                ResultParser.getParser().onFailed(sid);
                return;
            }
        }
        if (tenant != null && sid != null && sid.equals(currentSid)) {
            tenant.sendData(new DataInfo(sid, index, intent.getByteArrayExtra("data")));
        }
    }
}
