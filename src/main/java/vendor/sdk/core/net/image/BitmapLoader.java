/*
 * Loads an image URL through the given OkHttp client and decodes it on OkHttp's callback thread.
 * It posts the outcome to the main thread, where decoded bitmaps are also put in a small cache
 * keyed by URL. A later call with the same URL gets the cached bitmap synchronously on the
 * caller's thread, before any network work.
 */
package vendor.sdk.core.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import vendor.sdk.core.net.request.RequestError;

/** Fetches ad images over HTTP and keeps the recent ones; answers come on the main thread. */
public class BitmapLoader {
    private final OkHttpClient http;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * With no sizeOf override each entry counts as one, so this holds up to 20 bitmaps whatever
     * their size and evicts the least recently used.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(20);

    public BitmapLoader(OkHttpClient http) {
        this.http = http;
    }

    /** A cached image answers at once with isImmediate true. */
    public void load(final String url, final BitmapListener listener) {
        // A null URL skips the cache lookup and reaches the request builder, which throws into the
        // catch below.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            listener.onResponse(new BitmapContainer(cached), true);
            return;
        }
        try {
            http.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> listener.onErrorResponse(new RequestError(e.toString())));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full even for an error status. Only a successful status
                    // is decoded, and undecodable bytes also give a null bitmap.
                    byte[] bytes = response.body().bytes();
                    response.close();
                    final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    main.post(() -> {
                        if (bitmap == null) {
                            // The error text carries the HTTP status code, which is still readable
                            // after close.
                            listener.onErrorResponse(new RequestError("no image at " + url + " (" + response.code() + ")"));
                        } else {
                            // Only the main thread writes the cache, and only decoded images are
                            // kept, so a failed URL is fetched again on its next call.
                            cache.put(url, bitmap);
                            listener.onResponse(new BitmapContainer(bitmap), false);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A missing or malformed URL makes building the request throw; the error is still
            // posted, so the listener hears back asynchronously, as with network failures.
            main.post(() -> listener.onErrorResponse(new RequestError("bad image url " + url)));
        }
    }

    public interface BitmapListener {
        void onErrorResponse(RequestError error);

        /**
         * isImmediate is true only for a cache hit, which is answered before load returns.
         */
        void onResponse(BitmapContainer response, boolean isImmediate);
    }

    public static class BitmapContainer {
        private final Bitmap bitmap;

        BitmapContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
