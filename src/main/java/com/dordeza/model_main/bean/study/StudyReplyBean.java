package com.dordeza.model_main.bean.study;

/** The study server's answer to a change ("study/select", "study/custom"): ret 0 done, else msg says why not. */
public class StudyReplyBean {

    public int ret;
    public String msg;
}
