package app.callback;

/** Result of a data request. */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailed(Throwable throwable);
}
