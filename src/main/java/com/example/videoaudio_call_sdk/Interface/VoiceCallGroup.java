/*
 * Builds a RecipientId from the static groupId, so reassigning groupId changes every later result.
 */
package com.example.videoaudio_call_sdk.Interface;

import com.example.videoaudio_call_sdk.recipient.RecipientId;

public class VoiceCallGroup  {
    public static long groupId = 100000001;

    public static RecipientId getGroupRecipientId()
    {
        return new RecipientId(groupId);
    }
}
