/*
 * Keeps the key array as given and a SenderCertificate created with no arguments. Neither field
 * has a getter, so both values stay inside the object.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

/**
 * Used to pass credentials along with unidentified delivery messages.
 *
 */
public class UnidentifiedAccess {

  private final byte[] unidentifiedAccessKey;
  private final SenderCertificate unidentifiedCertificate;

  public UnidentifiedAccess(byte[] unidentifiedAccessKey, byte[] unidentifiedCertificate) {
    this.unidentifiedAccessKey   = unidentifiedAccessKey;
    this.unidentifiedCertificate = new SenderCertificate();
  }

}
