package app.module.web.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import com.just.agentweb.AgentWebUIControllerImplBase;
import com.zhytek.itranslator.R;

import app.lib.base.log.Logger;

/** The web page's answers to page events: a page that cannot be loaded is told with a toast. */
public class WebUIController extends AgentWebUIControllerImplBase {

    public final Activity activity;

    public WebUIController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.warn("[web] %s failed: %s %s", failingUrl, errorCode, description);
        Toast.makeText(activity, R.string.net_work_not_good_please_try_again, Toast.LENGTH_SHORT).show();
    }
}
