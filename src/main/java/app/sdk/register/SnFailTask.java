/*
 * Runnable run on the main thread that reports a registration failure to the RegCallback as a
 * Throwable.
 */
package app.sdk.register;

public class SnFailTask implements Runnable{

    public final int code;
    public final String message;
    public final RegSnCallback callback;

    public SnFailTask(RegSnCallback callback,int code,String message){
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // For example, code 3 with message "bad" gives "参数1:3 ; 参数2:bad".
        callback.listener.onRegError(new Throwable(String.format("参数1:%s ; 参数2:%s",code,message)));
    }
}
