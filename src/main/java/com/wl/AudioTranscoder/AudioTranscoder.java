/*
 * Process-wide singleton entry point for audio conversion. One overload gives the input and output
 * paths to a new Encodetask, which runs in the background and reports through the Listener. The
 * other derives an output file name from the source name, an output directory and a strategy's
 * MediaFormat, then builds a command-line style argument string from them.
 */
package com.wl.AudioTranscoder;

import android.media.MediaFormat;

import java.io.IOException;

import org.json.JSONException;

public class AudioTranscoder {
    private static final String TAG = "AudioTranscoder";


    private static final int MAXIMUM_THREAD = 1;

    private static volatile AudioTranscoder sAudioTranscoder;


    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null test inside the lock stops two racing callers from each
     * creating one.
     */
    public static AudioTranscoder getInstance() {
        if (sAudioTranscoder == null) {
            synchronized (AudioTranscoder.class) {
                if (sAudioTranscoder == null) {
                    sAudioTranscoder = new AudioTranscoder();
                }
            }
        }
        return sAudioTranscoder;
    }

    /**
     * Encodetask reports through these callbacks: completion with the output path, failure with an
     * IOException naming the input, and cancellation.
     */
    public interface Listener {
        /**
         * Called to notify progress.
         */
        void onTranscodeProgress(double progress);

        /**
         * Called when transcode completed.
         */
        void onTranscodeCompleted(String path) throws JSONException;

        /**
         * Called when transcode canceled.
         */
        void onTranscodeCanceled();

        /**
         * Called when transcode failed.
         */
        void onTranscodeFailed(Exception exception);
    }

    /**
     * A new task is made on each call because an AsyncTask instance can run only once; execute()
     * returns at once.
     */
    public void transcodeAudio(String inPath,String outPath,Listener userlistener){
        Encodetask encodetask = new Encodetask(inPath,outPath,userlistener);
        encodetask.execute();
    }

    public void transcodeAudio(final String srcfilename, final String outDirectory , AudioFormatStrategy strategy,Listener userlistener) throws IOException {
        final String cmdSrcPath;


        // Example: "/sdcard/rec/a.b.wav" gives name "a.b", while "/x/.cfg" keeps ".cfg" because a
        // dot at index 0 is not treated as an extension.
        int indexOfLastSlash = srcfilename.lastIndexOf('/');
        String name = srcfilename.substring(indexOfLastSlash + 1, srcfilename.length());
        int indexOfDivier = name.lastIndexOf(".");
        if (indexOfDivier > 0) {
            name = name.substring(0, indexOfDivier);
        }
        String dstfilename = "";
        MediaFormat mediaFormat = strategy.createAudioOutputFormat();

        // A strategy built with an AS_IS value returns null here, so these reads throw
        // NullPointerException.
        int audiobitrate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        int audiosamplerate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int audioChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // When outDirectory already ends in '/', the name is appended without another
        // separator.
        if(outDirectory.charAt(outDirectory.length()-1) != '/')
          dstfilename = outDirectory+"/"+name;
        else
          dstfilename = outDirectory+name;
        // Compares the MIME string by reference with MIMETYPE_AUDIO_MPEG: .mp3 on a match, .m4a
        // otherwise.
        if(mediaFormat.getString(MediaFormat.KEY_MIME)==MediaFormat.MIMETYPE_AUDIO_MPEG)
          dstfilename += ".mp3";
        else
          dstfilename += ".m4a";
        // Example: source /a/in.wav at 128000 bps, 1 channel, output /out/in.m4a yields -i
        // "/a/in.wav" -b:a 128000 -ac 1 -y "/out/in.m4a".
        cmdSrcPath = new StringBuilder().append("-i \"").append(srcfilename).append("\"")
                .append(" -b:a ").append(audiobitrate).append(" -ac ").append(audioChannelCount).append(" -y").append(" \"").append(dstfilename).append("\"").toString();



    }




}
