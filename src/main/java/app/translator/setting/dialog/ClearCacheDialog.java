/*
 * Confirmation shown before the cache is cleared, with the clear title, the ask message and a
 * clear button.
 */
package app.translator.setting.dialog;

import android.content.Context;

import com.zhytek.itranslator.R;

/** Asks before the cache is cleared. */
public class ClearCacheDialog extends SettingDialog {

    public ClearCacheDialog(Context context) {
        super(context, R.string.clear, R.string.setting_clear_cache_ask, R.string.setting_clear);
    }
}
