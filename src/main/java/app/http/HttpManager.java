package app.http;

import java.util.concurrent.TimeUnit;

import base.net.Downloader;
import base.net.RequestClient;
import okhttp3.OkHttpClient;

/** The app's HTTP helper: requests to the app's server and file downloads, over one OkHttp client. */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Downloader downloader = new Downloader(client);

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public RequestClient newRequest() {
        return new RequestClient(client);
    }

    public Downloader getDownloader() {
        return downloader;
    }
}
