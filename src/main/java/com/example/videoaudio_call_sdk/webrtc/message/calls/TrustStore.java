package com.example.videoaudio_call_sdk.webrtc.message.calls;

import java.io.InputStream;

/**
 *提供SSL /存储证书
 *
 */
public interface TrustStore {
  /**
   * The stream holds key store data, and the password below opens it.
   */
  public InputStream getKeyStoreInputStream();   // 存储IO 流
  public String getKeyStorePassword();           // 存储密码
}
