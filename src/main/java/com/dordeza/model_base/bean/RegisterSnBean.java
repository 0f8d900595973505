/*
 * Data holder whose public fields gain Lombok-generated accessors, equals, hashCode and toString.
 */
package com.dordeza.model_base.bean;

import lombok.Data;

@Data
public class RegisterSnBean {
    public int active_time;
    public boolean record;
    public String secretid;
    public int remain_time;
    public String sn;
    public int status;
}
