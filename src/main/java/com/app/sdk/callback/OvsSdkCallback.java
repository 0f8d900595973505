package com.app.sdk.callback;

/**
 * Result of {@link com.app.common.ovs.OvsSdkManager#init}.
 */
public interface OvsSdkCallback {

    void onOvsSdkSuccess(String json);

    void onFailed(Throwable throwable);
}
