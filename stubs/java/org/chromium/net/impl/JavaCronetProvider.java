/*
 * Builds a Cronet engine over HttpURLConnection. The builder keeps only the user agent, the engine
 * hands out RequestBuilders, and each RequestBuilder fills one Request that holds both the request
 * and its progress. A request connects, reports a 3xx with a Location header through
 * onRedirectReceived, and connects again only on followRedirect. It then reads the body one read()
 * at a time until end of stream gives onSucceeded. The done flag is set by success, cancel and
 * failure, and after it is set any later connect, read or failure returns without a callback.
 */
package org.chromium.net.impl;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import org.chromium.net.BidirectionalStream;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;
import org.chromium.net.ExperimentalBidirectionalStream;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.ICronetEngineBuilder;
import org.chromium.net.NetworkException;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Stand-in for a Cronet implementation (the provider, engine builder, engine and URL requests of
 * cronet-api 113): no Cronet provider runs on the JVM (the native one needs its library, the Play
 * services one needs Google Play services). CronetProvider.getAllProviders() finds this class by its
 * name; its engine carries out each UrlRequest with the JVM's HttpURLConnection, on the executor the
 * caller gives, calling the request's callback as Cronet does (redirects, response start, reads,
 * success, failure, cancel). Request bodies (upload data providers) are not supported.
 */
public class JavaCronetProvider extends CronetProvider {

    public JavaCronetProvider(Context context) {
        super(context);
    }

    @Override
    public CronetEngine.Builder createBuilder() {
        return new CronetEngine.Builder(new EngineBuilder());
    }

    @Override
    public String getName() {
        return PROVIDER_NAME_FALLBACK;
    }

    @Override
    public String getVersion() {
        return "113.5672.61";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static final class EngineBuilder extends ICronetEngineBuilder {
        /**
         * Sent on every request unless the caller sets another. Cronet's own default user agent is
         * built from the app's package and the platform, not a fixed string.
         */
        private String userAgent = "Cronet/113 (JVM stand-in)";

        @Override public ICronetEngineBuilder addPublicKeyPins(String host, Set<byte[]> pins, boolean subdomains, Date expiration) { return this; }
        @Override public ICronetEngineBuilder addQuicHint(String host, int port, int alternatePort) { return this; }
        @Override public ICronetEngineBuilder enableHttp2(boolean value) { return this; }
        @Override public ICronetEngineBuilder enableHttpCache(int cacheMode, long maxSize) { return this; }
        @Override public ICronetEngineBuilder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean value) { return this; }
        @Override public ICronetEngineBuilder enableQuic(boolean value) { return this; }
        @Override public ICronetEngineBuilder enableSdch(boolean value) { return this; }
        @Override public ICronetEngineBuilder setExperimentalOptions(String options) { return this; }
        @Override public ICronetEngineBuilder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) { return this; }
        @Override public ICronetEngineBuilder setStoragePath(String value) { return this; }
        @Override public ICronetEngineBuilder setUserAgent(String value) { userAgent = value; return this; }
        @Override public String getDefaultUserAgent() { return userAgent; }
        @Override public ExperimentalCronetEngine build() { return new Engine(userAgent); }
    }

    static final class Engine extends ExperimentalCronetEngine {
        private final String userAgent;

        Engine(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
            return new RequestBuilder(url, callback, executor, userAgent);
        }

        @Override
        public ExperimentalBidirectionalStream.Builder newBidirectionalStreamBuilder(String url, BidirectionalStream.Callback callback, Executor executor) {
            throw new UnsupportedOperationException("bidirectional streams are not supported by the stand-in");
        }

        @Override public String getVersionString() { return "Cronet/113.5672.61 (JVM stand-in)"; }
        @Override public void shutdown() { }
        @Override public void startNetLogToFile(String fileName, boolean logAll) { }
        @Override public void stopNetLog() { }
        @Override public byte[] getGlobalMetricsDeltas() { return new byte[0]; }
        @Override public URLConnection openConnection(URL url) throws IOException { return url.openConnection(); }
        @Override public URLStreamHandlerFactory createURLStreamHandlerFactory() { return protocol -> null; }
    }

    static final class RequestBuilder extends ExperimentalUrlRequest.Builder {
        private final Request request;

        RequestBuilder(String url, UrlRequest.Callback callback, Executor executor, String userAgent) {
            request = new Request(url, callback, executor);
            request.headers.put("User-Agent", userAgent);
        }

        @Override public ExperimentalUrlRequest.Builder setHttpMethod(String method) { request.method = method; return this; }
        @Override public ExperimentalUrlRequest.Builder addHeader(String name, String value) { request.headers.put(name, value); return this; }
        @Override public ExperimentalUrlRequest.Builder disableCache() { return this; }
        @Override public ExperimentalUrlRequest.Builder setPriority(int priority) { return this; }
        @Override public ExperimentalUrlRequest.Builder allowDirectExecutor() { return this; }
        @Override public ExperimentalUrlRequest build() { return request; }

        @Override
        public ExperimentalUrlRequest.Builder setUploadDataProvider(UploadDataProvider provider, Executor executor) {
            request.upload = provider;
            return this;
        }
    }

    /** One request: connects on start() and on followRedirect(), reads on read(), all on the executor. */
    static final class Request extends ExperimentalUrlRequest {
        final Map<String, String> headers = new LinkedHashMap<>();
        final List<String> urlChain = new ArrayList<>();
        final UrlRequest.Callback callback;
        final Executor executor;
        String method = "GET";
        UploadDataProvider upload;
        private String url;
        private HttpURLConnection connection;
        private InputStream body;
        private ResponseInfo info;
        private volatile boolean done;

        Request(String url, UrlRequest.Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public void start() {
            // Connecting and each body read block a thread of the caller's executor. Cronet does
            // its network work on its own threads and uses this executor only for the callbacks.
            executor.execute(this::connect);
        }

        @Override
        public void followRedirect() {
            url = info.redirectTo;
            executor.execute(this::connect);
        }

        private void connect() {
            try {
                // Any upload data provider ends the request through onFailed, whereas Cronet sends
                // the provider's body.
                if (upload != null) throw new IOException("request bodies are not supported by the stand-in");
                urlChain.add(url);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                info = new ResponseInfo(url, new ArrayList<>(urlChain), code, connection);
                if (done) return;
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    info.redirectTo = new URL(new URL(url), location).toString();
                    connection.disconnect();
                    callback.onRedirectReceived(this, info, info.redirectTo);
                    return;
                }
                body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                callback.onResponseStarted(this, info);
            } catch (Exception e) {
                fail(e);
            }
        }

        @Override
        public void read(ByteBuffer buffer) {
            executor.execute(() -> {
                try {
                    byte[] bytes = new byte[buffer.remaining()];
                    int n = body == null ? -1 : body.read(bytes);
                    if (done) return;
                    if (n < 0) {
                        done = true;
                        connection.disconnect();
                        callback.onSucceeded(this, info);
                    } else {
                        buffer.put(bytes, 0, n);
                        info.received += n;
                        callback.onReadCompleted(this, info, buffer);
                    }
                } catch (Exception e) {
                    fail(e);
                }
            });
        }

        @Override
        public void cancel() {
            if (done) return;
            done = true;
            executor.execute(() -> {
                if (connection != null) connection.disconnect();
                callback.onCanceled(this, info);
            });
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public void getStatus(UrlRequest.StatusListener listener) {
            listener.onStatus(done ? Status.INVALID : connection == null ? Status.CONNECTING : Status.READING_RESPONSE);
        }

        private void fail(Exception e) {
            if (done) return;
            done = true;
            if (connection != null) connection.disconnect();
            callback.onFailed(this, info, new Failure(e));
        }
    }

    static final class Failure extends NetworkException {
        Failure(Exception cause) {
            super("request failed: " + cause, cause);
        }

        @Override public int getErrorCode() { return ERROR_OTHER; }
        @Override public int getCronetInternalErrorCode() { return 0; }
        @Override public boolean immediatelyRetryable() { return false; }
    }

    static final class ResponseInfo extends UrlResponseInfo {
        private final String url;
        private final List<String> urlChain;
        private final int code;
        private final String text;
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        String redirectTo;
        long received;

        ResponseInfo(String url, List<String> urlChain, int code, HttpURLConnection connection) throws IOException {
            this.url = url;
            this.urlChain = urlChain;
            this.code = code;
            this.text = connection.getResponseMessage();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) headers.put(header.getKey(), header.getValue());
            }
        }

        @Override public String getUrl() { return url; }
        @Override public List<String> getUrlChain() { return urlChain; }
        @Override public int getHttpStatusCode() { return code; }
        @Override public String getHttpStatusText() { return text; }
        @Override public Map<String, List<String>> getAllHeaders() { return Collections.unmodifiableMap(headers); }
        @Override public boolean wasCached() { return false; }
        @Override public String getNegotiatedProtocol() { return "http/1.1"; }
        @Override public String getProxyServer() { return null; }
        @Override public long getReceivedByteCount() { return received; }

        @Override
        public List<Map.Entry<String, String>> getAllHeadersAsList() {
            List<Map.Entry<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) list.add(new AbstractMap.SimpleImmutableEntry<>(header.getKey(), value));
            }
            return list;
        }
    }
}
