// Stand-in for the hidden payload: the real loader and the classes it hands back are in an
// encrypted payload that is not part of this source. This one maps each call site's opaque key
// to a plain stand-in class of the shape that call needs.
package app.loader;

import android.content.res.AssetManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class PayloadLoader {

    public static Object invokeCharMethod(int a, char b, int c) throws ClassNotFoundException {
        if (a == 9 && b == '\0' && c == 3) return Cache.class;
        if (a == 3 && b == '\ua8f6' && c == 3) return Cache.class;
        if (a == 6 && b == '\u7017' && c == 3) return AssetClient.class;
        throw new ClassNotFoundException();
    }

    // stand-in for the hidden cache: asset paths to their bytes
    public static class Cache extends HashMap<String, byte[]> {
    }

    // stand-in for the hidden web client: serves <prefix>www/... from the assets, leaves the rest to Cordova
    public static class AssetClient extends SystemWebViewClient {
        private final AssetManager assets;
        private final String prefix;
        private final Cache cache;

        public AssetClient(SystemWebViewEngine engine, AssetManager assets, String prefix, Cache cache) {
            super(engine);
            this.assets = assets;
            this.prefix = prefix;
            this.cache = cache;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!url.startsWith(prefix + "www/")) return super.shouldInterceptRequest(view, request);
            String path = url.substring(prefix.length());
            try {
                byte[] data = cache.get(path);
                if (data == null) {
                    try (InputStream in = assets.open(path)) {
                        data = in.readAllBytes();
                    }
                    cache.put(path, data);
                }
                return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), "UTF-8",
                        new ByteArrayInputStream(data));
            } catch (IOException e) {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }
}
