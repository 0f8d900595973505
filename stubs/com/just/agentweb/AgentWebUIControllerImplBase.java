// Stand-in for AgentWeb's com.just.agentweb.AgentWebUIControllerImplBase: the screen's answers to page
// events. The default shows a page's alert() text as a toast (as the real default does) and logs a
// failed page load; a subclass may override either.
package com.just.agentweb;

import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {

    public void onJsAlert(WebView view, String url, String message) {
        Toast.makeText(view.getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        Log.w("AgentWeb", "load " + failingUrl + " failed: " + errorCode + " " + description);
    }
}
