/*
 * Base activity that runs a fixed chain of no-op hooks for subclasses to override, and exposes
 * many aliases that each forward to one helper. Navigation aliases all end in startAct, fragment
 * aliases in replaceFragment, and preference aliases in the static SpStore, so every screen reads
 * and writes the same values. Permissions follow a two-step flow: checkPermissions asks only for
 * what is missing and remembers one pending listener, and onRequestPermissionsResult reports the
 * outcome to it and then clears it.
 */
package com.allens.lib_base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.allens.lib_base.utils.SpStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the app's activities.
 * Lifecycle: onCreate sets the layout (getLayoutId(), none when 0), then calls the view hooks
 * initButterKnife(Bundle), initView(Bundle), initViews(Bundle), onRestoreState(Bundle); onPostCreate
 * (after the subclass's onCreate has finished; skipped when it called finish()) calls the data hooks
 * initView(), initViews(), setupPresenter(), initListeners(), initData(), startDeviceConnect(); onResume
 * calls onShow().
 * All preference helpers use the one store {@link SpStore}.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request code that marks the system answer as this class's own; onRequestPermissionsResult
     * ignores answers carrying any other code.
     */
    private static final int PERMISSION_REQUEST = 1001;
    /**
     * Listener of the one outstanding request. A second checkPermissions call that has to ask
     * before the first answer arrives replaces it, so only the latest listener hears the result.
     */
    private PermissionListener permissionListener;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView, but every hook still runs, so subclasses without
        // a layout must not expect findViewById to find anything.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initButterKnife(savedInstanceState);
        initView(savedInstanceState);
        initViews(savedInstanceState);
        onRestoreState(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The data hooks run here rather than in onCreate so that they see views bound by a
        // subclass's own onCreate, which has returned by now.
        super.onPostCreate(savedInstanceState);
        // These no-argument initView and initViews are overloads separate from the Bundle
        // versions, so a subclass can override either set or both.
        initView();
        initViews();
        setupPresenter();
        initListeners();
        initData();
        startDeviceConnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onShow runs on every return to the foreground, not just the first, so work placed there
        // must tolerate being repeated.
        onShow();
    }

    // ---- view hooks (the layout is set)
    public void initButterKnife(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    // ---- data hooks (the views are bound)
    public void initView() {
    }

    public void initViews() {
    }

    public void setupPresenter() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void startDeviceConnect() {
    }

    /** Each time the screen is shown (onResume). */
    public void onShow() {
    }

    // ---- views
    public View findView(int id) {
        return findViewById(id);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    public void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public Context getActivityContext() {
        return this;
    }

    // ---- navigation
    public void startAct(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActWithBundle(Class<? extends Activity> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void startActivity(Class<? extends Activity> cls) {
        startAct(cls);
    }

    public void launch(Class<? extends Activity> cls) {
        startAct(cls);
    }

    public void navigateTo(Class<? extends Activity> cls) {
        startAct(cls);
    }

    public void openActivity(Class<? extends Activity> cls) {
        startAct(cls);
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets the swap go through even after onSaveInstanceState, instead
        // of throwing, but then the change can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void loadFragment(Fragment fragment, int containerId) {
        replaceFragment(fragment, containerId);
    }

    // ---- preferences (one store)
    public <T> T getSpValue(String key, T def) {
        return SpStore.get(key, def);
    }

    public <T> T getValue(String key, T def) {
        return SpStore.get(key, def);
    }

    public <T> T getPreference(String key, T def) {
        return SpStore.get(key, def);
    }

    public String getSetting(String key, String def) {
        return SpStore.get(key, def);
    }

    public Object getSpObject(String key) {
        return SpStore.get(key);
    }

    public Object readValue(String key) {
        return SpStore.get(key);
    }

    public Object getCache(String key) {
        return SpStore.get(key);
    }

    public boolean putSpValue(String key, Object value) {
        return SpStore.put(key, value);
    }

    public boolean putValue(String key, Object value) {
        return SpStore.put(key, value);
    }

    public boolean putPreference(String key, Object value) {
        return SpStore.put(key, value);
    }

    public boolean putCache(String key, Object value) {
        return SpStore.put(key, value);
    }

    public void removeValue(String key) {
        SpStore.remove(key);
    }

    public void removeSetting(String key) {
        SpStore.remove(key);
    }

    public boolean containsKey(String key) {
        return SpStore.contains(key);
    }

    public int getValueCount() {
        return SpStore.count();
    }

    // ---- resources, messages, system
    public String getLanguageString(int resId) {
        return getString(resId);
    }

    public String getStringById(int resId) {
        return getString(resId);
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public String getStringRes(int resId) {
        return getString(resId);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        toast(msg);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Requires a connected network, not merely an available one; a missing ConnectivityManager
        // or no active network gives false.
        return info != null && info.isConnected();
    }

    public String getSystemLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        // Joins language and country, for example "en-US"; a locale with no country gives "en-"
        // with the trailing dash.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    // ---- permissions
    public void checkPermissions(String[] permissions, PermissionListener listener) {
        // Collects only the permissions not yet granted. Example: asking for CAMERA and
        // RECORD_AUDIO while CAMERA is granted puts only RECORD_AUDIO here.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, the listener is called synchronously, no dialog appears and the
        // pending listener is left untouched.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        permissionListener = listener;
        // Only the missing permissions are requested, so the arrays in the answer cover just
        // those; in the example above, a refusal gives onDenied with [RECORD_AUDIO].
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    public void applyPermissions(String[] permissions, PermissionListener listener) {
        checkPermissions(permissions, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults runs parallel to permissions, index for index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionListener listener = permissionListener;
        // The field is cleared before calling out, so a listener that starts a new
        // checkPermissions keeps its new pending listener instead of having it wiped afterwards.
        permissionListener = null;
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
