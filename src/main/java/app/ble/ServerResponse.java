package app.ble;

/** A server's answer: the HTTP status and body, and for failures the error code and message. */
public class ServerResponse {
    private final int statusCode;
    private final String body;

    public ServerResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * Success is 2xx only: 200 and 299 succeed, while 199 and 300 fail.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public int getErrorCode() {
        // 0 on success, otherwise the status itself.
        return isSuccessful() ? 0 : statusCode;
    }

    public String getErrorMessage() {
        // null on success, otherwise the whole body.
        return isSuccessful() ? null : body;
    }
}
