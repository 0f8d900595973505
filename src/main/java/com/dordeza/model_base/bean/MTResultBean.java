package com.dordeza.model_base.bean;

import lombok.Data;

/**
 * The machine translation result (mt_result), e.g. {"trans_nbest":"...","from_type":"zh-cn","to_type":"en-us"}.
 */
@Data
public class MTResultBean {
    public String trans_nbest;
    public String from_type;
    public String to_type;
}
