/*
 * Holds a fixed set of prompt messages, each carrying display text in eight variants and raw audio
 * resource ids in six language variants. Callers pick a constant, either directly or through
 * getTTSEnum with an integer code. They then call getDevInfo for the text or getTtsId for the
 * audio resource. Both resolvers read global configuration: when the TTS settings report
 * BleDeviceVersion.Version2 they switch on the run-info language, and otherwise they compare
 * ServerUrls.languageCode. Languages that match no case fall back to devInfo and ttsId.
 */
package com.dordeza.model_base.enums;

import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_base.R;

import app.config.AppConfig;
import app.config.ServerUrls;

/**
 * 提示枚举配置
 */

public enum TTSEnum {


    /**
     * Text arguments run info, devInfo, zhTW, then English, Spanish, Japanese, Korean and Thai.
     * Audio ids follow in the order default, en, es, jp, ko, th, matching the constructor's
     * parameter order rather than the field declaration order.
     */
    NetWorkError("网络不稳定，请稍后重试","网络不稳定\n请稍后重试","網路不穩定\n請稍後再試","The network is unavailable\nPlease try again","por favor intente de nuevo más tarde\nPor favor intente nuevamente más tarde",
            "ネットワークが不安定です\nしばらくしてから再度お試しください","네트워크가 불안정합니다.\n나중에 다시 시도하십시오","ความไม่มั่นคงของเครือข่าย\nโปรดลองอีกครั้งในภายหลัง", R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_es,R.raw.request_timeout_jp,R.raw.request_timeout_ko,R.raw.request_timeout_th),


    ASR_ERROR( "识别失败，请稍后重试","识别失败\n请稍后重试","識別失敗\n請稍後再試", "Speech recognition failed\nPlease try again", "Fallo de identificación\nPor favor intente nuevamente más tarde",
               "音声認識エラー\nしばらくしてから再度お試しください","식별 실패\n나중에 다시 시도하십시오","การระบุล้มเหลว\nโปรดลองอีกครั้งในภายหลัง",R.raw.xbmtq_01,R.raw.xbmtq_01_en,R.raw.xbmtq_01_es,R.raw.xbmtq_01_jp,R.raw.xbmtq_01_ko,R.raw.xbmtq_01_th),


    Translator_Error( "翻译失败，请稍后重试","翻译失败\n请稍后重试","翻譯失敗\n請稍後再試","Translation failed\nPlease try again","Traducción fallida\nPor favor intente nuevamente más tarde",
            "翻訳エラー\nしばらくしてから再度お試しください","번역 실패\n나중에 다시 시도하십시오","การแปลล้มเหลว\nโปรดลองอีกครั้งในภายหลัง",R.raw.translation_error,R.raw.translation_error_en,R.raw.translation_error_es,R.raw.translation_error_jp,R.raw.translation_error_ko,R.raw.translation_error_th),


    /**
     * All eight text slots here hold the same string, so getDevInfo returns identical text
     * whatever the language, while the six audio ids still differ per language.
     */
    TTS_ERROR( "播报失败请在手机中查看翻译结果","播报失败请在手机中查看翻译结果","播报失败请在手机中查看翻译结果","播报失败请在手机中查看翻译结果","播报失败请在手机中查看翻译结果","播报失败请在手机中查看翻译结果","播报失败请在手机中查看翻译结果","播报失败请在手机中查看翻译结果",R.raw.tts_error,R.raw.tts_error_en,R.raw.tts_error_es,R.raw.tts_error_jp,R.raw.tts_error_ko,R.raw.tts_error_th),


    RECORD_MEMORY_OUT( "手机存储空间不足","手机存储空间不足","手机存储空间不足","手机存储空间不足","手机存储空间不足","手机存储空间不足","手机存储空间不足","手机存储空间不足",R.raw.record_memory_out,R.raw.record_memory_out_en,R.raw.record_memory_out_es,R.raw.record_memory_out_jp,R.raw.record_memory_out_ko,R.raw.record_memory_out_th),

    /**
     * Every audio slot points at the same raw resource, so getTtsId yields one id for any
     * language. As with the two constants above, every text slot is identical.
     */
    RECORD_POWER_NOT_GOOD( "设备电量低，请充电","设备电量低，请充电","设备电量低，请充电","设备电量低，请充电","设备电量低，请充电","设备电量低，请充电","设备电量低，请充电","设备电量低，请充电",R.raw.record_power_not_good,R.raw.record_power_not_good,R.raw.record_power_not_good,R.raw.record_power_not_good,R.raw.record_power_not_good,R.raw.record_power_not_good),


    NetWork_DisConnect( "手机网络已断开，请检查网络设置","手机网络已断开","手機網路未連接","Network Disconnected","Red desconectada","ネットワーク切断","네트워크 연결 끊김","เครือข่ายถูกตัดการเชื่อมต่อ",R.raw.checknetwork,R.raw.checknetwork_en,R.raw.checknetwork_es,R.raw.checknetwork_jp,R.raw.checknetwork_ko,R.raw.checknetwork_th),

    Offline_not_exit("无法翻译，离线包未完成配置","无法翻译，离线包未完成配置","無法翻譯，離線包未完成配置","Unable to translate. Offline language pack not configured","Incapaz de traducir. Paquete de idioma sin conexión no configurado.",
            "翻訳できません。オフライン言語パックが構成されていません。","번역할 수 없습니다. 오프라인 언어 팩이 구성되지 않았습니다.","ไม่สามารถแปลได้ ไม่ได้ตั้งค่าคอนฟิกชุดภาษาออฟไลน์", R.raw.offline_not_exit,R.raw.offline_not_exit_en,R.raw.offline_not_exit_es,R.raw.offline_not_exit_jp,R.raw.offline_not_exit_ko,R.raw.offline_not_exit_th),
    Please_install_config("无法翻译，请检查网络或安装离线包后重试","无法翻译，请检查网络或安装离线包后重试","無法翻譯，請檢查網絡或安裝離線包後重試","Unable to translate. Check the network or install offline language pack.","Incapaz de traducir. Compruebe la red o instale el paquete de idioma sin conexión.", "翻訳できません。ネットワークを確認するか、オフライン言語パックをインストールしてください。","번역할 수 없습니다. 네트워크를 확인하거나 오프라인 언어 팩을 설치합니다.","ไม่สามารถแปลได้ ตรวจสอบเครือข่ายหรือติดตั้งชุดภาษาออฟไลน์",R.raw.please_install_config,R.raw.please_install_config_en,R.raw.please_install_config_es,R.raw.please_install_config_jp,R.raw.please_install_config_ko,R.raw.please_install_config_th);
    /**
     * Read only through getInfo; getDevInfo never returns it. For NetWorkError it is the
     * single-line form, while devInfo splits the same message with a line break.
     */
    public String info;
    public String devInfo;
    /**
     * Traditional Chinese text, returned for the "zh-tw" language code. There is no matching
     * Traditional Chinese audio field.
     */
    public String zhTW;

    public String devInfoEN;
    public String devInfoEs;
    public String devInfoKo;
    public String devInfoTh;
    public String devInfoJp;

    /**
     * Default audio resource, returned whenever the language matches none of the five per-language
     * ids and also from the catch in getTtsId.
     */
    public int ttsId;

    public int ttsIdEn;
    public int ttsIdEs;
    public int ttsIdJp;
    public int ttsIdKo;
    public int ttsIdTh;

    /**
     * Parameters take Jp before Ko, while the fields are declared Ko, Th, Jp. Assignments are by
     * name, so new constants must follow the parameter order.
     */
    TTSEnum(String info, String devInfo,String zhTW,String devInfoEN, String devInfoEs, String devInfoJp,String devInfoKo,String devInfoTh, int ttsId, int ttsIdEn, int ttsIdEs,int ttsIdJp, int ttsIdKo, int ttsIdTh) {
        this.info = info;
        this.devInfo = devInfo;
        this.zhTW = zhTW;
        this.devInfoEN = devInfoEN;
        this.devInfoEs = devInfoEs;
        this.devInfoKo = devInfoKo;
        this.devInfoTh = devInfoTh;
        this.devInfoJp = devInfoJp;
        this.ttsId = ttsId;
        this.ttsIdEn = ttsIdEn;
        this.ttsIdEs = ttsIdEs;
        this.ttsIdJp = ttsIdJp;
        this.ttsIdKo = ttsIdKo;
        this.ttsIdTh = ttsIdTh;
    }

    public String getInfo() {
        return info;
    }

    public String getDevInfo() {
        // Version2 devices take their language from the app run info; other versions use the
        // global ServerUrls.languageCode.
        if(AppConfig.getInstance().getTtsSettings().getDeviceVersion() == BleDeviceVersion.Version2){
            // A null language makes the string switch throw, and the catch turns that or any other
            // failure into the default devInfo.
            try{
                switch (AppConfig.getInstance().getRunInfo().getLanguage())
                {
                    case "zh-tw":
                        return getZhTW();
                    case "en":
                        return getDevInfoEN();
                    case "es":
                        return getDevInfoEs();
                    case "ko":
                        return getDevInfoKo();
                    // The code for Japanese is "ja", which maps onto the Jp fields.
                    case "ja":
                        return getDevInfoJp();
                    case "th":
                        return getDevInfoTh();
                        default:
                            return devInfo;
                }
            }
            catch (Throwable throwable){
                return devInfo;
            }

        }
        // Checks run in sequence, so a code such as "fr" matches none and falls through to
        // devInfo.
        if (ServerUrls.languageCode.equals("en")) {
            return getDevInfoEN();
        }else  if (ServerUrls.languageCode.equals("es")) {
            return getDevInfoEs();
        }else  if (ServerUrls.languageCode.equals("ja")) {
            return getDevInfoJp();
        }else  if (ServerUrls.languageCode.equals("ko")) {
            return getDevInfoKo();
        }else  if (ServerUrls.languageCode.equals("th")) {
            return getDevInfoTh();
        }else  if (ServerUrls.languageCode.equals("zh-tw")) {
            return getZhTW();
        }else {
            return devInfo;
        }
    }

    public int getTtsId() {
        // Uses the same language source and fallback rules as getDevInfo, but resolves to a raw
        // audio resource id instead of text.
        if(AppConfig.getInstance().getTtsSettings().getDeviceVersion() == BleDeviceVersion.Version2){
            try{
                switch (AppConfig.getInstance().getRunInfo().getLanguage())
                {
                    // Returns the default id, the same result as the default branch.
                    case "zh-tw":
                        return ttsId;
                    case "en":
                        return getTtsIdEn();
                    case "es":
                        return getTtsIdEs();
                    case "ko":
                        return getTtsIdKo();
                    case "ja":
                        return getTtsIdJp();
                    case "th":
                        return getTtsIdTh();
                    default:
                        return ttsId;
                }
            }
            catch (Throwable throwable){
                return ttsId;
            }

        }
        // zh-tw has no separate audio and falls through to the default ttsId
        if (ServerUrls.languageCode.equals("en")) {
            return getTtsIdEn();
        }else  if (ServerUrls.languageCode.equals("es")) {
            return getTtsIdEs();
        }else  if (ServerUrls.languageCode.equals("ja")) {
            return getTtsIdJp();
        }else  if (ServerUrls.languageCode.equals("ko")) {
            return getTtsIdKo();
        }else  if (ServerUrls.languageCode.equals("th")) {
            return getTtsIdTh();
        }else {
            return ttsId;
        }
    }

    public String getDevInfoEN() {
        return devInfoEN;
    }

    public String getDevInfoEs() {
        return devInfoEs;
    }

    public String getDevInfoKo() {
        return devInfoKo;
    }

    public String getDevInfoTh() {
        return devInfoTh;
    }

    public int getTtsIdEn() {
        return ttsIdEn;
    }

    public int getTtsIdEs() {
        return ttsIdEs;
    }

    public int getTtsIdKo() {
        return ttsIdKo;
    }

    public int getTtsIdTh() {
        return ttsIdTh;
    }

    public String getZhTW() {
        return zhTW;
    }

    public String getDevInfoJp() {
        return devInfoJp;
    }

    public int getTtsIdJp() {
        return ttsIdJp;
    }

    /**
     * Maps a numeric error code to a constant: 0 gives Translator_Error, 1 gives NetWorkError and
     * 2 gives ASR_ERROR.
     */
    public static TTSEnum getTTSEnum(int type) {
        switch (type) {
            case 0:
                return Translator_Error;

            case 1:
                return NetWorkError;

            case 2:
                return ASR_ERROR;

        }
        // Any other code, e.g. 5 or -1, also yields Translator_Error, so the method never returns
        // null.
        return Translator_Error;
    }

}
