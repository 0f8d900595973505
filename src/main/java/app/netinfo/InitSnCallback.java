/*
 * OkHttp callback for an SN initialisation request. A successful body is read as a string and
 * passed, with the context, sid and listener, to SnManager.initSnStatic. A transport failure falls
 * back to SnManager.initSnAsync with the error message.
 */
package app.netinfo;

import android.content.Context;
import android.util.Log;

import com.cm.speech.sdk.OrionSDK;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class InitSnCallback implements Callback {
    public final SnManager manager;
    public final String sid;
    public final OrionSDK.InitSnListener snListener;
    public final Context context;

    public InitSnCallback(SnManager manager, String sid, OrionSDK.InitSnListener snListener, Context context) {
        this.manager = manager;
        this.sid = sid;
        this.snListener = snListener;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("SNManager-TAG", "request failed:" + e.getMessage());
        // An empty message is passed when no exception object is given.
        SnManager.initSnAsync(manager, sid, e == null ? "" : e.getMessage(), snListener);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String s = response.body().string();
            Log.i("SNManager-TAG", "request success:");
            Log.i("SNManager-TAG", "sync callback");
            SnManager.initSnStatic(manager, s, context, sid, snListener);
        } catch (Exception e) {
            Log.i("SNManager-TAG", "parse failed:" + (e == null ? "" : e.getMessage()));
            SnManager.initSnAsync(manager, sid, e.getMessage(), snListener);
        }
    }
}
