package app.translator.setting.dialog;

import android.content.Context;

import com.zhytek.itranslator.R;

/** The answer of the update check: the page sets the message; confirm opens the new version. */
public class UpdateDialog extends SettingDialog {

    public UpdateDialog(Context context) {
        super(context, R.string.check_update, 0, R.string.sure_update);
    }
}
