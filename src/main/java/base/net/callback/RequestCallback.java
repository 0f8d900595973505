package base.net.callback;

import java.util.Map;

/**
 * One request's callback: addParams and addHeaders fill the request before it is sent; the result
 * arrives on the main thread as onSuccess (the parsed body) or onError.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);

    void addParams(Map<String, Object> params);

    void addHeaders(Map<String, String> headers);
}
