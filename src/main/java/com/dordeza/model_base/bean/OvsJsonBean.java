/*
 * Holds four string fields; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.dordeza.model_base.bean;

import lombok.Data;

@Data
public class OvsJsonBean {
    public String lang_version;
    public String lang_info;
    public String app_update;
    public String storage_url;

}
