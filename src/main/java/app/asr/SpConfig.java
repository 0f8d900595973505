/*
 * Persists SDK settings and identifiers through Android SharedPreferences behind a process-wide
 * singleton. getInstance records the application context on the first call. Each accessor then
 * uses either the lazily opened private file sp_conf.txt with a cached editor, or SpHelper with a
 * named file (authInfo, sdk_baseconfig or sp_cm_info). Setters on sp_conf.txt commit at once, so a
 * getter called right after sees the new value. getUdid creates a random identifier when none is
 * stored and saves it, so later calls return the same one.
 */
package app.asr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class SpConfig {
    /**
     * Cached by getEditor and shared by all setters; each setter commits its single change before
     * returning.
     */
    public SharedPreferences.Editor prefsEditor ;
    public SharedPreferences prefs;
    public static SpConfig instance;
    /**
     * Set from the first getInstance call while still null; contexts passed on later calls are
     * ignored.
     */
    public static Context appContext;

    public SpConfig() {
    }

    /**
     * Storing the application context keeps the singleton from holding a shorter-lived context
     * such as an Activity. The first call needs a non-null context because getApplicationContext
     * is called on it.
     */
    public static SpConfig getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        if (instance == null) {
            synchronized (SpConfig.class) {
                if (instance == null) {
                    instance = new SpConfig();
                }
            }
        }

        return instance;
    }

    public int getTcpNoDelay() {
        return this.getPrefs().getInt("tcp_no_delay", 1);
    }

    public void setTcpNoDelay(int noDelay) {
        this.getEditor().putInt("tcp_no_delay", noDelay).commit();
    }

    public String getAppUid() {
        // Read through SpHelper from the authInfo file, not sp_conf.txt. The cast requires the
        // stored value to be a String, and an unset UID comes back as the empty default.
        return (String) SpHelper.get(appContext, "authInfo", "appUID", "");
    }

    public void setAppUid(String appUid) {
        SpHelper.put(appContext, "authInfo", "appUID", appUid);
    }

    /**
     * Synchronized so two concurrent first calls on this instance cannot each generate and store a
     * different UUID. Once stored, the same value is returned on every later call.
     */
    public synchronized String getUdid() {
        String udid = (String) SpHelper.get(appContext, "sdk_baseconfig", "udid", "");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            SpHelper.put(appContext, "sdk_baseconfig", "udid", udid);
        }

        return udid;
    }

    public String getAppToken() {
        return (String) SpHelper.get(appContext, "authInfo", "appToken", "");
    }

    public void setAppToken(String appToken) {
        SpHelper.put(appContext, "authInfo", "appToken", appToken);
    }

    public String getUserRegion() {
        return this.getPrefs().getString("user_region", "YOUR_YOUDAO_APP_KEY");
    }

    public void setUserRegion(String userRegion) {
        this.getEditor().putString("user_region", userRegion).commit();
    }

    public String getCmHost() {
        return (String) SpHelper.get(appContext, "sp_cm_info", "sp_cm_host", "");
    }

    public int getCmPort() {
        // The cast relies on SpHelper returning the stored port, or the default 0, as an Integer.
        // An empty host and port 0 are what callers get when nothing was stored.
        return (Integer) SpHelper.get(appContext, "sp_cm_info", "sp_cm_port", 0);
    }

    public String getTestServerValue() {
        return this.getPrefs().getString("test_server_value", "");
    }

    public String getTestPortValue() {
        return this.getPrefs().getString("test_port_value", "");
    }

    public String getSouhuResult() {
        return this.getPrefs().getString("sdk_souhu_result", "");
    }

    public void setSouhuResult(String souhuResult) {
        this.getEditor().putString("sdk_souhu_result", souhuResult).commit();
    }

    public long getSouhuResultTime() {
        // Timestamp kept under its own key and written by a separate commit from the result
        // string; it returns 0L until it is set.
        return this.getPrefs().getLong("sdk_souhu_result_time", 0L);
    }

    public void setSouhuResultTime(long souhuResultTime) {
        this.getEditor().putLong("sdk_souhu_result_time", souhuResultTime).commit();
    }

    public String getDeviceRoamInfo() {
        return this.getPrefs().getString("sdk_device_roam_info", "");
    }

    public void setDeviceRoamInfo(String roamResult) {
        this.getEditor().putString("sdk_device_roam_info", roamResult).commit();
    }

    public long getDeviceRoamInfoTime() {
        return this.getPrefs().getLong("sdk_device_roam_info_time", 0L);
    }

    public void setDeviceRoamInfoTime(long roamResultTime) {
        this.getEditor().putLong("sdk_device_roam_info_time", roamResultTime).commit();
    }

    public void setSdkForbider(boolean sdkForbider) {
        this.getEditor().putBoolean("sdk_forbider", sdkForbider).commit();
    }

    public void setYoudaoAppKey(String appKey) {
        this.getEditor().putString("youdao_app_key", appKey).commit();
    }

    public String getYoudaoAppKey() {
        return this.getPrefs().getString("youdao_app_key", "YOUR_YOUDAO_APP_KEY");
    }

    public void setSdkAppId(String appId) {
        this.getEditor().putString("sdk_app_id", appId).commit();
    }

    public void setOfflineActivateFlag(String offineActivate) {
        this.getEditor().putString("offline_activate_flag", offineActivate).commit();
    }

    public String getOfflineActivateFlag() {
        return this.getPrefs().getString("offline_activate_flag", "");
    }

    public void setCmSleepTime(int cmSleepTime) {
        this.getEditor().putInt("cm_sleep_time", cmSleepTime).commit();
    }

    public int getCmSleepTime() {
        return this.getPrefs().getInt("cm_sleep_time", 0);
    }

    /**
     * Keys are built from appKey, e.g. appKey "abc" stores under "abc_info". The email and phone
     * accessors below use the _server_email and _server_phone suffixes the same way.
     */
    public void setServerInfo(String appKey, String serverInfo) {
        this.getEditor().putString(appKey + "_info", serverInfo).commit();
    }

    public String getServerInfo(String appKey) {
        return this.getPrefs().getString(appKey + "_info", "");
    }

    public void setServerEmail(String appKey, String serverEmail) {
        this.getEditor().putString(appKey + "_server_email", serverEmail).commit();
    }

    public String getServerEmail(String appKey) {
        return this.getPrefs().getString(appKey + "_server_email", "");
    }

    public void setServerPhone(String appKey, String serverPhone) {
        this.getEditor().putString(appKey + "_server_phone", serverPhone).commit();
    }

    public String getServerPhone(String appKey) {
        return this.getPrefs().getString(appKey + "_server_phone", "");
    }

    public void setAsrLogPath(String logPath) {
        this.getEditor().putString("asr_log_path", logPath).commit();
    }

    public String getAsrLogPath() {
        return this.getPrefs().getString("asr_log_path", "");
    }

    public void setDeviceAuthSn(String sn) {
        this.getEditor().putString("device_auth_sn", sn).commit();
    }

    public String getDeviceAuthSn() {
        return this.getPrefs().getString("device_auth_sn", "");
    }

    public void setDeviceLangSn(String sn) {
        this.getEditor().putString("device_lang_sn", sn).commit();
    }

    public String getDeviceLangSn() {
        return this.getPrefs().getString("device_lang_sn", "");
    }

    /**
     * Created once from getPrefs and handed to every setter. The method is final, so subclasses
     * cannot replace the lazy lookup.
     */
    public final SharedPreferences.Editor getEditor() {
        if (prefsEditor == null) {
            prefsEditor = this.getPrefs().edit();
        }
        return prefsEditor;
    }

    /**
     * Opens sp_conf.txt on first use and caches the handle; MODE_PRIVATE limits the file to this
     * app.
     */
    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            // appContext must already be set by getInstance before the
            // first read or write.
            prefs = appContext.getSharedPreferences("sp_conf.txt", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
