package app.translator.setting.listener;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zhytek.itranslator.R;

import app.config.AppConfig;
import app.config.ServerUrls;

/**
 * A long press on the About page's logo shows the build: version name, version code and the server
 * the app talks to.
 */
public class AppLogoLongClickListener implements View.OnLongClickListener {

    public final Activity activity;

    public AppLogoLongClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        AppConfig.LanguageSettings settings = AppConfig.getInstance().getLanguageSettings();
        Toast.makeText(activity, activity.getString(R.string.setting_build_info, settings.getVersionName(),
                settings.getGitVersion(), ServerUrls.baseUrl), Toast.LENGTH_LONG).show();
        return true;
    }
}
