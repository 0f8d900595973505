package com.cm.speech.localservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cm.speech.localservice.cmcm.CmTenant;
import com.cm.speech.sdk.beans.Params;
import com.cm.speech.sdk.beans.TenantInfoBean;

import app.baseconfig.SdkInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-sid session state: the first chunk's intent (with the params and the extras the result side
 * reads: retryTimes, serverType, T_default_pair) and the chain of tenants that serve the sid, with
 * the name of the one working now ("orion", "jicheng", "isOffline", or "" when none).
 */
public class TenantController {
    public static TenantController controller;

    /** The last few sessions are kept, so late answers of the one before still find their params. */
    public Map<String, Intent> intents = new LinkedHashMap<String, Intent>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Intent> eldest) {
            return size() > 4;
        }
    };
    public Map<String, List<String>> chains = new HashMap<>();
    public Map<String, Integer> positions = new HashMap<>();
    public Map<String, String> names = new HashMap<>();

    public static synchronized TenantController getController() {
        if (controller == null) {
            controller = new TenantController();
        }
        return controller;
    }

    /**
     * Opens a session for sid from its first chunk: offline sessions go to the offline engine,
     * the others to the tenant_info gateway ("orion" when none is given).
     */
    public synchronized void start(Context context, String sid, Intent first) {
        Params params = JSON.parseObject(first.getStringExtra("params"), Params.class);
        Intent intent = new Intent(first);
        intent.putExtra("retryTimes", SdkInitializer.getSdkConfig(context).getIntValue("retry_times"));
        intent.putExtra("serverType", params.getServerType());
        intent.putExtra("T_default_pair", SdkInitializer.getTDefault(context).getString("pair"));
        intents.put(sid, intent);

        List<String> chain = new ArrayList<>();
        TenantInfoBean tenantInfo = JSON.parseObject(params.getTenant_info(), TenantInfoBean.class);
        if (params.isOffline()) {
            chain.add("isOffline");
        } else if (tenantInfo == null || TextUtils.isEmpty(tenantInfo.getGateway())) {
            chain.add("orion");
        } else {
            chain.add(tenantInfo.getGateway());
        }
        chains.keySet().retainAll(intents.keySet());
        positions.keySet().retainAll(intents.keySet());
        names.keySet().retainAll(intents.keySet());
        chains.put(sid, chain);
        positions.put(sid, -1);
        names.put(sid, "");
    }

    public synchronized Intent getIntent(String sid) {
        return intents.get(sid);
    }

    /**
     * Moves sid on to the next tenant of its chain; null when the chain is done (or the tenant is
     * the offline engine, which has no cloud side).
     */
    public synchronized BaseTenant getNextTenant(String sid) {
        List<String> chain = chains.get(sid);
        if (chain == null) {
            return null;
        }
        int position = positions.get(sid) + 1;
        if (position >= chain.size()) {
            return null;
        }
        positions.put(sid, position);
        names.put(sid, chain.get(position));
        return "isOffline".equals(chain.get(position)) ? null : new CmTenant();
    }

    public synchronized String getCurrentName(String sid) {
        String name = names.get(sid);
        return name == null ? "" : name;
    }

    public synchronized void clearCurrentName(String sid) {
        names.put(sid, "");
    }
}
