package com.dordeza.model_main.bean.study;

import com.contrarywind.interfaces.IPickerViewData;

/** One press (edition) of a word book as the press picker lists it: its name and id. */
public class StudyWeekBookBean implements IPickerViewData {

    private final String name;
    private final String id;

    public StudyWeekBookBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
