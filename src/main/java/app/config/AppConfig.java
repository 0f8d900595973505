/*
 * Gathers the app's shared settings behind one eagerly created instance, so every caller of
 * getInstance() reads and writes the same four nested objects. LanguageSettings answers build
 * questions from one international flag, from ServerUrls and from the installed package.
 * TtsSettings and RunInfo are plain mutable holders that screens write as the device and the
 * session change. UserInfo reads the stored login token on each call. Values from ServerUrls are
 * read at each call, so getBaseUrl returns null until ServerUrls.load has run.
 */
package app.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allens.lib_base.app.BaseApplication;
import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_base.enums.AsrEnum;

/**
 * App-wide settings: the build settings (languageSettings), the connected device's settings
 * (ttsSettings), the running state (runInfo) and the logged-in user (userInfo).
 */
public class AppConfig {
    /**
     * Built during class initialisation, which the JVM runs once, so no lazy check is needed.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * Public as well as reachable through getLanguageSettings(); both give the same object.
     */
    public final LanguageSettings languageSettings = new LanguageSettings();
    /**
     * Each nested holder is created once with the instance and never replaced, so a reference kept
     * by a caller stays current.
     */
    private final TtsSettings ttsSettings = new TtsSettings();
    private final RunInfo runInfo = new RunInfo();
    private final UserInfo userInfo = new UserInfo();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public LanguageSettings getLanguageSettings() {
        return languageSettings;
    }

    public TtsSettings getTtsSettings() {
        return ttsSettings;
    }

    public RunInfo getRunInfo() {
        return runInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Root directory of the app's stored files (the app's files dir). */
    public String getStorageDir() {
        // Needs BaseApplication.instance to be set; the path is looked up again at each call.
        return BaseApplication.instance.getFilesDir().getAbsolutePath();
    }

    /** The app id the TTS engines are started with. */
    public String getAppKey() {
        return ServerUrls.primaryKey;
    }

    public static class LanguageSettings {
        /** The build setting: international build (true) or domestic build. */
        private boolean international = true;

        /**
         * isInternational, isOverseas, isInter and shouldShowWelcome all return the same flag and
         * isUnregisterEnabled returns its opposite, so changing the flag changes all five answers
         * together.
         */
        public boolean isInternational() {
            return international;
        }

        public boolean isOverseas() {
            return international;
        }

        public boolean isInter() {
            return international;
        }

        /** The international build goes on to the device choice without a login. */
        public boolean shouldShowWelcome() {
            return international;
        }

        /** Account deletion belongs to the domestic account. */
        public boolean isUnregisterEnabled() {
            return !international;
        }

        public boolean isSimpleMode() {
            return false;
        }

        public boolean isForceUpdate() {
            return false;
        }

        public boolean isOfflineMode() {
            return false;
        }

        /**
         * Null until ServerUrls.load(context) has run, since baseUrl has no initial value.
         */
        public String getBaseUrl() {
            return ServerUrls.baseUrl;
        }

        public String getLanguage() {
            return ServerUrls.languageCode;
        }

        public String getAppName() {
            // The label is loaded through the package manager on each call, so it follows the
            // current locale's resources.
            return BaseApplication.instance.getApplicationInfo().loadLabel(BaseApplication.instance.getPackageManager()).toString();
        }

        public String getAppVersion() {
            return getVersionName();
        }

        public String getVersionName() {
            return packageInfo().versionName;
        }

        public int getVersionCode() {
            return packageInfo().versionCode;
        }

        /** The build number (version code): the build holds no other source revision. */
        public String getGitVersion() {
            // For a version code of 42 this returns "42".
            return String.valueOf(getVersionCode());
        }

        private static PackageInfo packageInfo() {
            // Flags 0 asks for no extra package data; only the name and version fields are used
            // here.
            try {
                return BaseApplication.instance.getPackageManager().getPackageInfo(BaseApplication.instance.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package is installed while it runs, so a miss becomes an unchecked
                // error rather than a null result.
                throw new IllegalStateException(e);
            }
        }
    }

    public static class TtsSettings {
        /**
         * Stays Version1 until a connected device's version is set.
         */
        private BleDeviceVersion deviceVersion = BleDeviceVersion.Version1;
        private String sn;
        private boolean record;
        private int skuType;

        public BleDeviceVersion getDeviceVersion() {
            return deviceVersion;
        }

        public void setDeviceVersion(BleDeviceVersion deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setRecord(boolean record) {
            this.record = record;
        }

        public void setSkuType(int skuType) {
            this.skuType = skuType;
        }
    }

    public static class RunInfo {
        private AsrEnum asrState = AsrEnum.None;
        /** Days left of a time-limited authorisation (written as remain days, read as check days). */
        private int remainDays;
        private int fragmentChangeFlag;
        /**
         * Written by MainPresenter.showTab with the shown tab's index, 0 to 3.
         */
        private int currentShowIndex;
        private boolean wifiConnected;

        public AsrEnum getAsrState() {
            return asrState;
        }

        public void setAsrState(AsrEnum asrState) {
            this.asrState = asrState;
        }

        public void setRemainDays(int remainDays) {
            this.remainDays = remainDays;
        }

        public int getCheckDays() {
            return remainDays;
        }

        public int getFragmentChangeFlag() {
            return fragmentChangeFlag;
        }

        public void setFragmentChangeFlag(int fragmentChangeFlag) {
            this.fragmentChangeFlag = fragmentChangeFlag;
        }

        public int getCurrentShowIndex() {
            return currentShowIndex;
        }

        public void setCurrentShowIndex(int currentShowIndex) {
            this.currentShowIndex = currentShowIndex;
        }

        public void setWifiConnected(boolean wifiConnected) {
            this.wifiConnected = wifiConnected;
        }

        public String getLanguage() {
            // Same value as LanguageSettings.getLanguage(): the system language, fixed when
            // ServerUrls was initialised.
            return ServerUrls.languageCode;
        }
    }

    public static class UserInfo {
        /** The login token the screens store as "User_Token". */
        public String getToken() {
            return SpStore.get("User_Token", "");
        }
    }
}
