/*
 * Interceptor that writes one line per request and one per response to a Logger. At HEADERS level
 * it also writes their headers, with Authorization values masked. Bodies are never read. The level
 * is volatile and is read once per call, so a setLevel from another thread takes effect on later
 * requests and never changes one that is already running.
 */
package com.dranerio.gamesdk.base.okhttp.log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs requests and responses through a {@link Logger}, after OkHttp's logging interceptor.
 * The Authorization header's value is never logged.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        /** Nothing is logged. */
        NONE,
        /** Request and response lines. */
        BASIC,
        /** Request and response lines with their headers. */
        HEADERS
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * NONE until setLevel is called, so a new interceptor logs nothing.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // A local copy keeps one request from mixing two levels if setLevel runs while it is in
        // flight.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        if (level == Level.HEADERS) {
            logHeaders(request.headers());
            logger.log("--> END " + request.method());
        }
        // The timer starts after the request lines are logged, so the reported time covers only
        // the rest of the chain.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and rethrown, so the caller still receives the IOException.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // The URL comes from the response's own request, which can differ from the "-->" line when
        // the chain followed redirects.
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (level == Level.HEADERS) {
            logHeaders(response.headers());
            logger.log("<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            logger.log(name + ": " + ("Authorization".equalsIgnoreCase(name) ? "██" : headers.value(i)));
        }
    }
}
