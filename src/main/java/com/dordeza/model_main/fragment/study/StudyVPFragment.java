/*
 * Hosts a two-tab ViewPager whose first page starts as StudyInfoFragment and whose second is
 * StudyWebFragment, with tab titles taken from string resources. While registered on EventBus,
 * from onCreate to onDestroy, each FragmentSwitchEvent replaces only the first page through the
 * adapter's setPage and then restores both tab titles.
 */
package com.dordeza.model_main.fragment.study;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zhytek.itranslator.R;

import app.common.core.ui.BaseFragment;
import app.module.common.event.FragmentSwitchEvent;
import app.module.main.adapter.study.StudyPagerAdapter;
import app.module.main.fragment.web.StudyWebFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(StudyInfoFragment.newInstance());
        fragments.add(StudyWebFragment.newInstance());
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        fgStudyVp.setAdapter(new StudyPagerAdapter(getChildFragmentManager(), fragments));

        String[] strings = {getString(com.dordeza.model_main.R.string.study_vp_study), getString(com.dordeza.model_main.R.string.study_vp_study_web_info)};
        // The tabs are created here from the adapter, so the loop below must come after this line;
        // before it, getTabAt would find no tabs.
        tlStudyVp.setupWithViewPager(fgStudyVp);
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tlStudyVp.getTabAt(i);
            // The titles array has two entries, matching the two pages added above.
            tabAt.setText(strings[i]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The first page switches: target 0 the load failure, 1 the book's study page, 2 the book choice. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FragmentSwitchEvent event) {
        // Any target other than 2 or 1, not only 0, yields the failure page.
        Fragment page = event.getTarget() == 2 ? StudySelectBookFragment.newInstance()
                : event.getTarget() == 1 ? StudyInfoFragment.newInstance() : StudyFailedFragment.newInstance();
        // The titles are read before setPage, which needs both tabs to exist.
        CharSequence[] titles = {tlStudyVp.getTabAt(0).getText(), tlStudyVp.getTabAt(1).getText()};
        ((StudyPagerAdapter) fgStudyVp.getAdapter()).setPage(0, page);
        // The adapter's change rebuilds the tabs from it, without their titles.
        for (int i = 0; i < titles.length; i++) {
            tlStudyVp.getTabAt(i).setText(titles[i]);
        }
    }
}
