package com.dordeza.model_base.bean;

import lombok.Data;

/**
 * Reply of the word lookup; ret 0 is a result, 2 a bean to handle, anything else a failure.
 * word is the looked-up text, from/to its pair, result the dictionary entry or translation.
 */
@Data
public class LookSearchBean {
    public int ret;
    public String word;
    public String from;
    public String to;
    public String result;
}
