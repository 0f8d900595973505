/*
 * Receives service events and turns each raw JSON result into a ResultBean JSON string for one
 * forwarded ServiceCallBack. onComplete first tries a capitalized service format (Sid, AsrText,
 * MtText, AudioContent), fills language direction from the "params" extra of the session Intent
 * held by TenantController, and either hands the bean to the next tenant or emits it. Anything not
 * handled there, including any exception, falls through to a second pass that treats the text as a
 * ResultBean and routes it by the session's current tenant name. The lastResult field links the
 * two: a "jicheng" result is kept until a later sid-only response supplies its audio.
 * setServiceCallBack must run before events arrive, as every forward dereferences callBack
 * unchecked.
 */
package com.cm.speech.localservice.results;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.BaseTenant;
import com.cm.speech.localservice.TenantController;
import com.cm.speech.localservice.cmcm.CmTenant;
import com.cm.speech.localservice.wss.DataInfo;
import com.cm.speech.localservice.wss.ServiceCallBack;
import com.cm.speech.localservice.wss.WSSEngine;
import com.cm.speech.sdk.beans.Params;

import app.asr.TenantConfigHelper;
import app.baseconfig.SdkInitializer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ResultParser implements ServiceCallBack {
    public final String TAG = "ResultParser";
    public ServiceCallBack callBack;
    public static ResultParser parser;
    public Context context;
    /**
     * Holds the last "jicheng" ASR result until a response with a sid but no AsrText supplies its
     * TTS body; each emitted result clears it.
     */
    public ResultBean lastResult;
    public BaseTenant tenant;

    /**
     * Creates the one shared instance on first call and returns it afterwards; context and
     * callBack set on it persist for all later users.
     */
    public static ResultParser getParser() {
        if (parser == null) {
            parser = new ResultParser();
        }
        return parser;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServiceCallBack(ServiceCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "onClosed:");
        callBack.onClosed();
    }

    @Override
    public void onComplete(int errNo, String result) {
        CLog.d(TAG, "服务端返回数据：" + result);
        // An empty result is dropped with no forward at all.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        Exception error = null;
        try {
            JSONObject res = JSON.parseObject(result);
            // Both "Sid" and "sid" spellings are accepted; the capitalized key wins when present.
            String sid = res.getString("Sid");
            if (TextUtils.isEmpty(sid)) {
                sid = res.getString("sid");
            }
            String asrText = res.getString("AsrText");
            // With errNo 0, a missing sid or AsrText means the first pass does not build a new
            // bean; the else branch handles both full successes and every non-zero errNo.
            if (errNo == 0 && (TextUtils.isEmpty(sid) || TextUtils.isEmpty(asrText))) {
                // Without a sid the raw result is handled by the generic part below
                if (!TextUtils.isEmpty(sid)) {
                    // Attaches the audio to the stored result and emits it; if lastResult is null
                    // the exception is caught below and the raw text goes to the second pass.
                    String AudioContent = res.getString("AudioContent");
                    lastResult.getTts_param().setTts_body(AudioContent);
                    lastResult.getTts_param().setErr_no(errNo);
                    callBack.onComplete(errNo, JSON.toJSONString(lastResult));
                    lastResult = null;
                    return;
                }
            } else {
                // A result with no AudioContent still gets an empty Tts_paramEntity, so tts_param
                // is never absent in the built bean.
                ResultBean data = new ResultBean();
                String AudioContent = res.getString("AudioContent");
                if (TextUtils.isEmpty(AudioContent)) {
                    data.setTts_param(new ResultBean.Tts_paramEntity());
                } else {
                    Log.d(TAG, "AudioContent is not empty");
                    ResultBean.Tts_paramEntity tts_paramEntity = new ResultBean.Tts_paramEntity();
                    tts_paramEntity.setTts_body(AudioContent);
                    data.setTts_param(tts_paramEntity);
                }
                ResultBean.Asr_paramEntity asr_param = new ResultBean.Asr_paramEntity();
                asr_param.setPkg_type("translate");
                asr_param.setErr_no(errNo);
                asr_param.setSid(sid);
                asr_param.setStatus(3);

                // SrcLang is preferred and LangCode used only when it is empty; the string is then
                // mapped to a numeric code by TenantConfigHelper.
                String lang = res.getString("SrcLang");
                if (errNo == 0) {
                    if (TextUtils.isEmpty(lang)) {
                        lang = res.getString("LangCode");
                    }
                    asr_param.setLang(TenantConfigHelper.getInstance().langToCode(lang));

                    ResultBean.Asr_contentEntity asr_content = new ResultBean.Asr_contentEntity();
                    // A missing AsrText or MtText becomes "", so nbest always holds exactly one
                    // entry and trans_nbest is never null.
                    asrText = asrText == null ? "" : asrText;

                    List<String> nbest = new ArrayList<>();
                    nbest.add(asrText);
                    asr_content.setNbest(nbest);

                    String mtText = res.getString("MtText");
                    mtText = mtText == null ? "" : mtText;

                    String fromType;
                    String toType;
                    JSONObject transJson = new JSONObject();
                    transJson.put("trans_nbest", mtText);

                    // The session Intent's "params" extra carries the requested language pair;
                    // without it the method returns and nothing is emitted for this result.
                    String sParams = TenantController.getController().getIntent(sid).getStringExtra("params");
                    if (!TextUtils.isEmpty(sParams)) {
                        Params params = JSON.parseObject(sParams, Params.class);
                        String asrLangJson = params.getAsrLang();
                        JSONObject langObj = JSON.parseObject(asrLangJson);
                        fromType = langObj.getString("a");
                        // asrLang holds keys "a" and "b" for the two languages; mtLang maps each
                        // language to the form the service reports.
                        toType = langObj.getString("b");

                        JSONObject langMt = JSON.parseObject(params.getMtLang());
                        if (TextUtils.isEmpty(toType)) {
                            toType = langMt.getString("target");
                            // When "b" is empty the target ends up as params.getToLang(),
                            // replacing the mtLang "target" value read on the line above.
                            toType = params != null ? params.getToLang() : toType;
                        } else {
                            // Direction is inferred from what the service heard: if mtLang maps
                            // "a" to a value other than the reported language, for example "a"
                            // maps to "zh" but SrcLang is "en", from and to are swapped.
                            String lanA = langMt.getString(fromType);
                            if (!TextUtils.equals(lanA, lang)) {
                                String swap = toType;
                                toType = fromType;
                                fromType = swap;
                            }
                        }
                        CLog.d(TAG, "to lang is:" + (TextUtils.isEmpty(toType) ? "null" : toType));
                    } else {
                        Log.d(TAG, "params is null");
                        return;
                    }
                    // The exception table maps an internal language name (asr_param) to a display
                    // name (show_param); if one entry matches both sides only fromType is
                    // replaced.
                    JSONObject excepts = SdkInitializer.getTExcept(context);
                    for (String except : excepts.keySet()) {
                        JSONObject val = excepts.getJSONObject(except);
                        JSONObject json = val.getJSONObject("default");
                        if (json.containsKey("asr_param")) {
                            String value = json.getString("asr_param");
                            boolean fromMatches = fromType.equals(value);
                            boolean toMatches = toType.equals(value);
                            if (fromMatches || toMatches) {
                                if (json.containsKey("show_param")) {
                                    String show_param = json.getString("show_param");
                                    if (fromMatches) {
                                        fromType = show_param;
                                    } else {
                                        toType = show_param;
                                    }
                                }
                            }
                        }
                    }
                    Log.i(TAG, "fromType:" + fromType + ";toType:" + toType);
                    transJson.put("from_type", fromType);
                    transJson.put("to_type", toType);
                    data.setAsr_content(asr_content);
                    data.setMt_result(JSON.toJSONString(transJson));
                } else {
                    // Reads the remaining retry budget from the session Intent; a missing extra
                    // counts as 0, so no retry happens.
                    int retryTimes = TenantController.getController().getIntent(sid).getIntExtra("retryTimes", 0);
                    // Errors starting with 3 are retried while retries are left
                    if (("" + errNo).startsWith("3") && !TextUtils.isEmpty(asrText) && retryTimes > 0) {
                        retryTimes--;
                        TenantController.getController().getIntent(sid).putExtra("retryTimes", retryTimes);
                        DataInfo info = new DataInfo(sid, 0, new byte[0]);
                        new CmTenant().sendData(info);
                        return;
                    }
                    // Once retries are spent or the error does not qualify, the bean carries only
                    // asr_param with an "error" marker and the service errNo.
                    asr_param.setError("error");
                    data.setAsr_param(asr_param);
                    callBack.onComplete(errNo, JSON.toJSONString(data));
                    lastResult = null;
                    return;
                }
                data.setAsr_param(asr_param);
                // A chained tenant for the sid receives the bean instead of the caller; only the
                // last tenant's output is emitted, with end_flag set to 1 and null fields written
                // out.
                BaseTenant nextTenant = TenantController.getController().getNextTenant(sid);
                if (nextTenant != null) {
                    nextTenant.sendData(data);
                    return;
                } else {
                    asr_param.setEnd_flag(1);
                    result = JSON.toJSONString(data, SerializerFeature.WRITE_MAP_NULL_FEATURES, SerializerFeature.QuoteFieldNames);
                    callBack.onComplete(errNo, result);
                    lastResult = null;
                    return;
                }
            }

        } catch (Exception e) {
            error = e;
        }
        // The stack trace is logged and processing continues with the raw result string in the
        // second pass.
        if (error != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            error.printStackTrace(new PrintStream(out));
            CLog.d(TAG, out.toString());
        }
        try {
            // The second pass needs asr_param; a result without it is dropped silently.
            ResultBean data = JSON.parseObject(result, ResultBean.class);
            if (data.getAsr_param() == null) {
                return;
            }
            String sid = data.getAsr_param().getSid();
            String mtResult = data.getMt_result();
            CLog.d(TAG, "JSON.parseObject(decodePa:" + mtResult);
            if (!TextUtils.isEmpty(mtResult)) {
                CLog.d(TAG, "try catch" + mtResult);
                // Any failure inside this block, such as a missing from_type whose null cannot
                // unbox to int, leaves mt_result and result as they were.
                try {
                    JSONObject mtOb = JSON.parseObject(mtResult);
                    int from_type = mtOb.getInteger("from_type");
                    String sParams = TenantController.getController().getIntent(sid).getStringExtra("params");
                    if (TextUtils.isEmpty(sParams)) {
                        Log.d(TAG, "params is null");
                        throw new IllegalStateException("params is null");
                    }
                    String asrLangJson = JSON.parseObject(sParams, Params.class).getAsrLang();
                    CLog.d(TAG, "JSON.parseObject(decodePa:" + result);
                    JSONObject langObj = JSON.parseObject(asrLangJson);
                    String lan1 = langObj.getString("a");
                    String lan2 = langObj.getString("b");
                    CLog.d(TAG, "lan1 :" + lan1 + ";lan2:" + lan2);
                    String langS = TenantConfigHelper.getInstance().codeToLang(from_type);
                    // Only the part of "a" before the first "-" is compared with the language
                    // named by from_type; a mismatch swaps the pair so from_type names the spoken
                    // language.
                    if (!TextUtils.equals(langS, lan1.split("-")[0])) {
                        String l = lan1;
                        lan1 = lan2;
                        lan2 = l;
                    }
                    // Each side may be replaced through the session's T_default_pair when it ends
                    // in a bare "-".
                    lan1 = checkType(sid, lan1);
                    lan2 = checkType(sid, lan2);
                    CLog.d(TAG, "from_type\",fromTy :" + result);
                    mtOb.put("from_type", lan1);
                    mtOb.put("to_type", lan2);
                    CLog.d(TAG, "JSON.toJSONString(mtOb:" + result);
                    data.setMt_result(JSON.toJSONString(mtOb));
                    CLog.d(TAG, "String(res :" + result);
                    result = JSON.toJSONString(data);
                    CLog.d(TAG, "data is :" + result);
                } catch (Exception e) {
                }
            }

            // The remaining checks run in order and the first match wins: no tenant name or
            // "isOffline", then a non-zero err_no, then serverType 10001, then the "orion" and
            // "jicheng" routes.
            String curName = TenantController.getController().getCurrentName(sid);
            CLog.d(TAG, "currentName：" + curName);
            if (TextUtils.isEmpty(curName)) {
                callBack.onComplete(0, result);
                lastResult = null;
                return;
            }
            if (TextUtils.equals("isOffline", curName)) {
                callBack.onComplete(0, result);
                lastResult = null;
                return;
            }
            // A failed result is forwarded with its own err_no and the WSS connection is closed.
            if (data.getAsr_param().getErr_no() != 0) {
                callBack.onComplete(data.getAsr_param().getErr_no(), result);
                lastResult = null;
                WSSEngine.getHelper().closeConnection();
                return;
            }
            Intent intent = TenantController.getController().getIntent(sid);
            if (intent != null && intent.getIntExtra("serverType", -100) == 10001) {
                callBack.onComplete(0, result);
                lastResult = null;
                return;
            }
            if ("orion".equals(curName)) {
                if (data.getAsr_param() != null && data.getAsr_param().getErr_no() == 0) {
                    // Only a final (status 3) "decoder" packet is chained to the next tenant;
                    // every other orion packet goes straight to the caller.
                    if (data.getAsr_param().getStatus() == 3 && data.getAsr_param().getPkg_type().equals("decoder")) {
                        tenant = TenantController.getController().getNextTenant(sid);
                        if (tenant != null) {
                            tenant.sendData(data);
                        } else if (null != result) {
                            callBack.onComplete(0, result);
                            lastResult = null;
                        }
                    } else {
                        callBack.onComplete(0, result);
                        lastResult = null;
                    }
                    // end_flag 1 marks the last packet, after which the connection is closed
                    // whichever route the packet took.
                    if (data.getAsr_param().getEnd_flag() == 1) {
                        CLog.d(TAG, "recive last data is:" + System.currentTimeMillis());
                        WSSEngine.getHelper().closeConnection();
                    }
                }
            } else if ("jicheng".equals(curName)) {
                // A "jicheng" result is not emitted here; it waits in lastResult and the sid's
                // current name is cleared, so the next response for that sid takes the first-pass
                // route.
                lastResult = data;

                TenantController.getController().clearCurrentName(sid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CLog.d(TAG, e.getMessage());

        }
    }

    /**
     * T_default_pair is consulted only when the part after the first "-" is empty, as in "zh-". A
     * value without "-" throws here, and the caller's catch keeps mt_result unchanged.
     */
    private String checkType(String sid, String lang) {
        String[] split = lang.split("-", -1);
        if (TextUtils.isEmpty(split[1])) {
            Intent intent = TenantController.getController().getIntent(sid);
            String defaultPair = intent.getStringExtra("T_default_pair");
            JSONObject json = JSON.parseObject(defaultPair);
            if (json != null) {
                // The whole value, trailing "-" included, is the lookup key; a missing key returns
                // null, which then becomes that side's type. An empty or unparseable pair leaves
                // the value unchanged.
                return json.getString(lang);
            }
        }
        return lang;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        callBack.onDestroy();
    }

    @Override
    public void onFailed(String res) {
        Log.d(TAG, "onFailed:" + res);
        try {
            // The failure is delayed by 300 ms on the calling thread before it is forwarded.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callBack.onFailed(res);
    }
}
