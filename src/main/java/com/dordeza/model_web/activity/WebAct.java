/*
 * Shows a web page inside an AgentWeb-based activity. The url and title come from the route's
 * extras, and a JavaScript object reports the app's chosen language to the page.
 */
package com.dordeza.model_web.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.web.BaseAgentWebActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.dordeza.model_web.R;

import app.common.core.language.LanguageUtil;
import app.lib.base.log.Logger;
import app.module.web.ui.WebUIController;

import java.util.Locale;

/**
 * 加载WebView
 *
 */
@Route(path = "/web/act")
public class WebAct extends BaseAgentWebActivity {

  /**
   * ARouter.inject fills this from the "url" extra, and getUrl returns it unchanged.
   */
  @Autowired(name = "url")
  public String url;
  @Autowired(name = "title")
  public String title;

  @Override
  public int getLayoutId() {
    return R.layout.activity_web;
  }

  @Override
  public ViewGroup getWebParent() {
    return findViewById(R.id.web_parent);
  }

  @Override
  public AgentWebUIControllerImplBase createWebUIController() {
    return new WebUIController(this);
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so url and title already hold the extras while the
    // base activity sets itself up.
    ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initViews() {
    // The back image calls goBack, and the title view shows the "title" extra.
    findView(R.id.act_tv_register_new_user).setOnClickListener(v -> goBack());
    ((TextView) findView(R.id.title)).setText(title);
  }

  @Override
  public void initData(Bundle savedInstanceState) {

  }

  @Override
  public void onStart() {
    super.onStart();
    AgentWeb aw = getAgentWeb();
    if (aw != null) {
      // Adds the object under the name "test" on every start, and only when an AgentWeb instance
      // exists.
      aw.getJsInterfaceHolder().addJavaObject("test", new WebAct.LanguageJsInterface());
    }
  }

  public class LanguageJsInterface {

    @JavascriptInterface
    public String getLanguage() {
      // Returns language and country joined by a hyphen, so a locale en_US gives "en-US". The
      // @JavascriptInterface annotation is what lets page scripts call this method.
      Locale language = LanguageUtil.getLocale(getApplicationContext());
      Logger.info("【webView】读取选择的语言 language " + language.getLanguage() + "-" + language.getCountry());
      return language.getLanguage() + "-" + language.getCountry();
    }
  }
}
