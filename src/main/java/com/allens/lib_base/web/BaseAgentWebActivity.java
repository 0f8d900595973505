package com.allens.lib_base.web;

import android.os.Bundle;
import android.view.ViewGroup;

import com.allens.lib_base.base.BaseActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * Base of the web pages: after the layout and the view hooks, puts an AgentWeb (with a progress
 * indicator and the screen's UI controller) into getWebParent() and loads getUrl(), then calls
 * initData(Bundle). Back goes back in the page's history; with none left the screen closes.
 */
public abstract class BaseAgentWebActivity extends BaseActivity {

    public AgentWeb agentWeb;

    public abstract ViewGroup getWebParent();

    public abstract AgentWebUIControllerImplBase createWebUIController();

    public abstract String getUrl();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(getWebParent(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebUIController(createWebUIController())
                .createAgentWeb()
                .ready()
                .go(getUrl());
        initData(savedInstanceState);
    }

    public AgentWeb getAgentWeb() {
        return agentWeb;
    }

    public void goBack() {
        if (agentWeb == null || !agentWeb.back()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
