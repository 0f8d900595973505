/*
 * Wraps a single filePath string inside a nested ResultBean, both with Lombok accessors.
 */
package com.dordeza.model_base.bean;

import lombok.Data;

@Data
public class UrlUpdateBean {
    public ResultBean result;

    @Data
    public static class ResultBean {
        public String filePath;
    }
}
