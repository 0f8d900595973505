package com.dordeza.model_main.fragment.study;

import android.view.View;

import com.dordeza.model_main.R;

import org.greenrobot.eventbus.EventBus;

import app.common.core.ui.BaseFragment;
import app.module.common.event.FragmentSwitchEvent;

/** The study tab's page after a failed load (switch target 0); a tap goes back to the study page, which loads again. */
public class StudyFailedFragment extends BaseFragment {

    public static StudyFailedFragment newInstance() {
        return new StudyFailedFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study_failed;
    }

    @Override
    public void onViewCreated(View view) {
        setOnClick(view, v -> EventBus.getDefault().post(FragmentSwitchEvent.builder().setTarget(1).build()));
    }
}
