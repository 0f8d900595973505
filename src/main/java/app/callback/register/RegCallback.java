package app.callback.register;

/** Result of the device SN registration. */
public interface RegCallback {
    void onRegComplete(String result);

    void onRegError(Throwable throwable);
}
