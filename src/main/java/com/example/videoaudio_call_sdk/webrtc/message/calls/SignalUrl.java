/*
 * Holds one server endpoint's connection settings as immutable values: the URL string, an optional
 * host header, an optional OkHttp ConnectionSpec and a TrustStore, all fixed at construction and
 * only read back through getters.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.util.Optional;

import okhttp3.ConnectionSpec;

/**
 * A server address with the trust store and TLS settings to reach it.
 */
public class SignalUrl {

    private final String url;
    private final Optional<String> hostHeader;
    private final Optional<ConnectionSpec> connectionSpec;
    private final TrustStore trustStore;

    /**
     * Shorter form for endpoints without a host header or connection spec; it passes null for both
     * into the full constructor.
     */
    public SignalUrl(String url, TrustStore trustStore) {
        this(url, null, trustStore, null);
    }

    public SignalUrl(String url, String hostHeader, TrustStore trustStore, ConnectionSpec connectionSpec) {
        this.url = url;
        // Nullable arguments are wrapped with Optional.fromNullable, so the getters hand back an
        // Optional instead of a raw null.
        this.hostHeader = Optional.fromNullable(hostHeader);
        this.trustStore = trustStore;
        this.connectionSpec = Optional.fromNullable(connectionSpec);
    }

    public Optional<String> getHostHeader() {
        return hostHeader;
    }

    public String getUrl() {
        return url;
    }

    public TrustStore getTrustStore() {
        return trustStore;
    }

    public Optional<ConnectionSpec> getConnectionSpec() {
        return connectionSpec;
    }
}
