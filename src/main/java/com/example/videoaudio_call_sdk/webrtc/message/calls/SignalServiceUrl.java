/*
 * Passes a URL and trust store, optionally with a Host header and an OkHttp connection spec,
 * straight to SignalUrl, adding no state or behavior of its own.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import okhttp3.ConnectionSpec;

/**
 * 用于信号传输的地址信息。
 *
 */
public class SignalServiceUrl extends SignalUrl {
  public SignalServiceUrl(String url, TrustStore trustStore) {
    super(url, trustStore);
  }

  public SignalServiceUrl(String url, String hostHeader, TrustStore trustStore, ConnectionSpec connectionSpec) {
    super(url, hostHeader, trustStore, connectionSpec);
  }
}
