/*
 * Shows a web page built from the server base address and the current study user, loaded into an
 * AgentWeb view that fills the fragment's root view.
 */
package app.module.main.fragment.web;

import android.view.View;
import android.view.ViewGroup;

import com.dordeza.model_main.R;
import com.just.agentweb.AgentWeb;

import app.common.core.ui.BaseFragment;
import app.config.ServerUrls;
import app.module.main.model.StudyInfoRepository;
import okhttp3.HttpUrl;

/** The study tab's second page: the study site's page of the user's word book, in a web view. */
public class StudyWebFragment extends BaseFragment {

    public AgentWeb agentWeb;

    public static StudyWebFragment newInstance() {
        return new StudyWebFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study_web;
    }

    @Override
    public void onViewCreated(View view) {
        // "study/web" is resolved against the base address, so a base ending in "/api/" gives
        // ".../api/study/web?user=" plus the encoded user. If the base does not end in a slash,
        // its last segment is replaced.
        String url = HttpUrl.get(ServerUrls.baseUrl).newBuilder("study/web").addQueryParameter("user", StudyInfoRepository.getUser()).build().toString();
        // The default indicator shows loading progress above the page.
        agentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent((ViewGroup) view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }
}
