/*
 * Checked exception whose message is the constant's name, for example "E_VOICE_UUID_IS_NULL".
 */
package com.example.videoaudio_call_sdk.Interface;

public class VoiceExceptionClass extends Exception{
    public VoiceExceptionClass(VoiceException error){
        super(error.toString());
    }
}
