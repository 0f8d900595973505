/*
 * Data holder with Lombok-generated accessors, equals, hashCode and toString; unset booleans stay
 * false and unset strings stay null.
 */
package com.dordeza.model_base.bean;

import lombok.Data;

@Data
public class SdkInitSnBean {
    public boolean sdk_disabled;
    public String edition;
    public String active;
    public String global;
    public String type;
    public String service_email;
    public String service_phone;
    public boolean record;
    public String name;
    public boolean disabled;
    public String sku;
}
