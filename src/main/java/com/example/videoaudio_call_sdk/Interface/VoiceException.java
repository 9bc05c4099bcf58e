/*
 * Error codes that VoiceExceptionClass carries as its message, so callers compare getMessage()
 * with these names.
 */
package com.example.videoaudio_call_sdk.Interface;

public enum VoiceException {
    E_VOICE_NOT_EXCEPTION,
    E_VOICE_UUID_IS_NULL,
    E_VOICE_CONTEXT_IS_NULL,
    E_VOICE_RENDER_IS_NULL,
    E_VOICE_MESSAGE_SEND_FAILED,
    E_VOICE_MESSGAE_RECEIVE_FAILED,
    E_VOICE_MESSGAE_SET_RINGURL_FAILED,
    E_VOICE_UNKNOWN_EXCEPTION,
}
