/*
 * Converts a recognition result Bundle into a NaturalLanguageUnderstanding object. The raw JSON
 * under "origin_result" supplies the end flag, sid, optional translation and n-best list. The
 * Bundle itself supplies the recognized words, status and package type. A missing required piece,
 * or any exception, returns null instead of a partial object; this includes a null Bundle.
 */
package app.speech.asr;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.sdk.NaturalLanguageUnderstanding;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechResultParser {
    private static final String TAG = "SpeechResultParser";

    public static NaturalLanguageUnderstanding buildNluResult(Bundle resultMap) {
        if (resultMap != null) {
            Log.i(TAG, "buildNLUResult=" + resultMap.toString());
        }
        try {
            String orgStr = resultMap.getString("origin_result");
            if (orgStr == null) {
                return null;
            }
            JSONObject root = new JSONObject(orgStr);
            JSONObject asr_param = root.optJSONObject("asr_param");
            String mt_result = root.optString("mt_result");
            if (null == asr_param) {
                return null;
            }
            // isEnd is true only for 1. A missing flag reads as 0 and gives false.
            int end_flag = asr_param.optInt("end_flag");
            boolean isEndFlag = end_flag == 1;

            List<String> results_recognition = resultMap.getStringArrayList("results_recognition");
            if (results_recognition == null || results_recognition.isEmpty()) return null;
            // Words are joined with commas and the trailing comma is removed, so ["a", "b"] gives
            // "a,b". The empty check above guarantees a comma exists.
            StringBuilder stringBuilder = new StringBuilder();
            for (String word : results_recognition) {
                stringBuilder.append(word).append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            String text = stringBuilder.toString();
            NaturalLanguageUnderstanding nluResult = new NaturalLanguageUnderstanding();
            nluResult.setText(text);
            nluResult.setEnd(isEndFlag);


            if (!TextUtils.isEmpty(mt_result)) {
                JSONObject mt_param = new JSONObject(mt_result);
                // getString throws when trans_nbest is absent, which makes the whole call return
                // null. The value is HTML-decoded to plain text, so "a&amp;b" becomes "a&b", using
                // compact mode on API 24 and later.
                String trans_nbest = mt_param.getString("trans_nbest");
                if (trans_nbest != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        trans_nbest = Html.fromHtml(trans_nbest, Html.FROM_HTML_MODE_COMPACT).toString();
                    } else {
                        trans_nbest = Html.fromHtml(trans_nbest).toString();
                    }
                }
                mt_param.put("trans_nbest", trans_nbest);
                nluResult.setMtResult(mt_param);

            }
            String sid = asr_param.optString("sid");
            nluResult.setSid(sid);

            JSONObject nbest_param = root.optJSONObject("asr_content");
            // asr_content and its nbest array are required. If either is absent, the resulting
            // exception is caught and null is returned.
            JSONArray nbest_json = nbest_param.optJSONArray("nbest");
            String[] nbest = new String[nbest_json.length()];
            for (int i = 0; i < nbest_json.length(); i++) {
                String value = nbest_json.optString(i);
                if (value != null) {
                    nbest[i] = value;
                }
            }
            nluResult.setNbest(nbest);

            if (nbest_param != null) {
                // optString returns "" for a missing key, so se_result is always set, possibly to
                // an empty string.
                String se_result = nbest_param.optString("se_result");
                if (se_result != null) {
                    nluResult.setSeResult(se_result);
                }
            }
            // Bundle.getInt gives 0 when status is absent.
            nluResult.setStatus(resultMap.getInt("status"));
            nluResult.setPkgTpye(resultMap.getString("pkg_type"));
            return nluResult;

        } catch (Exception e) {
            CLog.u("exception", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


}
