package com.dordeza.model_main.bean.study;

/**
 * The study server's answer for the study page ("study/info"): ret 0 with result {book_id, name,
 * image, has_study (words learned of the book), total_count (words of the book), study_days,
 * words (words learned in all)}; result is null while no book is chosen.
 */
public class StudyInfoBean {

    public int ret;
    public String msg;
    public ResultBean result;

    public static class ResultBean {
        public String book_id;
        public String name;
        public String image;
        public int has_study;
        public int total_count;
        public int study_days;
        public int words;
    }
}
