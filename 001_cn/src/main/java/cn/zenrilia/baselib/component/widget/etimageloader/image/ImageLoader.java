package cn.zenrilia.baselib.component.widget.etimageloader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import network.download.LoadException;
import network.download.NetworkRequest;
import network.download.NetworkResponse;
import network.download.base.request.queue.cache.core.RequestQueue;

/**
 * Loads images by url through the download queue: the file is downloaded into the queue's file
 * cache, then decoded at most as wide as asked. Results come back on the main thread.
 */
public class ImageLoader {

    /**
     * Decoded bitmaps kept in memory, keyed by url and width.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageLoadCallback {
        void onError(LoadException error);

        /**
         * @param isImmediate true when the result came from the memory cache during load().
         */
        void onSuccess(ImageResult result, boolean isImmediate);
    }

    private final RequestQueue requestQueue;
    private final ImageCache imageCache;

    public ImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    private static String getCacheKey(String url, int maxWidth) {
        return "#W" + maxWidth + url;
    }

    /**
     * @param maxWidth    the widest bitmap wanted; 0 keeps the image's own size
     * @param cachePolicy MEMORY also keeps the decoded bitmap in the memory cache
     * @param isPreload   the caller's preload flag; a preload is loaded like any other image
     * @param supportGif  a gif file also hands its bytes back, with type "gif"
     * @return the handle of the load, to cancel it or ask for its url
     */
    public ImageResult load(String url, ImageLoadCallback callback, int maxWidth,
                            NetworkRequest.CachePolicy cachePolicy, boolean isPreload, boolean supportGif) {
        ImageResult result = new ImageResult(url, callback);
        // An empty url has nothing to download.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(new LoadException("empty url"));
            }
            return result;
        }
        String cacheKey = getCacheKey(url, maxWidth);
        Bitmap cached = imageCache == null ? null : imageCache.getBitmap(cacheKey);
        if (cached != null) {
            result.bitmap = cached;
            if (callback != null) {
                callback.onSuccess(result, true);
            }
            return result;
        }
        ImageRequest request = new ImageRequest(url, result, cacheKey, maxWidth,
                cachePolicy, supportGif);
        result.request = request;
        requestQueue.add(request);
        return result;
    }

    /**
     * The outcome of one load: the bitmap, and for a gif the file's bytes.
     */
    public static class ImageResult {
        private final String url;
        private final ImageLoadCallback callback;
        private ImageRequest request;
        private Bitmap bitmap;
        private byte[] data;
        private String type = "";
        private String path;

        ImageResult(String url, ImageLoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * The file type of the image, e.g. "gif", "png" or "jpg"; "" for a memory cache hit.
         */
        public String getType() {
            return type;
        }

        /**
         * The bytes of a gif file; null for other images.
         */
        public byte[] getData() {
            return data;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The downloaded file the image was decoded from; null for a memory cache hit.
         */
        public String getPath() {
            return path;
        }

        /**
         * The callback is not called after this.
         */
        public void cancel() {
            if (request != null) {
                request.cancel();
            }
        }
    }

    private static class Decoded {
        String path;
        Bitmap bitmap;
        byte[] data;
        String type;
    }

    private class ImageRequest extends NetworkRequest<Decoded> {
        private final ImageResult result;
        private final String cacheKey;
        private final int maxWidth;
        private final NetworkRequest.CachePolicy cachePolicy;
        private final boolean supportGif;

        ImageRequest(String url, ImageResult result, String cacheKey, int maxWidth,
                     NetworkRequest.CachePolicy cachePolicy, boolean supportGif) {
            super(url);
            this.result = result;
            this.cacheKey = cacheKey;
            this.maxWidth = maxWidth;
            this.cachePolicy = cachePolicy;
            this.supportGif = supportGif;
        }

        @Override
        public NetworkResponse<Decoded> parseNetworkResponse(String path) {
            try {
                Decoded decoded = new Decoded();
                decoded.path = path;
                decoded.type = ImageTypes.getTypeFromFile(path);
                if (supportGif && "gif".equals(decoded.type)) {
                    decoded.data = readFile(path);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sampleSize = 1;
                if (maxWidth > 0) {
                    while (options.outWidth / (sampleSize * 2) >= maxWidth) {
                        sampleSize *= 2;
                    }
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                decoded.bitmap = BitmapFactory.decodeFile(path, options);
                if (decoded.bitmap == null && decoded.data == null) {
                    return NetworkResponse.error(new LoadException("Can't decode " + path));
                }
                return NetworkResponse.success(decoded);
            } catch (OutOfMemoryError e) {
                return NetworkResponse.error(new LoadException(e));
            } catch (IOException e) {
                return NetworkResponse.error(new LoadException(e));
            }
        }

        @Override
        protected void deliverResponse(Decoded decoded) {
            result.bitmap = decoded.bitmap;
            result.data = decoded.data;
            result.type = decoded.type;
            result.path = decoded.path;
            if (cachePolicy == NetworkRequest.CachePolicy.MEMORY && imageCache != null
                    && decoded.bitmap != null) {
                imageCache.putBitmap(cacheKey, decoded.bitmap);
            }
            if (result.callback != null) {
                result.callback.onSuccess(result, false);
            }
        }

        @Override
        protected void deliverError(LoadException error) {
            if (result.callback != null) {
                result.callback.onError(error);
            }
        }
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += read;
            }
        } finally {
            in.close();
        }
        return bytes;
    }
}
