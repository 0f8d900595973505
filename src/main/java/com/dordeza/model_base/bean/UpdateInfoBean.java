/*
 * Holds update flags and a nested DetailBean, which itself nests a ResBean, with Lombok accessors
 * at each level.
 */
package com.dordeza.model_base.bean;

import lombok.Data;

@Data
public class UpdateInfoBean {
    /**
     * For boolean fields named isX, Lombok drops the prefix in setters, giving setResUpdate,
     * setForce, setResForce and setUpdate.
     */
    public boolean isResUpdate;
    public boolean isForce;
    public boolean isResForce;
    public boolean isUpdate;
    public DetailBean val;

    @Data
    public static class DetailBean {
        public String fw;
        public String res_ver;
        public String fw_md5;
        public String base_ver;
        public String res_md5;
        public ResBean res;
    }

    @Data
    public static class ResBean {
        public String wsnew;
        public String url;
    }
}
