/*
 * Runnable run on the main thread that passes the registered serial to the RegCallback's
 * completion method.
 */
package app.sdk.register;

public class SnCompleteTask implements Runnable{

    public final String sn;
    public final RegSnCallback callback;

    public SnCompleteTask(RegSnCallback callback,String sn){
        this.callback = callback;
        this.sn = sn;
    }

    @Override
    public void run() {
        callback.listener.onRegComplete(sn);
    }
}
