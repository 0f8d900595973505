// Stand-in for the Youdao offline engine's init listener type (not available); the app only
// passes it on.
package com.cm.speech.localservice.offline;

public interface OnOfflineInitListener {
}
