/*
 * Manages offline language resource packs. It reads the pack list from the "off_model" service
 * config, downloads each pack as a zip, checks its MD5, unzips it under a shared root directory
 * and then activates the offline engine for a language pair. downloaderMap holds one MyDownloader
 * per configured pack: the shared "base" pack plus one per language. languageMap holds one
 * MyOfflineLanguage per LANGUAGES row, and a language needs both the base pack and its own pack.
 * setUnzippedDir must be called first, because initialize does nothing until unzipDir is set. All
 * events go to the single IOfflineLanguageCallBack, and currentLanguage decides which language
 * base-pack events are reported under.
 */
package com.cm.speech.localservice.offline.sdk.resouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.offline.CmYoudaoOffline;
import com.cm.speech.localservice.offline.CmYoudaoOfflineSDK;
import com.cm.speech.localservice.offline.sdk.downloader.EmDownloadService;
import com.cm.speech.localservice.offline.sdk.downloader.EmDownloader;
import com.cm.speech.localservice.offline.sdk.offline.YoudaoSdkManager;
import com.cm.speech.localservice.offline.sdk.util.DownloadUtils;
import com.cm.speech.localservice.offline.sdk.util.Utils;

import app.speech.asr.LangConverter;
import app.speech.asr.NetworkStatus;
import app.asr.SpConfig;
import app.baseconfig.SdkInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CmDownloadManager {
    public Context context;
    /**
     * 基础语言简写
     */
    public static final String NAME_BASE = "base";
    /**
     * 英语简写
     */
    public static final String NAME_EN = "en";
    /**
     * 韩语简写
     *
     */
    public static final String NAME_KO = "ko";
    /**
     * 日语简写
     *
     */
    public static final String NAME_JP = "jp";
    /**
     * 可用资源列表
     */
    public static final String[][] LANGUAGES = new String[][]{
            {"zh-"+NAME_EN, NAME_EN},
            {"zh-"+NAME_KO, NAME_KO},
            {"zh-"+NAME_JP, NAME_JP},
    };
    /**
     * MD5文件存放路径
     */
    public String md5FilePath;
    /**
     * 资源解压文件存放路径
     */
    public static volatile String unzipDir;


    public static final String TAG = "CmDownloadManager";

    /**
     * Single-thread executor used only by startToDelOldFiles, so deletions of the delete folder
     * run one at a time off the caller's thread.
     */
    public static ExecutorService service = Executors.newSingleThreadExecutor();
    /**
     * Single-thread executor shared by checkExist and startActivate, so file checks and
     * activations of all languages run one after another, never in parallel.
     */
    public final static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 原始下载管理器
     * */
    public EmDownloadService downLoadService;
    /**
     * 下载/解压管理器列表
     * */
    public Map<String, MyDownloader> downloaderMap = new ConcurrentHashMap<String, MyDownloader>();

    /**
     * Set while a delete task is queued or running; startToDelOldFiles schedules no further task
     * until the task's finally block clears it.
     */
    public static volatile boolean isDeleteingOldFiles = false;

    public static CmDownloadManager manager = null;

    /**
     * Creates the instance on the first call with the given context; later calls ignore their
     * argument and return the same object.
     */
    public static CmDownloadManager getManager(Context context) {
        if (manager == null) {
            synchronized (CmDownloadManager.class) {
                if (manager == null)
                    manager = new CmDownloadManager(context);
            }
        }
        return manager;
    }

    /**
     * 语言名称和语言对象的映射
     * */
    public Map<String, IOfflineLanguage> languageMap = new ConcurrentHashMap<String, IOfflineLanguage>();

    /**
     * 正在处理中（下载或激活）的语言
     * */
    public MyOfflineLanguage currentLanguage = null;
    /**
     * Receives the progress, error and result events; events sent behind a null check are dropped
     * while it is unset.
     */
    public IOfflineLanguageCallBack callBack;
    /**
     * Set to true directly by initialize() and by invokeOnInitialized once every downloader
     * reports a loaded URL; once it is true, invokeOnInitialized returns at once.
     */
    public boolean initialized = false;
    /**
     * The "off_model" object from the service config; its "info" array lists the packs, and each
     * entry is read for name, version, url, md5 and size.
     */
    public JSONObject offlineParam;

    /**
     * Download failure codes passed to onDownloadFailure. The unzip codes below reuse the same
     * numbers but go only to onUnZipFailed, so the callback method tells them apart.
     */
    public final int ERROR_DOWNLOAD_SPACE_IS_SMALL = -1;
    public final int ERROR_DOWNLOAD_NETWORKERROR = -2;
    public final int ERROR_UNZIP_SPACE_IS_SMALL = -1;
    public final int ERROR_UNZIP_OTHER = -2;

    /**
     * Value written to the global offline activation flag after a successful activation; the
     * re-activation check compares the stored flag with it.
     */
    public final String youdaoTAG = "1";


    public CmDownloadManager(Context context) {
        this.context = context.getApplicationContext();

        _loadBaseconfig();
    }

    /**
     * Builds files/offline/md5/ under app storage, ending in a separator so a version folder can
     * be appended directly; a path that is already set is kept.
     */
    private void _initMd5Path() {
        CLog.d(TAG, "_initMd5Path");
        if (TextUtils.isEmpty(md5FilePath)) {
            md5FilePath = context.getFilesDir() + File.separator + "offline" + File.separator + "md5" + File.separator;
        }
    }

    /**
     * Reads the off_model object once; if the service config is missing or lacks that key,
     * offlineParam stays null and the next call tries again.
     */
    private void _loadBaseconfig() {
        CLog.d(TAG, "_loadBaseconfig");
        if (offlineParam == null) {
            JSONObject services = SdkInitializer.getServiceConfig(context);
            if (services != null && services.containsKey("off_model")) {
                offlineParam = services.getJSONObject("off_model");
            }
        }
    }

    /**
     * 初始化下载信息
     * */
    private synchronized void _loadDownloaders() {
        // The service doubles as the already-loaded marker, so the downloaders are built once per
        // instance even when initialize() runs several times.
        if (downLoadService != null)
            return;

        _loadBaseconfig();

        CLog.d(TAG, "_loadDownloaders");
        // The service is started before the info array is checked, so it exists even when no packs
        // are configured.
        downLoadService = new EmDownloadService(4);
        downLoadService.start();

        JSONArray json_info = getOfflineParam().getJSONArray("info");
        // An empty or missing info array leaves downloaderMap empty, so no language can find its
        // downloaders.
        if (json_info == null || json_info.size() <= 0) {
            return;
        }
        JSONObject jsonObject;
        MyDownloader unzipDownloader;

        String baseUrl = SdkInitializer.getStorageUrl(context);

        String language, version;

        File stateDir = new File(context.getFilesDir(), "offlineState");
        File downloadedPath = new File(context.getFilesDir(), "offlineFiles");
        stateDir.mkdirs();
        downloadedPath.mkdirs();
        for (int i = 0; i < json_info.size(); i++) {
            jsonObject = json_info.getJSONObject(i);

            // Names are lowercased so that a name given in upper case still matches the NAME_*
            // keys used by setConfig and MyOfflineLanguage.getDownloader.
            language = jsonObject.getString("name").toLowerCase();
            version = jsonObject.getString("version");

            // The state file name ties saved progress to one pack version: name en with version 3
            // gives offlineState/en_3.txt, so a new version uses a different state file.
            unzipDownloader = new MyDownloader(new File(stateDir, language + "_" + version + ".txt").toString(), true);
            unzipDownloader.setConfig(language, version, jsonObject, downloadedPath);

            // For storage URL S, pack url path P, name en and version 3, the download URL becomes
            // S + P + "?language=en&version=3".
            unzipDownloader.setBaseUrl(baseUrl+json_info.getJSONObject(i).getString("url")+"?language="+language+"&version="+version);
            unzipDownloader.setVerson(version);
            unzipDownloader.setMd5(jsonObject.getString("md5"));

            // Keyed by the name kept in the downloader's state, which setConfig makes the
            // lowercased config name when the state holds none or the same one, e.g. "base" or
            // "en".
            downloaderMap.put(unzipDownloader.getName(), unzipDownloader);
        }

    }

    /**
     * 初始化语言资源
     * */
    private void _loadLanguages() {
        CLog.d(TAG, "_loadLanguages");
        // Builds one language object per LANGUAGES row, keyed by the pair name such as "zh-en";
        // each call replaces the existing objects, so their in-memory download and activation
        // flags start over.
        for (String[] info : LANGUAGES) {
            MyOfflineLanguage language = new MyOfflineLanguage(info);
            languageMap.put(info[0], language);
        }
    }

    /**
     * 获取base的下载/解压管理器
     * @return base的下载/解压管理器
     */
    private MyDownloader getBaseDownloader() {
        return downloaderMap.get(NAME_BASE);
    }

    /**
     * 获取离线包配置参数，尚未加载时先加载
     * @return 离线包配置参数
     */
    private JSONObject getOfflineParam(){
        if (offlineParam == null)
            _loadBaseconfig();
        return offlineParam;
    }

    /**
     * 初始化完成时发起回调
     * */
    private synchronized void invokeOnInitialized() {
        // Reports only after every downloader has tried to load its URL. A null urlLoaded means
        // one is still pending, so nothing is reported yet, and the first false reports failure.
        // With an empty downloaderMap the loop passes and success is reported.
        if (initialized)
            return;

        for (MyDownloader downloader : downloaderMap.values()) {
            if (downloader.urlLoaded == null)
                return;

            if (!downloader.urlLoaded) {
                initialized = false;
                if (callBack != null)
                    callBack.onInitialized(false);
                return;
            }
        }
        initialized = true;
        if (callBack != null)
            callBack.onInitialized(true);
    }

    /**
     * 检测该路径所在空间大小是否比totalLength多
     * @param path 被检测的路径
     * @param totalLength path所需要的空间大小
     * @return 如果该路径所在空间大小足够totalLength，则返回true，否则返回false
     */
    private boolean isSpaceEnough(String path, long totalLength){
        // Checks free space on the filesystem holding the parent of path; the parent is created
        // first so that StatFs has an existing directory to query.
        if (TextUtils.isEmpty(path)) {
            CLog.d(TAG, "path is empty:" + path);
            return false;
        }

        File f = new File(path);
        String absPath = f.getParentFile().getPath();
        f.getParentFile().mkdirs();
        Log.d(TAG, "path is:" + absPath);
        // sp大小检验
        StatFs fs = new StatFs(absPath);
        // Free bytes are available blocks times block size, e.g. 25,000 blocks of 4,096 bytes give
        // 102,400,000 bytes.
        long total = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        Log.d(TAG, "space available:" + total + ";totallength:" + totalLength);
        // The comparison is strict, so free space exactly equal to the need counts as not enough.
        // Callers pass a multiple of the pack size: twice it before download and four times it
        // before unzip.
        return total > totalLength;
    }

    /**
     * Moves f into a sibling folder named delete under a unique name instead of deleting it in
     * place, then schedules background deletion of that folder; a null or missing f is left alone.
     */
    private void renameFile(File f){
        Log.d(TAG, "renameFile");
        if (f == null || !f.exists()){
            return;
        }
        Log.d(TAG, "renameFile : " + f.getName());
        File deleteDir = new File(f.getParent(), "delete");

        if (!deleteDir.exists()) {
            deleteDir.mkdirs();
        }
        // Appending the current millisecond count keeps repeated renames of the same folder from
        // colliding inside the delete folder.
        String newFileName=f.getName() +System.currentTimeMillis();
        File target = new File(deleteDir,newFileName);
        boolean result = f.renameTo(target);
        Log.d(TAG, "rename "+newFileName +" ;; deleteDir::" +target +" ;;result:" +result);
        if (!deleteDir.exists()){
            Log.d(TAG, "startToDelOldFiles file is not exist: " + deleteDir.getAbsolutePath());
            return;
        }
        startToDelOldFiles();
    }

    /**
     * 删除过期的解压文件
     */
    public static synchronized void startToDelOldFiles() {
        // Static so it can run before any instance exists. It acts only on unzipDir/delete, where
        // renameFile puts folders from the unzip root, and returns early when a deletion is
        // running or the folder is missing or empty.
        Log.d(TAG, "startToDelOldFiles ");
        if (isDeleteingOldFiles) {
            return;
        }
        final File deleteDir = new File(unzipDir, "delete");
        if (!deleteDir.exists() || deleteDir.listFiles().length == 0) {
            return;
        }
        // The flag is raised before the task is queued, and the method is synchronized, so two
        // callers cannot both schedule a deletion.
        isDeleteingOldFiles = true;
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.deleteDir(deleteDir);
                } catch (Exception e) {
                    Log.d(TAG, "startToDelOldFiles error:"+e.getMessage());
                } finally {
                    isDeleteingOldFiles = false;
                }
            }
        });
    }

    /**
     * 激活有道离线引擎
     * @param context 上下文
     */
    public void activateYouDao(Context context) {
        Log.d(TAG, "activateYouDao");
        // Runs only when the stored activation flag differs from youdaoTAG. It drops three saved
        // licence entries and re-activates just the first downloaded language, in whatever order
        // the ConcurrentHashMap yields its values.
        if (!TextUtils.equals(youdaoTAG, SpConfig.getInstance(context).getOfflineActivateFlag())) {// 如果未激活就清除旧的证书记录并重新激活
            Log.d(TAG, "youdao clearLicence");
            SharedPreferences sharedPreferences = context.getSharedPreferences("OFFLINE_TABLE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit() writes synchronously, so the entries are gone before activation is queued
            // below.
            editor.remove("OFFLINE_ID_KEY_2").remove("OFFLINE_ID_KEY_5").remove("OFFLINE_ID_KEY_7").commit();

            Collection<IOfflineLanguage> languages = getManager(context).getLanguages();
            boolean first = true;
            for (IOfflineLanguage language : languages) {
                Log.d(TAG, language.getName() + ":isdownloaded:" + language.isDownloaded());
                if (language.isDownloaded() && first) {
                    // Clearing the persisted flag under name + "act" makes isActivated report
                    // false unless the in-memory activated field is already true.
                    DownloadUtils.setActivated(context, language.getName() + "act", false);
                    Log.d(TAG, "isactivated:" + language.isActivated());
                    language.startActivate();
                    first = false;
                }
            }
        }
    }

    /**
     * 获取语言资源
     * @param key 语言资源名称
     * @return 该语言资源的管理器
     */
    public IOfflineLanguage getLanguage(String key) {
        // A missing key triggers a config reload and initialize(); if unzipDir is still unset,
        // initialize() does nothing and null is returned. Keys are pair names such as "zh-en".
        if (languageMap.get(key) == null) {
            _loadBaseconfig();
            initialize();
        }
        return languageMap.get(key);
    }

    /**
     * 获取当前完整的资源对象列表
     * @return 当前可用的完整的资源对象列表
     */
    public Collection<IOfflineLanguage> getLanguages() {
        return languageMap.values();
    }

    /**
     * 初始化语言资源及其下载/解压管理器
     */
    public void initialize() {
        CLog.d(TAG, "initialize");
        // unzipDir is the only precondition; without it neither downloaders nor languages are
        // created.
        if (!isReadyForInitialize())
            return;

        _loadDownloaders();
        // 获取语言资源
        _loadLanguages();
        // 设定MD5文件保存路径
        _initMd5Path();
        // This marks initialisation done without waiting for invokeOnInitialized.
        initialized = true;
    }

    /**
     * 是否初始化成功
     * @return 如果已经初始化，返回true，否则返回false
     */
    public boolean isInitialized() {
        return initialized;
    }

    public boolean isReadyForInitialize(){
        if (TextUtils.isEmpty(unzipDir)){
            return false;
        }
        return true;
    }

    public void setLanguageCallback(IOfflineLanguageCallBack offlineLanguageCallBack) {
        this.callBack = offlineLanguageCallBack;
    }

    /**
     * 设置资源解压之后的根目录
     * @param path 资源解压之后的根目录
     * @return 如果可以设置目录成功，返回true，否则false
     */
    public boolean setUnzippedDir(String path) {
        // Rejects a path that is an existing regular file; otherwise the path becomes the unzip
        // root, is created, and initialization runs.
        Log.d(TAG, "set path:" + path);
        File file = new File(path);
        if (file.isFile()) {
            return false;
        }
        unzipDir = path;
        file.mkdirs();
        initialize();
        return true;
    }

    /**
     * 语言资源管理（接口实现）
     */
    private class MyOfflineLanguage implements IOfflineLanguage {
        /**
         * downloading and activating live only in this object; activated is also persisted through
         * DownloadUtils.
         */
        public boolean downloading = false;
        public boolean downloaded = false;
        public boolean activating = false;
        public boolean activated = false;

        /**
         * Row from LANGUAGES: index 0 is the pair name used as the language key, index 1 is the
         * short name used as the downloader key and passed to the engine.
         */
        public String[] lang;

        public MyOfflineLanguage(String[] lang) {
            this.lang = lang;
        }

        /**
         * Runs on executorService. Both packs must be downloaded. The base and language packs are
         * then unzipped in that order, either failure ending the attempt, and the engine is
         * activated for the short-name language paired with ZH unless the SDK manager already
         * reports everything activated.
         */
        private void doActivate() {
            CLog.d(TAG, "doActivate:"+getName());
            if (!isDownloaded()) {
                callBack.onActivatedResult(this, false);
                return;
            }

            // Set before unzipping because the unzip callbacks report failures under
            // currentLanguage.
            currentLanguage = this;

            if (activated) {
                callBack.onActivatedResult(this, true);
                return;
            }

            activating = true;

            CLog.d(TAG, "doActivate:getBaseDownloader:"+getName());
            // doUnzip sends its own onUnZipFailed on a space or extraction failure; here only the
            // activating flag is reset, and no activation result is sent.
            if (!getBaseDownloader().doUnzip()) {
                activating = false;
                return;
            }

            CLog.d(TAG, "doActivate:getDownloader:"+getName());
            if (!getDownloader().doUnzip()) {
                activating = false;
                return;
            }

            if(callBack != null) {
                callBack.onUnZipSuccess(this);
            }
            CLog.d(TAG, "doActivate:isAllActivited:"+getName());

            // When the SDK manager already reports all activated, the flag is persisted and
            // success is reported without calling the engine again.
            if (YoudaoSdkManager.isAllActivited()) {
                activating = false;
                activated = true;
                DownloadUtils.setActivated(context, getName() + "act", activated);
                if (callBack != null) {
                    CLog.d(TAG, "doActivate:返回激活结果:"+getName()+";activated:"+ activated);
                    callBack.onActivatedResult(this, YoudaoSdkManager.isAllActivited());
                }
                return;
            }

            String configLang;
            List<String> langs = new ArrayList<>();
            Log.d(TAG, "lang0:"+lang[0]+";lang1:"+lang[1]);
            configLang=lang[1];
            langs.add(configLang);
            configLang="ZH";
            langs.add(configLang);

            CLog.d(TAG, "doActivate:before"+getName());
            // Both the short name and ZH go through LangConverter to the engine's codes; the
            // result comes back through this callback.
            CmYoudaoOfflineSDK.doActivate(context, LangConverter.convert(lang[1]), LangConverter.convert("ZH"), new CmYoudaoOffline.InitializeCallback() {

                @Override
                public void onError(int i, String s) {
                    if (callBack != null) {
                        callBack.onActivatedResult(MyOfflineLanguage.this, false);
                    }
                }
                @Override
                public void onSuccess() {
                    CLog.d(TAG, "doActivate:"+getName()+"true");
                    // On success the persisted activated flag, the installed version under the
                    // short name (e.g. "en" from "zh-en") and the global flag are saved, so the
                    // next re-activation check is skipped.
                    DownloadUtils.setActivated(context, getName() + "act", true);
                    DownloadUtils.setCurrentVersion(context, getName().split("-")[1], getNewVersion());
                    SpConfig.getInstance(context).setOfflineActivateFlag(youdaoTAG);

                    if (callBack != null) {
                        callBack.onActivatedResult(MyOfflineLanguage.this, true);
                    }
                }
            });
        }

        @Override
        public void checkExist() {
            // Checks on executorService that the MD5 list files for the current version exist and
            // pass DownloadUtils.checkFileName. Any failure cleans the affected downloaders and
            // reports false, and nothing runs while no callback is set.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        // For "zh-en" with stored version 3 the language list is md5FilePath +
                        // "3/EN.md5", the same name doUnzip uses when it writes that list.
                        File languageList = new File(md5FilePath+getCurrentVersion()+File.separator, getName().split("-")[1].toUpperCase() + ".md5");
                        if(!languageList.exists()) {
                            Log.d(TAG, "check file is:" + languageList.getAbsolutePath());
                            callBack.onFileExit(MyOfflineLanguage.this, false);
                            getDownloader().clean();

                            return;
                        }

                        if (!DownloadUtils.checkFileName(languageList.getAbsolutePath())){
                            getDownloader().clean();
                            callBack.onFileExit(MyOfflineLanguage.this, false);
                            return;
                        }

                        // The base list is named ZH.md5, the name doUnzip gives the base pack; a
                        // bad base list cleans both downloaders because the language cannot work
                        // without base.
                        File baseList = new File(md5FilePath+getCurrentVersion()+File.separator, getName().split("-")[0].toUpperCase() + ".md5");
                        if(!baseList.exists()) {
                            Log.d(TAG, "check file is:" + baseList.getAbsolutePath());
                            getDownloader().clean();
                            getBaseDownloader().clean();
                            callBack.onFileExit(MyOfflineLanguage.this, false);
                            return;
                        }
                        if (!DownloadUtils.checkFileName(baseList.getAbsolutePath())){
                            getDownloader().clean();
                            getBaseDownloader().clean();
                            callBack.onFileExit(MyOfflineLanguage.this, false);
                        } else {
                            callBack.onFileExit(MyOfflineLanguage.this, true);
                        }
                    }
                }
            });


        }

        @Override
        public String getCurrentVersion() {
            // Version stored under the short name, e.g. "en"; it is written after a successful
            // unzip or activation.
            return DownloadUtils.getCurrentVersion(context, getName().split("-")[1]);
        }

        @Override
        public int getDownloadPercent() {
            CLog.d(TAG, " :getDownloadPercent:"+getName());
            if (!downloading)
                return 0;

            // Weights base at 30% and the language pack at 70%: base 100 and language 50 give 30 +
            // 35 = 65. Returns 0 unless startDownload has set downloading.
            return (int) (getBaseDownloader().getDownloadPercent() * 0.3 + getDownloader().getDownloadPercent() * 0.7);
        }

        public MyDownloader getDownloader() {
            return downloaderMap.get(lang[1]);
        }
        @Override
        public String getName() {
            return lang[0];
        }

        @Override
        public String getNewVersion() {
            return getDownloader().getVersion();
        }

        @Override
        public long getResourceSize() {
            // Counts only the language pack's size; the shared base pack is not included.
            return getDownloader().getTotalLength();
        }

        @Override
        public boolean isActivated() {
            if (activated)
                return true;

            // Falls back to the persisted flag under pair name + "act", e.g. "zh-enact", so a new
            // language object still sees an earlier activation.
            return DownloadUtils.getActivated(context, getName() + "act");
        }

        @Override
        public boolean isActivating() {
            return activating && !activated;
        }

        @Override
        public boolean isDownloaded() {
            CLog.d(TAG, " :isDownloaded:"+getBaseDownloader().isDownloaded()+";currenet:"+getDownloader().isDownloaded());
            // Both the shared base pack and the language's own pack must be complete.
            return getBaseDownloader().isDownloaded() && getDownloader().isDownloaded();
        }

        @Override
        public boolean isDownloading() {
            return !downloaded && downloading;
        }

        @Override
        public void startActivate() {
            if (!isDownloaded())
                return;

            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    doActivate();
                }
            });
        }

        @Override
        public void startDownload() {
            CLog.d(TAG, "startDownload:startDownload:"+getName());
            // With no network it fails at once with the network error code and leaves downloading
            // unset.
            if (!DownloadUtils.isNetworkConnected(context)) {
                if (callBack != null) {
                    callBack.onDownloadFailure(this, ERROR_DOWNLOAD_NETWORKERROR);
                }
                return;
            }

            downloading = true;
            currentLanguage = this;
            final MyDownloader baseDownloader = getBaseDownloader();
            CLog.d(TAG, "startDownload:base isDownloaded:"+getName());
            // Base is fetched first, and its onDownloadEnd then starts this language's pack, so
            // one call downloads both in sequence. If both are already done, success is reported
            // at once.
            if (baseDownloader != null && !baseDownloader.isDownloaded()) {
                baseDownloader.startDownLoadLangRes(downLoadService);
            } else {
                CLog.d(TAG, "startDownload:self isDownloaded:"+getName());
                final MyDownloader downloader = getDownloader();
                if (downloader != null && !downloader.isDownloaded()) {
                    downloader.startDownLoadLangRes(downLoadService);
                } else {
                    CLog.d(TAG, "startDownload:self and base isDownloaded:"+getName());
                    if (callBack != null) {
                        callBack.onDownloadSuccess(this);
                    }
                }
            }
        }

        @Override
        public void stopActivate() {
            // Only clears the flag; a doActivate already running on executorService is not
            // interrupted.
            activating = false;
        }

        @Override
        public void stopDownload() {
            getDownloader().stop();
            // base为各语言公用，只有当前处理的语言才停止base的下载
            if (currentLanguage == this)
            getBaseDownloader().stop();
        }
    }


    /**
     * 语言资源下载/解压管理器
     */
    private class MyDownloader extends EmDownloader {
        /**
         * Key of the boolean, in the JSON kept as the downloader's state data, that records
         * whether the zip was unzipped.
         */
        public static final String KEY_UNZIP = "unzipped";
        public String md5;

        public String url;

        public String version;

        public String lang = null;

        /**
         * Tri-state: null until getLanguageUrl has run, then whether starting the download
         * succeeded; invokeOnInitialized waits while any downloader still holds null.
         */
        public volatile Boolean urlLoaded = null;


        /**
         * MD5 list file for this pack, created on the first extracted entry and reused for later
         * entries.
         */
        public File md5File = null;

        /**
         * Last seen connectivity, used by onDownloadError to report a network loss once rather
         * than on every error.
         */
        public volatile boolean isLastNetAvailable = true;

        public void setMd5(String md5){
            this.md5 = md5;
        }

        public MyDownloader(String stateFileName, boolean b) {
            super(stateFileName, true);
        }

        /**
         * Creates and starts the shared service if the outer field is still null, so a download
         * can start before _loadDownloaders has run.
         */
        private EmDownloadService getDownloadService() {
            if (downLoadService == null) {
                downLoadService = new EmDownloadService(4);
                downLoadService.start();
            }
            return downLoadService;
        }

        private void getLanguageUrl(final EmDownloadService downloadService, final String url) {
            needDownload = true;

            // Needs more than twice the pack size free where the zip is stored, e.g. over 200 MB
            // for a 100 MB pack.
            if (!isSpaceEnough(getDownloadedFile(), getTotalLength()*2)){
                if (callBack != null) {
                    callBack.onDownloadFailure(currentLanguage, ERROR_DOWNLOAD_SPACE_IS_SMALL);
                }
                return;
            }

            setDownloadUrl(url);
            try {
                // Allows one retry; a second exception sets urlLoaded to false and lets
                // invokeOnInitialized report failure.
                start(getDownloadService());
            } catch (Exception e) {
                try {
                    start(getDownloadService());
                } catch (Exception e1) {
                    Log.d(TAG, "start failed", e1);
                    urlLoaded = false;
                    invokeOnInitialized();
                    return;
                }
            }
            // One of the two start attempts went through.
            urlLoaded = true;
            invokeOnInitialized();
        }

        private void setBaseUrl(String url) {
            this.url = url;
        }

        /**
         * 执行解压操作
         * @return 如果可以解压返回true，否则返回false
         */
        public synchronized boolean doUnzip() {
            // Extracts into a fresh folder under unzipDir/temple and records each saved file in
            // the MD5 list. On success it moves the files into unzipDir, marks the state unzipped,
            // deletes the zip and stores the new version. Being synchronized, it never runs twice
            // at once on the same pack.
            Log.e(TAG, "doUnzip");
            if (isUnzipped())
                return true;
            Log.e(TAG, "is not Unzipped");

            // Unzip needs more than four times the pack size free, e.g. over 400 MB for a 100 MB
            // pack.
            if (!isSpaceEnough(unzipDir, getTotalLength()*4)){
                Log.d(TAG, "space is not enough");
                if (callBack != null) {
                    callBack.onUnZipFailed(currentLanguage,  ERROR_UNZIP_SPACE_IS_SMALL);
                }
                return false;
            }
            // md5
            File downloadedFile = new File(getDownloadedFile());
            // setConfig names the zip name_version.zip: en_3.zip gives language EN and version 3,
            // while base_3.zip maps to ZH, so the list file is md5FilePath + "3/EN.md5" or
            // "3/ZH.md5".
            String[] split = downloadedFile.getName().split("_");
            String language = split[0].toUpperCase();

            if (language.equalsIgnoreCase(NAME_BASE))
                language = "ZH";
            String version = split[1].substring(0, split[1].lastIndexOf("."));
            final String fileNames = md5FilePath + version + File.separator + language + ".md5";

            // Each run unzips into temple/<millis>; any earlier temple folder is first moved to
            // unzipDir/delete and removed in the background.
            File temp = new File(unzipDir, "temple");
            String unZipName = System.currentTimeMillis()+"";
            final File unZipTempleDir = new File(temp, unZipName);

            renameFile(temp);
            CmZipTool zipTool = new CmZipTool(0, downloadedFile, unZipTempleDir.getAbsolutePath(), new CmZipTool.UnZipCallBack() {
                @Override
                public void onFailed(int id, String shortName) {
                    Log.d(TAG, "onFailed");
                    setUnzipped(false);
                    if (callBack != null) {
                        callBack.onUnZipFailed(currentLanguage,  ERROR_UNZIP_OTHER);
                    }
                }

                @Override
                public void onSaveFile(String shortName, String fileAbsPath) {
                    Log.d(TAG, "onSaveFile:"+shortName+";file:"+fileAbsPath);
                    if (!TextUtils.isEmpty(shortName)) {

                        if(md5File == null) {
                            Log.d(TAG, "file name is : "+fileNames);
                            md5File = new File(fileNames);
                        }

                        // Stores each extracted path with the temple segment removed, so the list
                        // names paths outside the temporary folder.
                        DownloadUtils.saveFileName(fileAbsPath.replace(File.separator+"temple", ""), md5File.getAbsolutePath());
                    }
                }

                @Override
                public void onSuccess(int id, String shortName, long count, String lastEntryName) {
                    Log.e(TAG, "unzip onSuccess:" + shortName);

                    // The installed version comes from currentLanguage, and the previous version's
                    // list path is derived by swapping that version into the new list path.
                    String crVersion = currentLanguage.getCurrentVersion();

                    String oldFileName = fileNames.replaceAll(version, crVersion);
                    Log.d(TAG, "当前文件："+fileNames+";老文件："+oldFileName);
                    File oldList = new File(oldFileName);
                    // Only when the installed version differs and its list exists are the files
                    // named in the old list deleted, followed by the list itself.
                    if (!crVersion.equalsIgnoreCase(version)&& oldList.exists()){
                        Log.d(TAG, "old file 存在，需要删除");
                        DownloadUtils.deleteFiles(oldList.getAbsolutePath());
                        oldList.delete();
                    }

                    // The pack is marked unzipped only if moving the files into unzipDir succeeds;
                    // otherwise isUnzipped stays false.
                    if (DownloadUtils.cutGeneralFile(unZipTempleDir.getAbsolutePath(), unzipDir)){
                        //等待200毫秒
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The unzipped flag is written to the state data before the zip is
                        // deleted, so later isUnzipped checks do not depend on the zip.
                        setUnzipped(true);
                        //删除zip包
                        new File(getDownloadedFile()).delete();
                        DownloadUtils.setCurrentVersion(context, currentLanguage.getName().split("-")[1], currentLanguage.getNewVersion());
                    }
                }
            });
            zipTool.doUnzip();

            // The result is read back from the state data after zipTool.doUnzip() returns, so it
            // is true only if the success path has set the flag by then.
            return isUnzipped();
        }

        /**
         * Parses the inherited state data string as JSON; an empty string yields a new empty
         * object so callers can add keys.
         */
        public JSONObject getDataJson() {
            String data = getData();
            Log.d(TAG, "data:"+data);
            if (TextUtils.isEmpty(data))
                return new JSONObject();
            return JSON.parseObject(data);
        }

        public String getMd5(){
            return TextUtils.isEmpty(md5)?"":md5;
        }

        /**
         * The name lives in the inherited data2 slot of the state file, set by setConfig.
         */
        public String getName() {
            return getData2();
        }

        public String getVersion(){
            return TextUtils.isEmpty(version) ? "0" : version;
        }

        /**
         * Decides whether progress and end events go to currentLanguage (base) or to the language
         * named by lang.
         */
        public boolean isBase() {
            return TextUtils.isEmpty(lang);
        }

        public boolean isUnzipped() {
            Boolean unzipped = getDataJson().getBoolean(KEY_UNZIP);
            return unzipped == null ? false : unzipped;
        }

        /**
         * 开始下载
         */
        @Override
        public void onDownloadBegin() {
            CLog.d(TAG, "doActivate:onDownloadBegin");
            // Resets connectivity tracking so that a later error finding the network down counts
            // as a change.
            isLastNetAvailable = true;
        }

        /**
         * 下载结束
         */
        @Override
        public void onDownloadEnd() {
            boolean isDownloaded = isDownloaded();
            Log.d(TAG, "onDownloadEnd:"+isDownloaded);

            String md5 = getMd5();

            Log.d(TAG, "base md5 is :"+md5+";;;file md5::"+ DownloadUtils.getFileMD5(new File(getDownloadedFile())));

            // A completed zip whose MD5 differs from the configured value is cleaned and reported
            // with the network error code.
            if (isDownloaded && !TextUtils.equals(DownloadUtils.getFileMD5(new File(getDownloadedFile())),md5)){
                Log.i(TAG, "check md5 failed ："+getDownloadedFile());
                clean();
                if (callBack != null) {
                    callBack.onDownloadFailure(currentLanguage, ERROR_DOWNLOAD_NETWORKERROR);
                }
                return;
            }


            // Base end: on failure it reports under currentLanguage; on success it finishes if the
            // language pack is also present, or else starts that pack, continuing the chain begun
            // in startDownload.
            if (isBase()) {
                if (currentLanguage != null) {
                    if (!isDownloaded) {
                        Log.i(TAG, "failed to download base");
                        if (callBack != null) {
                            callBack.onDownloadFailure(currentLanguage, ERROR_DOWNLOAD_NETWORKERROR);
                        }
                    } else {
                        if (currentLanguage.isDownloaded()) {
                            if (callBack != null) {
                                callBack.onDownloadSuccess(currentLanguage);
                            }
                        } else {
                            currentLanguage.getDownloader().startDownLoadLangRes(downLoadService);
                        }
                    }
                }
            } else {
                Log.d(TAG, "isBase false:"+lang);
                // lang holds the pair name such as "zh-en", which is the languageMap key.
                IOfflineLanguage language = languageMap.get(lang);
                Log.d(TAG, "isDownloaded:"+language.isDownloaded());
                if (callBack != null) {
                    if (language.isDownloaded()) {
                        callBack.onDownloadSuccess(language);
                    } else {
                        Log.i(TAG, "failed to download lang"+lang);
                        callBack.onDownloadFailure(language, ERROR_DOWNLOAD_NETWORKERROR);
                    }
                }
            }
        }

        @Override
        public void onDownloadError(int error) {
            Log.d(TAG, "onDownloadError:"+error);
            if (callBack == null) {
                return;
            }

            // The error is forwarded first; the block below then stops the download and reports
            // failure only when connectivity changed from available to lost.
            if (isBase()) {
                callBack.onDownloadError(currentLanguage, error);
            } else {
                callBack.onDownloadError(languageMap.get(lang), error);
            }
            //判断是否是由于网络断开而失败
            synchronized (this) {
                boolean connected = NetworkStatus.isConnected(context);
                // E.g. a first error while offline finds connected false and last true, so the
                // download is stopped and failure reported; later errors while still offline
                // return here.
                if (connected == isLastNetAvailable) {
                    Log.d(TAG, "avaliable:"+connected);
                    return;
                }
                isLastNetAvailable = connected;
                if (!isLastNetAvailable) {
                    stop();
                    Log.d(TAG, "isDownloading: false;give result");
                    if (state != null)
                        state.clearDownloading();
                    callBack.onDownloadFailure(currentLanguage, ERROR_DOWNLOAD_NETWORKERROR);
                }
            }
        }

        @Override
        public void onDownloading() {
            // The percent comes from currentLanguage in both branches, while the language reported
            // depends on whether this is the base pack.
            CLog.d(TAG, "doActivate:onDownloading:"+currentLanguage.getDownloadPercent());

            if (callBack == null) {
                return;
            }
            if (isBase()) {
                callBack.onDownloading(currentLanguage, currentLanguage.getDownloadPercent());
            } else {
                callBack.onDownloading(languageMap.get(lang), currentLanguage.getDownloadPercent());
            }
        }

        /**
         * Sets the name and language mapping, the zip path rootDir/name_version.zip and the total
         * length from the size field; returns false if size is missing or not a number.
         */
        public boolean setConfig(String name, String version, JSONObject info, File rootDir) {
            //數據已被設置同名資源
            if (TextUtils.isEmpty(getName()) || TextUtils.equals(name, getName())) {// 没有设置过或同名，设置资源名称
                // Base and any unrecognised name leave lang null, and isBase() treats both as
                // base. The name is kept in the state file. A state file from an earlier run
                // holds the same name, so lang is set again from it.
                switch (name) {
                    case NAME_BASE:
                        this.lang = null;
                        break;
                    case NAME_EN:
                        this.lang = "zh-"+NAME_EN;
                        break;
                    case NAME_JP:
                        this.lang = "zh-"+NAME_JP;
                        break;
                    case NAME_KO:
                        this.lang = "zh-"+NAME_KO;
                        break;
                    default:
                        this.lang = null;
                        break;
                }
                setData2(name); // 保存到state文件
            }
            // The zip path is set even when the name check above fails.
            setDownloadedFile(new File(rootDir, name + "_" + version + ".zip").getAbsolutePath());
            try {
                setTotalLength(Long.parseLong(info.getString("size")));
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Read-modify-write of the state JSON, so other keys stored there are kept.
         */
        public boolean setUnzipped(boolean unzipped) {
            JSONObject json = getDataJson();
            json.put(KEY_UNZIP, unzipped);
            return setData(json.toJSONString());
        }

        public void setVerson(String verson){
            this.version = verson;
        }

        /**
         * Sends a progress event for currentLanguage before starting, then fetches from the URL
         * set by setBaseUrl.
         */
        public void startDownLoadLangRes(EmDownloadService downLoadService) {
            CLog.d(TAG, "startDownLoadLangRes");
            if (callBack != null) {
                callBack.onDownloading(currentLanguage, currentLanguage.getDownloadPercent());
            }
            getLanguageUrl(downLoadService, url);
        }
    }



}
