/*
 * Handles taps on the links of the device choice's privacy text.
 */
package app.module.connect.listener;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeza.model_connect_ble.activity.SelectVersionAct;

import app.base.lib.util.AgreementOpener;
import app.base.lib.widget.SpannableTextBuilder;
import app.config.AppConfig;
import app.config.ServerUrls;

/**
 * Links of the device choice's privacy text, by part: 1 the privacy policy, 3 the user agreement
 * (parts 0 and 2 are plain text).
 */
public class PrivacySpan implements SpannableTextBuilder.OnSpanClickListener {

    /**
     * Used as the context for opening the user agreement.
     */
    public final SelectVersionAct activity;

    public PrivacySpan(SelectVersionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(TextView textView, int position) {
        // The position is the part's index in the spanned text. Taps on any other part do nothing.
        if (position == 1) {
            // Opens the in-app web page through the router, passing the page address and its title
            // as extras.
            ARouter.getInstance().build("/web/act")
                    .withString("url", ServerUrls.privacyUrl)
                    .withString("title", "Privacy Policy")
                    .navigation();
        } else if (position == 3) {
            // Opens the agreement in the language set in the app's settings.
            AgreementOpener.open(activity, AppConfig.getInstance().getLanguageSettings().getLanguage());
        }
    }
}
