/*
 * Models an initialization JSON payload for Gson: outer fields and nested static classes mirror
 * the JSON tree, @SerializedName maps short or renamed keys, and Lombok @Data adds accessors,
 * equals, hashCode and toString.
 */
package com.dordeza.model_base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class OvsInitNewBean {

    /**
     * Filled from the JSON key "download_path", not from a key named md5.
     */
    @SerializedName("download_path")
    public String md5;
    public int version;
    public String flags_prefix;
    public List<FlagExtBean> flag_ext;
    public List<FlagExtBean> pairs_type;
    public List<PairsBean> pairs;
    public List<String> no_tts;
    public List<ResBean> res;
    @SerializedName("orion_words_param")
    public OVSParamBean ovsParam;

    /**
     * Reused for flag_ext, pairs_type and ResBean.list; keys "k", "v" and "v2" fill Key, Value and
     * language.
     */
    @Data
    public static class FlagExtBean {
        @SerializedName("k")
        public String Key;
        @SerializedName("v")
        public String Value;
        @SerializedName("v2")
        public String language;
    }

    @Data
    public static class ResBean {
        public String type;
        public String default_a;
        public String default_b;
        public List<FlagExtBean> list;
    }

    @Data
    public static class PairsInfoBean {
        @SerializedName("l")
        public String language;
        @SerializedName("h")
        public List<String> hot;
        public List<String> list;
    }

    /**
     * Each entry's "k" gives type; info elements use "l" and "h" for language and hot.
     */
    @Data
    public static class PairsBean {
        @SerializedName("k")
        public String type;
        public List<PairsInfoBean> info;
        public String default_a;
        public String default_b;
    }

    /**
     * Holds the TTS service parameters.
     */
    @Data
    public static class OVSParamBean {
        @SerializedName("tts")
        public OVSTTSBean ovsttsBean;
    }

    @Data
    public static class OVSTTSBean {
        public String tokenUrl;
        public String url;
        public String clientId;
        public String secret;
        public int ovsTTSPer;
        public int ovsTTSEper;
        public String ovsTTSAue;
        public String ovsTTSPdt;
    }

}
