package com.cm.speech.sdk.beans;

import lombok.Data;

/**
 * One recognition session's parameters. AsrRequestTask fills them on index 0 and sends them as the
 * fastjson "params" extra of every chunk; WSClient and ResultParser read them back.
 */
@Data
public class Params {
    public String asrUrl;
    public int pid;
    public String protocol;
    public int lang;
    public String sid;
    /** {"a":lang,"b":lang}, the pair as the recogniser uses it. */
    public String asrLang;
    public String mtLang;
    public String token;
    public int serverType;
    public int audioFormat;
    public boolean offline;
    public String UUID;
    public String sn;
    public String host;
    public int port;
    public String appToken;
    public String appUID;
    public String decodeParam;
    /** rangeJson: {"range":[code,code],"from":0,"to":0}. */
    public String mt;
    public String toLang;
    public String tenant_info;
}
