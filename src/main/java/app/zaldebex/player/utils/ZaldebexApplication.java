package app.zaldebex.player.utils;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ZaldebexApplication extends Application {

    /**
     * Lighter Glide image loading: RGB_565 for both bitmap and GIF decode, a 12 MiB memory
     * cache and a 16 MiB bitmap pool.
     */
    public final void lightImageLoading() {
        GlideBuilder builder = new GlideBuilder();
        RequestOptions options = new RequestOptions();
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        RequestOptions decodeOptions = options.set(Downsampler.DECODE_FORMAT, format)
                .set(GifOptions.DECODE_FORMAT, format);
        builder.setDefaultRequestOptions(decodeOptions);
        // 12582912 bytes = 12 * 1024 * 1024.
        builder.setMemoryCache(new LruResourceCache(12582912L));
        // 16777216 bytes = 16 * 1024 * 1024.
        builder.setBitmapPool(new LruBitmapPool(16777216L));
        // Replace any Glide instance already set up with this configuration.
        synchronized (Glide.class) {
            // Tearing down first makes sure the new builder takes effect. Doing it under the Glide
            // class lock keeps a concurrent Glide.get from seeing a half-built instance.
            Glide.tearDown();
            Glide.init(this, builder);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Each step has its own try, so one failure does not skip the steps after it.
        try {
            DiagnosticReporter.INSTANCE.install(this);
        } catch (Throwable e) {
            // Must never affect app startup.
        }
        try {
            // If this fails, whatever Glide setup already exists stays in place.
            lightImageLoading();
        } catch (Throwable e) {}
        // Must run after lightImageLoading. That step tears Glide down, which would discard
        // loaders registered earlier.
        try {
            GlideOkHttp.install(this);
        } catch (Throwable e) {
            // Must never affect app startup.
        }
    }
}
