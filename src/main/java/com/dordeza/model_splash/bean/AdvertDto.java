/*
 * A flat record of one ad whose seven fields are all Strings. It is Serializable for Java
 * serialization, with Lombok's builder and both empty and full constructors.
 */
package com.dordeza.model_splash.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 本地缓存的广告页信息 (cache key "Advert")
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AdvertDto implements Serializable {
    public String id;
    public String uri;
    public String path;
    public String count;
    public String timer;
    public String startime;
    public String endtime;
}
