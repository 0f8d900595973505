/*
 * Mirrors a typed verification code into a row of single-character boxes and enables the
 * unregister next button once six characters are present.
 */
package app.user.unregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dordeza.model_user_info.R;
import com.dordeza.model_user_info.activity.UnRegisterCodeAct;

import java.util.ArrayList;

public class CodeInputWatcher implements TextWatcher {

    public final ArrayList<TextView> codeViews;
    public final UnRegisterCodeAct activity;

    public CodeInputWatcher(UnRegisterCodeAct act, ArrayList<TextView> codeViews) {
        this.activity = act;
        this.codeViews = codeViews;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every box is cleared first so deleted characters disappear; the input must not be longer
        // than codeViews, or get(i) below throws.
        for (int i = 0; i < codeViews.size(); i++) {
            codeViews.get(i).setText("");
            codeViews.get(i).setBackgroundResource(R.drawable.view_unregister_check);
        }

        for (int i = 0; i < s.length(); i++) {
            codeViews.get(i).setText(s.toString().substring(i, i+1));
            // Only the box holding the last typed character gets the select background, e.g. "123"
            // fills three boxes and highlights the third; empty input highlights none.
            if (i == s.length() - 1) {
                codeViews.get(i).setBackgroundResource(R.drawable.view_unregister_select);
            } else {
                codeViews.get(i).setBackgroundResource(R.drawable.view_unregister_check);
            }
        }

        if (s.toString().length() == 6) {
            // code is only written at exactly six characters, so after a deletion it keeps the
            // last full code while the button is disabled.
            activity.code = s.toString();
            activity.unregister_next.setClickable(true);
            activity.unregister_next.setBackgroundResource(R.drawable.bg_save_btn);
        } else  {
            activity.unregister_next.setClickable(false);
            activity.unregister_next.setBackgroundResource(R.drawable.bg_unregister_next);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
