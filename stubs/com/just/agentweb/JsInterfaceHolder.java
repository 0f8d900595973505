// Stand-in for AgentWeb's com.just.agentweb.JsInterfaceHolder: exposes Java objects to the page's script.
package com.just.agentweb;

import android.webkit.WebView;

public class JsInterfaceHolder {

    private final WebView webView;

    JsInterfaceHolder(WebView webView) {
        this.webView = webView;
    }

    /** The object's @JavascriptInterface methods become callable from the page as window.<k>. */
    public JsInterfaceHolder addJavaObject(String k, Object v) {
        webView.addJavascriptInterface(v, k);
        return this;
    }
}
