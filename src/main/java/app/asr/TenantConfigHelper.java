/*
 * Assembles a TenantInfoBean for a language pair from JSON configuration supplied by
 * SdkInitializer. buildTenantInfo starts from the project defaults, then applies per-language
 * overrides from the t_except object. Its entries are keyed by a language code or an "a|b" pair,
 * with a "default" sub-object that may hold asr, tts, tts_param, mt, mt_param, mt_param_2 and
 * asr_param. TTS settings are resolved by getTtsParam, then expanded by buildTtsConfig and
 * buildPlatformParams. mt and mt_param are searched in the order a|b, b|a, a, b. langToCode and
 * codeToLang convert between language strings and small integer codes.
 */
package app.asr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.sdk.beans.TenantInfoBean;

import app.baseconfig.SdkInitializer;

import java.util.Map;

public class TenantConfigHelper {
	public static TenantConfigHelper instance;

	public TenantConfigHelper() {
	}

	public static TenantConfigHelper getInstance() {
		if (instance == null ) {
			instance = new TenantConfigHelper();
		}
		return instance;
	}

	public final String tag="TenantUtil";

	/**
	 * Later steps change the base values only when a lookup yields a non-empty string or a
	 * non-null object, so unconfigured languages keep the defaults from buildBaseTenantInfo.
	 */
	public TenantInfoBean buildTenantInfo(Context context, int appID, String fromLang, String toLang,
										  boolean bilingual, String region) {
		// 获取默认信息
		TenantInfoBean tenantInfo = buildBaseTenantInfo(context);
		// 获取sdkconfig 数据
		JSONObject t_except = SdkInitializer.getTExcept(context);
		// For appID 10001 only the gateway is replaced with a fixed name, and the per-language asr
		// overrides are skipped. The tts and mt steps below still run.
		if (appID == 10001) {
			tenantInfo.setGateway("orion");

		} else {
			Log.d(tag,"setA_asr");
			String from_asr = getAsrConfigValue(t_except, fromLang);
			if (!TextUtils.isEmpty(from_asr))
				tenantInfo.setA_asr(from_asr);
			String to_asr = getAsrConfigValue(t_except, toLang);
			if (!TextUtils.isEmpty(to_asr))
				tenantInfo.setB_asr(to_asr);

		}

		CLog.d(tag, fromLang + ":;" + toLang + JSON.toJSONString(tenantInfo));
		// tts 配置信息
		String ttsValue = getTtsParam(context, fromLang, tenantInfo.getTts(), t_except);
		String ttsValue2 = getTtsParam(context, toLang, tenantInfo.getTts(), t_except);
		String ttsParamStr;
		JSONObject ttsObject = buildTtsConfig(context, fromLang, toLang, ttsValue, ttsValue2);
		// tra-cn / yue-cn 的 key 替换为其 asr_param 配置的名称
		String asrkParam;
		if (ttsObject != null) {
			// When both keys are present, only tra-cn is renamed. Its object moves under the name
			// in t_except[key].default.asr_param; e.g. asr_param "zh-tw" turns the tra-cn entry
			// into a zh-tw entry. This step expects t_except to contain that key.
			if (ttsObject.containsKey("tra-cn") || ttsObject.containsKey("yue-cn")) {
				String key = "yue-cn";
				if (ttsObject.containsKey("tra-cn")) {
					key = "tra-cn";
				}
				JSONObject lanObject = t_except.getJSONObject(key).getJSONObject("default");
				if (lanObject != null) {
					if (lanObject.containsKey("asr_param")) {
						asrkParam = lanObject.getString("asr_param");
						JSONObject ttsObject_tw = ttsObject.getJSONObject(key);
						ttsObject.put(asrkParam, ttsObject_tw);
						ttsObject.remove(key);
					}
				}
			}
			ttsParamStr = ttsObject.toJSONString();
			tenantInfo.setTtsParam(ttsParamStr);
		}
		// mt
		String mt_type = getMtValue(t_except, fromLang, toLang);
		if (!TextUtils.isEmpty(mt_type))
			tenantInfo.setMt(mt_type);
		// mt_param 配置
		JSONObject mtParamObject = getMtParamObject(t_except,fromLang, toLang, bilingual);

		if (mtParamObject != null) {
			asrkParam = "";
			// Same renaming as for tts, except the moved value is read as a string, matching the
			// strings that buildLangParams stores.
			if (mtParamObject.containsKey("tra-cn") || mtParamObject.containsKey("yue-cn")) {
				if (mtParamObject.containsKey("tra-cn")) {
					asrkParam = "tra-cn";
				} else {
					asrkParam = "yue-cn";
				}
				JSONObject lanObject = t_except.getJSONObject(asrkParam).getJSONObject("default");
				if (lanObject != null) {
					if (lanObject.containsKey("asr_param")) {
						String asrParamName = lanObject.getString("asr_param");
						mtParamObject.put(asrParamName, mtParamObject.getString(asrkParam));
						mtParamObject.remove(asrkParam);
					}
				}
			}
			String mtParamStr = JSON.toJSONString(mtParamObject);
			Log.d(tag, "mtParamStr :" + mtParamStr);
			tenantInfo.setMtParam(mtParamStr);
		}
		return tenantInfo;
	}

	/**
	 * 获取项目默认配置信息
	 *
	 * @return 默认配置
	 */
	public final TenantInfoBean buildBaseTenantInfo(Context context) {

		TenantInfoBean tenantInfo = new TenantInfoBean();

		JSONObject tDefault = SdkInitializer.getTDefault(context);
		tenantInfo.setGateway(tDefault.getString("gateway"));
		tenantInfo.setRequstNum(tDefault.getString("requstNum"));
		tenantInfo.setLd(tDefault.getString("ld"));
		// A and B asr both start from the single asr default. Fields are copied as strings without
		// checks, so a key missing from tDefault leaves that field null.
		tenantInfo.setA_asr(tDefault.getString("asr"));
		tenantInfo.setB_asr(tDefault.getString("asr"));
		tenantInfo.setMt(tDefault.getString("mt"));
		tenantInfo.setTts(tDefault.getString("tts"));
		return tenantInfo;
	}

	/**
	 * 读取语言默认的 asr 配置
	 *
	 * @return asr 配置, 不存在时为空串
	 */
	public static String getAsrConfigValue(JSONObject config_t_except, String lan) {
		// Returns the default entry's asr only when the language and its default object exist.
		// Otherwise it returns the empty string, which buildTenantInfo treats as no override.
		String value = "";
		if (config_t_except.containsKey(lan)) {
			JSONObject lanConfig = config_t_except.getJSONObject(lan);
			if (lanConfig.containsKey("default")) {
				JSONObject v_config = lanConfig.getJSONObject("default");
				if (v_config.containsKey("asr"))
					value = v_config.getString("asr");
				return value;
			}
		}
		Log.d("TenantUtil", "null");
		return value;
	}

	public final JSONObject buildTtsConfig(Context context, String fromType, String toType, String fromTTsParam,
									  String toTtsParam) {
		JSONObject tConfig = new JSONObject();
		// 获取分语言tts配置信息
		JSONObject ttsConfig = SdkInitializer.getTtsConfigParam(context);
		// Without a tts config, buildTenantInfo leaves the TTS parameter unset.
		if (ttsConfig == null) {
			Log.d(tag, "tts_config_param is null");
			return null;
		}
		JSONObject platformDetails = null;
		JSONObject v = buildPlatformParams(context, ttsConfig, fromTTsParam, fromType);
		if (v != null) {
			tConfig.put(fromType, v);
			platformDetails = v;
		}
		// If fromType equals toType, this put replaces the first one under the same key. Null is
		// returned only when neither language produced details.
		v = buildPlatformParams(context, ttsConfig, toTtsParam, toType);
		if (v != null) {
			tConfig.put(toType, v);
			platformDetails = v;
		}
		if (platformDetails == null)
			return null;
		return tConfig;
	}

	public final JSONObject buildPlatformParams(Context context, JSONObject ttsConfig, String platform, String lan) {

		JSONObject tts_provider = SdkInitializer.getTtsProvider(context);
		if (tts_provider == null)
			return null;
		JSONObject details = new JSONObject();
		// Platform carries the platform name. Provider values are copied next, then
		// language-specific values are either added or appended to existing ones.
		details.put("Platform", platform);

		JSONObject paramObject = tts_provider.getJSONObject(platform);
		JSONObject ttsObject = ttsConfig.getJSONObject(platform);
		if (paramObject != null) {
			details.putAll(paramObject);
			if (ttsObject != null) {
				// 语言specifical配置
				JSONObject langObject = ttsObject.getJSONObject(lan);
				if (langObject != null) {
					for (Map.Entry<String, Object> entry : langObject.entrySet()) {
						String key = entry.getKey();
						// Existing keys are extended rather than replaced: for lan "en-us",
						// provider value "x" and language value "y", the result is "x(en-US, y)".
						// lan must contain a hyphen for sl[1].
						if (details.containsKey(key)) {
							String value = details.getString(key);
							String[] sl = lan.split("-");
							String value2 = sl[0] + "-" + sl[1].toUpperCase() + ",";
							JSONObject exceptObject = SdkInitializer.getTExcept(context);
							// A tts_param in t_except[lan].default overrides the locale used in
							// the suffix, e.g. "zh-hk" gives "zh-HK,"; it also needs a hyphen.
							if (exceptObject.containsKey(lan)) {
								JSONObject lanObject = exceptObject.getJSONObject(lan);
								if (lanObject.containsKey("default")) {
									JSONObject pObject = lanObject.getJSONObject("default");
									if (pObject.containsKey("tts_param")) {
										String str = pObject.getString("tts_param");
										String[] sl2 = str.split("-");
										value2 = sl2[0] + "-" + sl2[1].toUpperCase() + ",";
									}
								}
							}
							details.put(key, value + "(" + value2 + " " + entry.getValue() + ")");
						} else {
							details.put(key, entry.getValue());
						}
					}
				}
			}
			return details;
		}
		// Reached only when the provider has no entry for the platform. This path expects
		// ttsConfig to hold both the platform and the language.
		details.putAll(ttsObject.getJSONObject(lan));
		return details;

	}

	public final String getTtsParam(Context context, String fromType, String defaultValue, JSONObject tts_config_param) {

		if (tts_config_param == null) {
			Log.d(tag, "tts_config_param is null");
			return defaultValue;
		}
		// The entry named by getBaseConfig takes priority over default, and either one is used
		// only if it has a tts field.
		String say_id = SdkInitializer.getBaseConfig(context);

		if (tts_config_param.containsKey(fromType)) {
			JSONObject lanObject = tts_config_param.getJSONObject(fromType);
			if (lanObject.containsKey(say_id)) {
				JSONObject tObject = lanObject.getJSONObject(say_id);
				if (tObject.containsKey("tts")) {
					return tObject.getString("tts");
				}
			}
			if (lanObject.containsKey("default")) {
				JSONObject tObject = lanObject.getJSONObject("default");
				if (tObject.containsKey("tts")) {
					return tObject.getString("tts");
				}
			}
		}
		return defaultValue;
	}

	/**
	 * 查找 机器翻译(mt) 配置
	 *
	 * @param fromType
	 * @param toType
	 * @return mt 使用值
	 */
	public final String getMtValue(JSONObject config_t_ecept,String fromType, String toType) {
		// Example for zh-cn to en-us: tries zh-cn|en-us, en-us|zh-cn, zh-cn, then en-us and
		// returns the first mt found. If none is found it returns the empty string, so the base mt
		// is kept.
		String keyvalue = fromType + "|" + toType;
		String mtType = getMtField(config_t_ecept, keyvalue);
		if (mtType != null) {
			return mtType;
		}
		// 反向查找配置信息
		keyvalue = toType + "|" + fromType;
		mtType = getMtField(config_t_ecept, keyvalue);
		if (mtType != null) {
			return mtType;
		}
		// 单语言配置存在 参考原有配置关系 只要有一个符合 就直接使用
		mtType = getMtField(config_t_ecept, fromType);
		if (mtType != null) {
			return mtType;
		}
		// 单语言配置存在 参考原有配置关系 只要有一个符合 就直接使用
		mtType = getMtField(config_t_ecept, toType);
		if (mtType != null) {
			return mtType;
		}
		return "";
	}

	public final String getMtField(JSONObject config_t_ecept, String keyvalue) {
		// A matching key is expected to hold a default object. Null means no mt at this key and
		// lets getMtValue try the next one.
		if (config_t_ecept.containsKey(keyvalue)) {
			JSONObject lanObject = config_t_ecept.getJSONObject(keyvalue);
			lanObject = lanObject.getJSONObject("default");
			if (lanObject.containsKey("mt")) {
				return lanObject.getString("mt");
			}
		}
		return null;
	}

	/**
	 *
	 * 机器翻译参数配置(mt_param): 按 a|b, b|a, a, b 的顺序匹配配置项,
	 * 均未命中时使用默认语言对参数
	 *
	 * @param config_t_except
	 * @param fromType
	 * @param toType
	 * @param bilingual
	 * @return mt_param 配置信息
	 */

	public final JSONObject getMtParamObject(JSONObject config_t_except, String fromType, String toType, boolean bilingual) {
		String keyvalue = fromType + "|" + toType;
		JSONObject mtParamObject = buildMtParam(config_t_except, keyvalue, fromType, toType, bilingual);
		if (mtParamObject != null) {
			return mtParamObject;
		}
		// 反向查找配置信息
		keyvalue = toType + "|" + fromType;
		mtParamObject = buildMtParam(config_t_except, keyvalue, fromType, toType, bilingual);
		if (mtParamObject != null) {
			return mtParamObject;
		}
		// 单语言配置存在 参考原有配置关系 只要有一个符合 就直接使用
		mtParamObject = buildMtParam(config_t_except, fromType, fromType, toType, bilingual);
		if (mtParamObject != null) {
			return mtParamObject;
		}
		// 单语言配置存在 参考原有配置关系 只要有一个符合 就直接使用
		mtParamObject = buildMtParam(config_t_except, toType, fromType, toType, bilingual);
		if (mtParamObject != null) {
			return mtParamObject;
		}
		// 获取默认语言对的 mt_param 参数
		return buildLangParams(fromType, toType, "", "", bilingual);

	}
	/**
	 * 从mt 配置中提取 mt_param / mt_param_2 配置信息
	 *
	 * @param config_t_except
	 * @param keyvalue
	 * @param fromType        当前处理from 语言类型
	 * @param toType          当前处理to 语言类型
	 * @return 当前语言对的 mt_param 配置, 未配置时为 null
	 */
	public final JSONObject buildMtParam(JSONObject config_t_except, String keyvalue, String fromType, String toType,
			boolean bilingual) {
		if (config_t_except.containsKey(keyvalue)) {
			JSONObject lanObject = config_t_except.getJSONObject(keyvalue);
			lanObject = lanObject.getJSONObject("default");
			String mtParam = null;
			if (lanObject.containsKey("mt_param")) {
				mtParam = lanObject.getString("mt_param");
			}

			String mtParam2 = null;
			if (lanObject.containsKey("mt_param_2")) {
				mtParam2 = lanObject.getString("mt_param_2");
			}

			// An entry counts only if at least one of the two params is non-empty; a missing one
			// then falls back in buildLangParams.
			if (!TextUtils.isEmpty(mtParam) || !TextUtils.isEmpty(mtParam2)) {
				// For a pair key, the language order comes from the key itself, so a reversed b|a
				// hit assigns mt_param to b. For a single key, mt_param goes to the keyed
				// language: key en-us matched as toType gives buildLangParams(en-us, zh-cn, ...).
				if (keyvalue.contains("|")) {
					return buildLangParams(keyvalue.substring(0, keyvalue.indexOf("|")),
							keyvalue.substring(keyvalue.indexOf("|") + 1, keyvalue.length()), mtParam, mtParam2,
							bilingual);
				} else if (keyvalue.equals(fromType)) {
					return buildLangParams(fromType, toType, mtParam, mtParam2, bilingual);
				} else {
					return buildLangParams(toType, fromType, mtParam, mtParam2, bilingual);
				}
			}
		}
		return null;
	}

	/**
	 * 构建 mt_param 配置信息模版
	 *
	 * @param fromType
	 * @param toType
	 * @param mtParam
	 * @param mtParam2
	 * @param bilingual
	 * @return mt_param 配置信息
	 */
	public final JSONObject buildLangParams(String fromType, String toType, String mtParam, String mtParam2,
			boolean bilingual) {
		// Example: (zh-cn, en-us, "", "", false) gives {zh-cn: zh, target: en}. With bilingual
		// true, the second key is en-us instead of target.
		JSONObject langParams = new JSONObject();
		if (TextUtils.isEmpty(mtParam)) {
			langParams.put(fromType, fromType.split("-")[0]);
		} else {
			langParams.put(fromType, mtParam);
		}
		// 目标语言以其语言名为 key, 否则以 "target" 为 key
		if (bilingual) {
			if (TextUtils.isEmpty(mtParam2)) {
				langParams.put(toType, toType.split("-")[0]);
			} else {
				langParams.put(toType, mtParam2);
			}
		} else {
			if (TextUtils.isEmpty(mtParam2)) {
				langParams.put("target", toType.split("-")[0]);
			} else {
				langParams.put("target", mtParam2);
			}
		}
		return langParams;
	}

	/**
	 * Lower-cases the input and matches exact strings only, so en-us and en both give 2 while
	 * en-gb gives 0. codeToLang maps back to the short form, e.g. 1 to zh.
	 */
	public int langToCode(String language) {
		language = language.toLowerCase();
		if (language.equals("zh")) {
			return 1;
		} else if (language.equals("en")) {
			return 2;
		} else if (language.equals("en-us")) {
			return 2;
		} else if (language.equals("ko")) {
			return 3;
		} else if (language.equals("ko-kr")) {
			return 3;
		} else if (language.equals("ja")) {
			return 4;
		} else if (language.equals("th")) {
			return 5;
		} else if (language.equals("th-th")) {
			return 5;
		} else if (language.equals("es")) {
			return 6;
		} else if (language.equals("es-mx")) {
			return 6;
		} else if (language.equals("zh-cn")) {
			return 1;
		} else if (language.equals("ja-jp")) {
			return 4;
		}
		return 0;
	}

	public String codeToLang(int langCode) {
		// Codes outside 1 to 6, including the 0 that langToCode returns for unknown input, give
		// the empty string.
		if (langCode == 1) {
			return "zh";
		} else if (langCode == 2) {
			return "en";
		} else if (langCode == 3) {
			return "ko";
		} else if (langCode == 4) {
			return "ja";
		} else if (langCode == 5) {
			return "th";
		}  else if (langCode == 6) {
			return "es";
		}

		return "";
	}

}
