package com.cm.speech.localservice.results;

import java.util.List;

import lombok.Data;

/**
 * One answer of the recognition server (fastjson).
 */
@Data
public class ResultBean {
    public Asr_paramEntity asr_param;
    public Asr_contentEntity asr_content;
    /** JSON text: {"trans_nbest":…, "from_type":…, "to_type":…}. */
    public String mt_result;
    public Tts_paramEntity tts_param;

    @Data
    public static class Asr_paramEntity {
        /** "decoder" (recognition) or "translate". */
        public String pkg_type;
        public int err_no;
        public String sid;
        /** 3 marks a final package. */
        public int status;
        public int lang;
        public String error;
        /** 1 on the session's last package. */
        public int end_flag;
    }

    @Data
    public static class Asr_contentEntity {
        public List<String> nbest;
        public String se_result;
    }

    @Data
    public static class Tts_paramEntity {
        /** Base64 audio. */
        public String tts_body;
        public int err_no;
    }
}
