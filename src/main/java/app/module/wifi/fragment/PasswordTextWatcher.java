/*
 * A text watcher bound to one WifiConnectFragment. Only the after-change hook does any work, so
 * the fragment re-checks its send button once per edit.
 */
package app.module.wifi.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dordeza.model_wifi.fragment.WifiConnectFragment;

/** Each change of the password refreshes the send button of WifiConnectFragment. */
public class PasswordTextWatcher implements TextWatcher {
    public final WifiConnectFragment fragment;

    public PasswordTextWatcher(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied, so the fragment reads the final password text.
        fragment.updateSubmitButton();
    }
}
