package app.translator.setting.dialog;

import android.content.Context;

import com.zhytek.itranslator.R;

/** Shows the cache being cleared, then how much was freed. */
public class CacheDialog extends SettingDialog {

    public CacheDialog(Context context) {
        super(context, R.string.clear, R.string.setting_cache_clearing, R.string.ok);
    }
}
