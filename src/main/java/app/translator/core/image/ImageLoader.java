/*
 * One shared loader with a two-thread pool and one OkHttp client. Each load call queues a job, so
 * at most two images are fetched or decoded at once and later calls wait. Jobs are never
 * cancelled, and bitmaps are applied in the order their jobs finish.
 */
package app.translator.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image into an ImageView: a local file path is decoded, an http(s) URL downloaded, off the
 * main thread; the bitmap is set on the main thread. The placeholder (if any) shows until then.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String url, ImageView imageView) {
        // With no placeholder (0), the view keeps whatever it shows until the bitmap arrives.
        load(context, url, 0, imageView);
    }

    public void load(Fragment fragment, int placeholder, String url, ImageView imageView) {
        load(fragment.getContext(), url, placeholder, imageView);
    }

    public void load(Context context, String url, int placeholder, ImageView imageView) {
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        // The placeholder is set before this check, so a null or empty URL leaves only the
        // placeholder.
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = decode(url);
            // A failed decode or download posts nothing, so the view keeps the placeholder or its
            // previous image.
            if (bitmap != null) {
                main.post(() -> imageView.setImageBitmap(bitmap));
            }
        });
    }

    /** A drawable resource with rounded corners (radius in dp). */
    public void loadRounded(Context context, int resId, int radiusDp, ImageView imageView) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), resId));
        // The dp value is turned into pixels with the screen density; for example, 8 dp at density
        // 2.0 gives a 16 px radius.
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        imageView.setImageDrawable(drawable);
    }

    private Bitmap decode(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        // try-with-resources closes the response, and its body with it, on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            // The downloaded bytes are decoded whole, with no down-sampling to the view's size.
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            // Any network or decode exception gives null, handled the same way as an HTTP error.
            return null;
        }
    }
}
