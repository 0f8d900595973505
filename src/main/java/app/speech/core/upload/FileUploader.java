/*
 * Uploads run asynchronously on OkHttp's dispatcher threads, so the callback is called off the
 * caller's thread. A new OkHttpClient is built for each upload.
 */
package app.speech.core.upload;

import com.cm.speech.sdk.OrionSDK;

import app.config.ServerUrls;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a file with its key to the server's "sdk/log_upload" as multipart form data; the answer
 * text (or the failure) goes to the callback.
 */
public class FileUploader {
    public static FileUploader instance = new FileUploader();

    public static FileUploader getInstance() {
        return instance;
    }

    public void upload(UploadFile uploadFile, String key, final OrionSDK.UpFileCallBack callBack) {
        // There are two form parts: the key as a text field, then the file's raw bytes under the
        // file's own name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("file", uploadFile.file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile.file))
                .build();
        // The path is appended straight to ServerUrls.baseUrl, so baseUrl must end with a slash
        // for the URL to join correctly.
        Request request = new Request.Builder().url(ServerUrls.baseUrl + "sdk/log_upload").post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure, such as no connection or a timeout, reports code -1 with
                // the exception's text and its message.
                callBack.onUploadFailed(-1, e.toString(), e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                // The body is read before the status is checked, so on a non-2xx reply the
                // server's error text reaches onUploadFailed with the HTTP code and reason phrase.
                if (response.isSuccessful()) {
                    callBack.onUploadSuccess(text);
                } else {
                    callBack.onUploadFailed(response.code(), text, response.message());
                }
            }
        });
    }
}
