package com.valsalio.didi.model;

/**
 * A message as the chat list shows it: the message plus its view state (playing, downloading,
 * progress, focus, checked).
 */
public class UiMessage {
    public Message message;
    public boolean isPlaying;
    public boolean isDownloading;
    public boolean isFocus;
    public boolean isChecked;
    public int progress;

    public UiMessage(Message message) {
        this.message = message;
    }

    /** Puts a new message in and clears the view state. */
    public void reset(Message message) {
        this.message = message;
        this.isPlaying = false;
        this.isDownloading = false;
        this.isFocus = false;
        this.isChecked = false;
        this.progress = 0;
    }
}
