package com.dordeza.model_main.bean.study;

import java.util.List;

import app.module.main.adapter.study.BookSelectItem;

/** The study server's book list ("study/books"): ret 0 with one entry per book, the user's own books last. */
public class StudyBookListBean {

    public int ret;
    public String msg;
    public List<BookSelectItem.PressGroup> result;
}
