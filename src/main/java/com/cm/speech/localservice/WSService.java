package com.cm.speech.localservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cm.speech.localservice.results.ResultParser;
import com.cm.speech.localservice.wss.ServiceCallBack;

/**
 * The service side of the results: whoever set the callback last (the current AsrController)
 * gets the parsed answers. Started with "offlinepath", it keeps the offline model directory.
 */
public class WSService extends Service {
    public static ServiceCallBack callBack;
    public static String offlinePath;

    public static void setCallBack(ServiceCallBack serviceCallBack) {
        callBack = serviceCallBack;
        ResultParser.getParser().setServiceCallBack(serviceCallBack);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("offlinepath")) {
            offlinePath = intent.getStringExtra("offlinepath");
            Log.d("WSService", "offline path:" + offlinePath);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
