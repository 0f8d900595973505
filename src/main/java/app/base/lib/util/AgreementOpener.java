package app.base.lib.util;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import app.config.ServerUrls;

/** Opens the user agreement page in the app's web screen, in the given language. */
public class AgreementOpener {
    public static void open(Activity activity, String language) {
        ARouter.getInstance().build("/web/act")
                .withString("url", ServerUrls.agreementUrl + "?lang=" + language)
                .withString("title", language.startsWith("zh") ? "用户协议" : "User Agreement")
                .navigation();
    }
}
