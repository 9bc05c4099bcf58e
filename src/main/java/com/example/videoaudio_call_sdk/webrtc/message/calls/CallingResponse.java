/*
 * Result of one request, tagged with the id of the request it belongs to: either Success, with an
 * HTTP status code and body bytes, or Error, with the throwable that ended the request.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

/**
 * The outcome of an HTTP request made for ringrtc.
 */
public abstract class CallingResponse {

    private final long requestId;

    /**
     * Package-private, so only classes in this package, such as the two nested ones here, can
     * extend it.
     */
    CallingResponse(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    public static class Success extends CallingResponse {
        private final int responseStatus;
        private final byte[] responseBody;

        public Success(long requestId, int responseStatus, byte[] responseBody) {
            super(requestId);
            this.responseStatus = responseStatus;
            this.responseBody = responseBody;
        }

        public int getResponseStatus() {
            return responseStatus;
        }

        public byte[] getResponseBody() {
            return responseBody;
        }
    }

    public static class Error extends CallingResponse {
        private final Throwable throwable;

        public Error(long requestId, Throwable throwable) {
            super(requestId);
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
