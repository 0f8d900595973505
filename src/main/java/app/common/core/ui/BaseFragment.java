/*
 * Gives fragments layout inflation from an id, a fixed order of init hooks once the view exists,
 * and shortcuts for views, toasts, a loading dialog, connectivity and shared preferences.
 */
package app.common.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allens.lib_base.utils.SpStore;

/**
 * Base of the app's fragments. The layout is getLayoutId() (or getLayoutRes()); once the view exists
 * the hooks initView(View) and then onViewCreated(View) run. Preference helpers use the same store
 * as the activities ({@link SpStore}).
 */
public abstract class BaseFragment extends Fragment {
    private ProgressDialog loading;

    /**
     * A subclass overrides either getLayoutId or getLayoutRes; both fall back to 0.
     */
    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before onViewCreated(View); BaseMvpFragment attaches its presenter before
        // calling this method, so both hooks can use the presenter.
        initView(view);
        onViewCreated(view);
    }

    public void initView(View view) {
    }

    public void onViewCreated(View view) {
    }

    // ---- views and messages
    public View findView(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so call
        // this only while the view exists.
        return getView().findViewById(id);
    }

    public void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public String getStringRes(int resId) {
        return getString(resId);
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        toast(msg);
    }

    public void showLoading() {
        // One dialog is created lazily and reused; the back key cannot cancel it, so only
        // hideLoading closes it.
        if (loading == null) {
            loading = new ProgressDialog(getContext());
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran.
        if (loading != null) {
            loading.dismiss();
        }
    }

    public boolean isNetworkAvailable() {
        // requireContext throws when the fragment is not attached; a missing manager or no active
        // network gives false.
        ConnectivityManager manager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- preferences (one store)
    public <T> T getValue(String key, T def) {
        // getStoredString, getObject, getSpValue and putValue forward to the same SpStore calls,
        // so getObject and getSpValue can be used interchangeably.
        return SpStore.get(key, def);
    }

    public String getStoredString(String key, String def) {
        return SpStore.get(key, def);
    }

    public Object getObject(String key) {
        return SpStore.get(key);
    }

    public Object getSpValue(String key) {
        return SpStore.get(key);
    }

    public boolean putValue(String key, Object value) {
        return SpStore.put(key, value);
    }

    public void removeKey(String key) {
        SpStore.remove(key);
    }
}
