/*
 * Mutable data holder with fifteen public fields and no logic of its own. Each field has a getter
 * and a setter that only read or write it. toString prints every field, using Arrays.toString so
 * nbest shows its elements rather than an array reference.
 */
package com.cm.speech.sdk;

import java.util.Arrays;

import org.json.JSONObject;

public class NaturalLanguageUnderstanding {
    public String text;

    public String domain;
    public String intent;
    /**
     * The JSON fields use org.json's JSONObject, unlike the fastjson types used by WSClient and
     * OrionSDK. toString prints them through their own toString.
     */
    public JSONObject slots;
    public JSONObject skillData;
    public JSONObject mtResult;
    public int code;
    /**
     * The accessors are isEnd() and setEnd(boolean), so JavaBeans-style binding sees this property
     * as end, not isEnd.
     */
    public boolean isEnd;
    public String sid;
    public String seResult;

    /**
     * Stored and returned by reference, since setNbest and getNbest copy nothing, so a caller's
     * later changes to the array show through.
     */
    public String[] nbest;

    public int status;

    public String pkgTpye;

    public String ttsParam;
    public boolean ttsConfig;

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getIntent() {
        return intent;
    }

    public JSONObject getMtResult() {
        return mtResult;
    }

    public String[] getNbest() {
        return nbest;
    }

    public String getPkgTpye() {
        return pkgTpye;
    }

    public String getSeResult() {
        return seResult;
    }

    public String getSid() {
        return sid;
    }

    public JSONObject getSkillData() {
        return skillData;
    }

    public JSONObject getSlots() {
        return slots;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getTtsParam() {
        return ttsParam;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isTtsConfig() {
        return ttsConfig;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setMtResult(JSONObject mtResult) {
        this.mtResult = mtResult;
    }

    public void setNbest(String[] nbest) {
        this.nbest = nbest;
    }

    public void setPkgTpye(String pkgTpye) {
        this.pkgTpye = pkgTpye;
    }

    public void setSeResult(String seResult) {
        this.seResult = seResult;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSkillData(JSONObject skillData) {
        this.skillData = skillData;
    }

    public void setSlots(JSONObject slots) {
        this.slots = slots;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTtsConfig(boolean ttsConfig) {
        this.ttsConfig = ttsConfig;
    }

    public void setTtsParam(String ttsParam) {
        this.ttsParam = ttsParam;
    }

    /**
     * Every field is printed in full, including the three JSON objects, so logging this can
     * produce long lines.
     */
    @Override
    public String toString() {
        return "NaturalLanguageUnderstanding{" +
                "text='" + text + '\'' +
                ", domain='" + domain + '\'' +
                ", intent='" + intent + '\'' +
                ", slots=" + slots +
                ", skillData=" + skillData +
                ", mtResult=" + mtResult +
                ", code=" + code +
                ", isEnd=" + isEnd +
                ", sid='" + sid + '\'' +
                ", seResult='" + seResult + '\'' +
                ", nbest=" + Arrays.toString(nbest) +
                ", status=" + status +
                ", pkgTpye='" + pkgTpye + '\'' +
                ", ttsParam='" + ttsParam + '\'' +
                ", ttsConfig=" + ttsConfig +
                '}';
    }
}
