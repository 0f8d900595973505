/*
 * Only onFailure is abstract; onSuccess gets a response body from RequestCallback or the winning
 * label from SpeedTester.
 */
package app.baseconfig;

public abstract class ResultCallback {
    public void onSuccess(String url) {

    }

    public abstract void onFailure(int type, Exception e);

    public void onStart() {

    }

    public void onResult(String url, String log, String clickId) {

    }
}
