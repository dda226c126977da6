/*
 * Routes Glide's GlideUrl image loads through one shared OkHttp client. install builds the client
 * and registers a Factory for GlideUrl to InputStream. Factory hands out Loaders, each Loader
 * creates a Fetcher per model keyed by the URL, and the Fetcher runs the GET, passes the body
 * stream to Glide and closes it in cleanup. The registration lives on the current Glide instance,
 * so install must run after any Glide tearDown or init; ZaldebexApplication.onCreate calls it
 * after lightImageLoading.
 */
package app.zaldebex.player.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads Glide's GlideUrl images through an OkHttp client, registered in place of the
 * default GlideUrl loaders. Other models are left untouched.
 */
public final class GlideOkHttp {
    public static final GlideOkHttp INSTANCE = new GlideOkHttp();

    private GlideOkHttp() {}

    /** Registers the OkHttp-backed GlideUrl loader, replacing the existing ones. */
    public static void install(ZaldebexApplication application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Context applicationContext = application.getApplicationContext();
        // The trust setup has to be applied before build(), because later changes to the builder
        // do not reach the built client.
        ZaldebexTrustKt.withLegacyZaldebexTrust(builder, applicationContext);
        TimeUnit unit = TimeUnit.SECONDS;
        // Connecting may take up to 15 s, and each read may wait up to 20 s for data.
        builder.connectTimeout(15L, unit);
        builder.readTimeout(20L, unit);
        OkHttpClient client = builder.build();
        // Glide.get initializes Glide for this application if that has not happened yet.
        Registry registry = Glide.get(application).getRegistry();
        Factory factory = new Factory(client);
        // Removal and append happen under one lock, so no lookup sees GlideUrl with no loader;
        // the cached loader lists are rebuilt from the updated factories.
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }

    /** Builds an OkHttp-backed Loader for every GlideUrl model. */
    public static final class Factory implements ModelLoaderFactory {
        /**
         * The same client is passed to every Loader and Fetcher, so all image requests share its
         * connection pool and settings.
         */
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public final ModelLoader build(MultiModelLoaderFactory factory) {
            // Each build returns a fresh Loader that reuses this factory's client.
            return new Loader(client);
        }

        @Override
        public final void teardown() {
            // The replaced factories need no teardown work.
        }
    }

    /**
     * Blocking OkHttp GET on Glide's load thread; the body is streamed to Glide and closed in
     * [cleanup]. [cancel] cancels the in-flight call.
     */
    public static final class Fetcher implements DataFetcher {
        /**
         * Set only after a successful response; cleanup closes it, which also closes the stream
         * given to Glide.
         */
        private ResponseBody body;
        /**
         * Volatile because cancel may run on a different thread than loadData; it makes the call
         * stored during loadData visible to cancel.
         */
        private volatile Call call;
        private final OkHttpClient client;
        private final GlideUrl url;

        public Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public final void cancel() {
            // The field is read once into a local so the null check and the cancel use the same
            // reference.
            Call call = this.call;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public final void cleanup() {
            // All Throwables are swallowed so that cleanup never throws.
            try {
                ResponseBody body = this.body;
                if (body != null) {
                    body.close();
                }
            } catch (Throwable e) {
                // Never throw.
            }
        }

        @Override
        public final Class getDataClass() {
            return InputStream.class;
        }

        @Override
        public final DataSource getDataSource() {
            // Marks the data as fetched from the network, and Glide's caching decisions use this.
            return DataSource.REMOTE;
        }

        @Override
        public final void loadData(Priority priority, DataFetcher.DataCallback callback) {
            Request.Builder requestBuilder = new Request.Builder();
            String safeStringUrl = url.toStringUrl();
            requestBuilder.url(safeStringUrl);
            // Forward any Glide-supplied headers.
            Map<String, String> headers = url.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // header() replaces any earlier value with the same name, so each header name is
                // sent once.
                requestBuilder.header(key, value);
            }
            Request request = requestBuilder.build();
            try {
                Call call = client.newCall(request);
                // The call is stored before the blocking execute so that cancel can abort it; the
                // resulting IOException then goes to onLoadFailed.
                this.call = call;
                Response response = call.execute();
                ResponseBody responseBody = response.body();
                // On a 2xx response with a body, the body is kept open for Glide to read and is
                // closed later in cleanup.
                if (response.isSuccessful() && responseBody != null) {
                    this.body = responseBody;
                    callback.onDataReady(responseBody.byteStream());
                    return;
                }
                // Failed responses are closed here because cleanup only sees stored bodies; a 404,
                // for example, is reported as "HTTP 404".
                response.close();
                callback.onLoadFailed(new IOException("HTTP " + response.code()));
            } catch (Exception e) {
                // Any exception, including one caused by cancellation, is reported to Glide rather
                // than thrown.
                callback.onLoadFailed(e);
            }
        }
    }

    public static final class Loader implements ModelLoader {
        private final OkHttpClient client;

        public Loader(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public final ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
            GlideUrl url = (GlideUrl) model;
            // The cache key depends only on the URL, so requests for the same URL at different
            // sizes share it.
            return new ModelLoader.LoadData(new ObjectKey(url), new Fetcher(client, url));
        }

        @Override
        public final boolean handles(Object model) {
            ((GlideUrl) model).getClass();
            // The cast throws ClassCastException for any non-GlideUrl model; registration is only
            // for GlideUrl.
            return true;
        }
    }
}
