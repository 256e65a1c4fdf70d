/*
 * Sends one HTTP request per attempt, using the configured timeouts and redirect setting, and
 * writes any body as UTF-8 JSON. It returns the status together with the body read as UTF-8 text.
 * A failure to connect, write or read retries the whole request at once until retries is used up,
 * then surfaces as a CommunicationException.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The SDK's requests over HTTP to the servers of the given TSM environments, JSON bodies, with timeouts and retries. */
public class HttpCommunicationChannel implements CommunicationChannel {
    private final List<Environment> environments;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final int retries;
    private final boolean followRedirects;

    public HttpCommunicationChannel(List<Environment> environments) {
        // Defaults: 30-second connect and read timeouts, no retries, and redirects not followed.
        this(environments, 30000, 30000, 0, false);
    }

    public HttpCommunicationChannel(List<Environment> environments, int connectTimeoutMs, int readTimeoutMs, int retries, boolean followRedirects) {
        this.environments = environments;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.retries = retries;
        this.followRedirects = followRedirects;
    }

    @Override
    public ServerResponse send(String url, String body, PropertyKind kind) throws CommunicationException {
        // A null body makes a GET; any other body makes a POST.
        return sendRequest(url, body == null ? "GET" : "POST", body, kind);
    }

    @Override
    public ServerResponse sendRequest(String url, String method, String body, PropertyKind kind) throws CommunicationException {
        // Attempts are numbered from 0 up to retries. With retries 2, the third failure throws; a
        // negative count throws on the first failure.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(connectTimeoutMs);
                connection.setReadTimeout(readTimeoutMs);
                connection.setInstanceFollowRedirects(followRedirects);
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                // Statuses from 400 up are not failures: their error body is returned as the
                // response text.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                // The error stream can be null, which gives empty text.
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = stream.read(buffer)) > 0; ) {
                            text.write(buffer, 0, n);
                        }
                    }
                }
                return new ServerResponse(status, text.toString("UTF-8"));
            } catch (IOException | RuntimeException e) {
                // A failure is retried at once on a new connection, with no pause between
                // attempts.
                if (attempt >= retries) {
                    throw new CommunicationException(kind + " request failed: " + url, e);
                }
            }
        }
    }
}
