package com.wl.AudioTranscoder;

/**
 * Audio format extra constants.
 */
public class AudioFormatExtraConstants {
}
