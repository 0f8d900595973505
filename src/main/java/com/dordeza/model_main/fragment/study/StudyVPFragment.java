package com.dordeza.model_main.fragment.study;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zhytek.itranslator.R;

import app.common.core.ui.BaseFragment;
import app.module.main.adapter.study.StudyPagerAdapter;
import app.module.main.fragment.web.StudyWebFragment;

import java.util.ArrayList;
import java.util.List;

public class StudyVPFragment extends BaseFragment {

    @BindView(R.id.tl_study_vp)
    public TabLayout tlStudyVp;
    @BindView(R.id.fg_study_vp)
    public ViewPager fgStudyVp;

    public static StudyVPFragment newInstance(){
        return new StudyVPFragment();
    }

    @Override
    public int getLayoutId() {
        return com.dordeza.model_main.R.layout.fragment_study_vp;
    }

    @Override
    public void onViewCreated(View view) {
        ButterKnife.bind(this,view);
        // Page order here must match the title order in strings, since index i of each belongs
        // together.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(StudyInfoFragment.newInstance());
        fragments.add(StudyWebFragment.newInstance());
        fgStudyVp.setAdapter(new StudyPagerAdapter(getChildFragmentManager(), fragments));

        String[] strings = {getString(com.dordeza.model_main.R.string.study_vp_study), getString(com.dordeza.model_main.R.string.study_vp_study_web_info)};
        tlStudyVp.setupWithViewPager(fgStudyVp);
        // The loop runs over fragments but indexes strings, so adding a page without a title
        // throws ArrayIndexOutOfBoundsException. Titles are set after setupWithViewPager, which
        // rebuilds the tabs from the adapter and would drop any earlier text.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tlStudyVp.getTabAt(i);
            tabAt.setText(strings[i]);
        }
    }
}
