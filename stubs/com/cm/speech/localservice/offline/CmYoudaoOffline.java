// Stand-in for the Youdao offline engine (not available): holds the engine's activation callback type.
package com.cm.speech.localservice.offline;

public class CmYoudaoOffline {

    public interface InitializeCallback {
        void onError(int code, String msg);

        void onSuccess();
    }
}
