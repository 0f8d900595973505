/*
 * A LitePal-persisted translation entry with a unique uid, source and destination text and audio
 * paths, language pair, error code and audio sample rates. It also implements MultiItemEntity, the
 * row-type interface of BaseRecyclerViewAdapterHelper. As a result, a multi-type list adapter
 * picks each row's layout from item_type. New instances start with system "android", version 1 and
 * both sample rates at 16000. Only setUid transforms its input, and every other setter stores the
 * value as given.
 */
package com.dordeza.model_base.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class TranslatorDBModel extends LitePalSupport implements MultiItemEntity {
    /**
     * Backs both getItemType and getItem_type, so changing it through setItem_type also changes
     * the row type the adapter sees.
     */
    public int item_type;
    /**
     * Unique in the table. Because setUid lower-cases its input, ids such as "AB1" and "ab1" map
     * to the same row.
     */
    @Column(unique = true)
    public String uid;
    /**
     * Boxed, so it stays null until setTime is called, and unboxing it before then throws a
     * NullPointerException.
     */
    public Long time;
    public String user;
    public String toLanguage;
    public String fromLanguage;
    public String src;
    public String dest;
    public String sid;
    public int errorCode;
    public String srcPath;
    public String destPath;
    public int reverse;
    public boolean offline;
    public boolean isNoTTS;
    public String system = "android";
    public int version = 1;
    /**
     * Integer rather than int, so setSrcSampleRate and setDestSampleRate can store null and
     * overwrite the 16000 default.
     */
    public Integer srcSampleRate = 16000;
    public Integer destSampleRate = 16000;

    public String getDest() {
        return this.dest;
    }

    public String getDestPath() {
        return this.destPath;
    }

    public Integer getDestSampleRate() {
        return this.destSampleRate;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getFromLanguage() {
        return this.fromLanguage;
    }

    /**
     * Required by MultiItemEntity. It returns the same value as getItem_type, with 0 when the type
     * was never set.
     */
    @Override
    public int getItemType() {
        return this.item_type;
    }

    public int getItem_type() {
        return this.item_type;
    }

    public int getReverse() {
        return this.reverse;
    }

    public String getSid() {
        return this.sid;
    }

    public String getSrc() {
        return this.src;
    }

    public String getSrcPath() {
        return this.srcPath;
    }

    public Integer getSrcSampleRate() {
        return this.srcSampleRate;
    }

    public String getSystem() {
        return this.system;
    }

    public Long getTime() {
        return this.time;
    }

    public String getToLanguage() {
        return this.toLanguage;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUser() {
        return this.user;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * The field is named isNoTTS, but its setter is setNoTTS, so the accessor names do not match
     * the field name.
     */
    public boolean isNoTTS() {
        return this.isNoTTS;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setDestSampleRate(Integer destSampleRate) {
        this.destSampleRate = destSampleRate;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setItem_type(int itemType) {
        this.item_type = itemType;
    }

    public void setNoTTS(boolean noTTS) {
        this.isNoTTS = noTTS;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setSrcSampleRate(Integer srcSampleRate) {
        this.srcSampleRate = srcSampleRate;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    // uid is stored lower-cased
    public void setUid(String uid) {
        // String.toLowerCase() uses the default locale, so under a Turkish locale "I" becomes
        // dotless "ı". A null uid throws a NullPointerException here instead of being stored. For
        // example, "A1B2" is stored as "a1b2".
        this.uid = uid.toLowerCase();
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so uid appears in its lower-cased stored form. Null
        // boxed fields such as time print as "null".
        return "TranslatorDBModel(item_type=" + this.getItem_type() + ", uid=" + this.getUid() + ", time=" + this.getTime() + ", user=" + this.getUser() + ", toLanguage=" + this.getToLanguage() + ", fromLanguage=" + this.getFromLanguage() + ", src=" + this.getSrc() + ", dest=" + this.getDest() + ", sid=" + this.getSid() + ", errorCode=" + this.getErrorCode() + ", srcPath=" + this.getSrcPath() + ", destPath=" + this.getDestPath() + ", reverse=" + this.getReverse() + ", offline=" + this.isOffline() + ", isNoTTS=" + this.isNoTTS() + ", system=" + this.getSystem() + ", version=" + this.getVersion() + ", srcSampleRate=" + this.getSrcSampleRate() + ", destSampleRate=" + this.getDestSampleRate() + ")";
    }
}
