/*
 * init must run before fetch: it stores the application context and reads the URL from meta-data
 * into the shared singleton, and fetch uses whatever URL is stored at call time. Each fetch starts
 * a new thread, makes one request with 5-second connect and read timeouts, reads the whole body as
 * UTF-8, and posts onSuccess or onFailure to the main looper.
 */
package lib.common.app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.common.app.util.ChannelUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the remote config from the URL in the manifest meta-data "config_url". The request runs
 * off the main thread; the callback comes on the main thread.
 */
public class ConfigFetcher {

    public interface FetchCallback {
        void onFailure(int code, Exception e);

        void onSuccess(String content);
    }

    private static final ConfigFetcher INSTANCE = new ConfigFetcher();

    public Context context;
    public String url;

    public static ConfigFetcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.url = ChannelUtil.getMetaData(this.context, "config_url");
    }

    public void fetch(final FetchCallback callback) {
        final String address = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // code stays -1 when the failure comes before a response, such as a bad or missing URL
            // or a connect timeout; after a 200 whose body fails to read, onFailure gets 200.
            int code = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200 fails with that status, even other 2xx codes such
                    // as 204.
                    final int failed = code;
                    main.post(() -> callback.onFailure(failed, new Exception("HTTP " + failed)));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    // Reading stops at end of stream, when read returns -1.
                    while ((n = in.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                }
                final String content = new String(body.toByteArray(), StandardCharsets.UTF_8);
                main.post(() -> callback.onSuccess(content));
            } catch (final Exception e) {
                final int failed = code;
                main.post(() -> callback.onFailure(failed, e));
            }
        }).start();
    }
}
