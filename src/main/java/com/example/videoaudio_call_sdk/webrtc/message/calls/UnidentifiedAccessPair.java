/*
 * Holds the target's and the sender's own credentials as two final Optionals, each wrapped with
 * Optional.of when the object is built. The getters return those same instances unchanged.
 * getTargetUnidentifiedAccess in SignalServiceMessageSender unwraps the target credential and
 * returns absent when no pair exists.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.util.Optional;

/**
 * Used to pass target and self unidentified access credentials along when
 * sending.
 *
 */
public class UnidentifiedAccessPair {
  /** 与 UnidentifiedAccess.class 对应 **/
  private final Optional<UnidentifiedAccess> targetUnidentifiedAccess;
  private final Optional<UnidentifiedAccess> selfUnidentifiedAccess;

  public UnidentifiedAccessPair(UnidentifiedAccess targetUnidentifiedAccess, UnidentifiedAccess selfUnidentifiedAccess) {
    this.targetUnidentifiedAccess = Optional.of(targetUnidentifiedAccess);
    this.selfUnidentifiedAccess = Optional.of(selfUnidentifiedAccess);
  }

  public Optional<UnidentifiedAccess> getTargetUnidentifiedAccess() {
    return targetUnidentifiedAccess;
  }

  public Optional<UnidentifiedAccess> getSelfUnidentifiedAccess() {
    return selfUnidentifiedAccess;
  }

}
