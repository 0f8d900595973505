/*
 * Mirrors the nesting of the ads_splash answer: ret and msg, then result.ads, whose fields are all
 * Strings. Lombok's @Data adds accessors, equals, hashCode and toString at each level.
 */
package com.dordeza.model_splash.bean;

import lombok.Data;

/**
 * 广告页接口 ads_splash 的返回
 */
@Data
public class AdvertBean {

    public int ret;
    public String msg;
    public ResultBean result;

    @Data
    public static class ResultBean {
        public AdsBean ads;

        @Data
        public static class AdsBean {
            public String ads_id;
            public String ads_content_uri;
            public String ads_timer;
            public String ads_count;
            public String ads_startime;
            public String ads_endtime;
        }
    }
}
