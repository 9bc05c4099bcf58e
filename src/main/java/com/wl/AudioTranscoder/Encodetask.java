/*
 * Background task that encodes a WAV file into MP3 with the AndroidLame encoder and reports the
 * outcome through AudioTranscoder.Listener. doInBackground opens the input with WaveReader and
 * builds a LAME encoder that matches its sample rate and channel count at 128 kbps. It then reads
 * blocks of 1024 samples, encodes each into a 4096-byte buffer, writes that through a buffered
 * file stream, and finishes with the encoder's flush. It returns a timing string on success or
 * null on any failure, and onPostExecute turns that into the completed or failed callback on the
 * main thread. The waveReader and outputStream fields are reassigned by whichever of encode or
 * doInBackground runs.
 */
package com.wl.AudioTranscoder;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.naman14.androidlame.WaveReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;

public class Encodetask extends AsyncTask<String, String, String> {

    private static final String TAG = Encodetask.class.getSimpleName();
    Uri inputUri;
    /**
     * Opened on each run; its getChannels result decides between the stereo and mono read paths.
     */
    WaveReader waveReader;
    private AudioTranscoder.Listener mListener;
    private String mOutPath;
    private String mInPath;

    /**
     * Size in bytes of the BufferedOutputStream that wraps the MP3 file.
     */
    private static final int OUTPUT_STREAM_BUFFER = 8192;
    BufferedOutputStream outputStream;



    /**
     * Only stores the arguments; files are opened when the task runs. The listener is called
     * without a null check, so it must be non-null.
     */
    public Encodetask(String inPath, String outPath, AudioTranscoder.Listener listener) {
        mListener = listener;
        mOutPath = outPath;
        mInPath = inPath;

    }

    /**
     * Same pipeline as doInBackground but at LAME quality 5, with no timing or result; each
     * exception is printed and the method carries on rather than returning.
     */
    private void encode(){

        File inwave = new File(mInPath);
        File mp3out = new File(mOutPath);

        waveReader = new WaveReader(inwave);

        try {
            waveReader.openWave();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AndroidLame androidLame = new LameBuilder()
                .setInSampleRate(waveReader.getSampleRate())
                .setOutChannels(waveReader.getChannels())
                .setOutBitrate(128)
                .setOutSampleRate(waveReader.getSampleRate())
                .setQuality(5)
                .build();

        try {
            outputStream=new BufferedOutputStream(new FileOutputStream(mp3out), OUTPUT_STREAM_BUFFER);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Each read takes up to 1024 samples per channel; the mono path uses only buffer_l.
        short[] buffer_l = new short[1024];
        short[] buffer_r = new short[1024];

        byte[] mp3buf = new byte[4096];

        int bytesRead = 0;

        while (true) {
            try {
                // read and encode until the wave data is exhausted
                while (true) {
                    // The channel count is queried again for each block: two channels use the
                    // split left/right read, and any other count uses the single-buffer read.
                    if(waveReader.getChannels()==2){
                        bytesRead = waveReader.read(buffer_l, buffer_r, 1024);
                        if (bytesRead > 0) {
                            // The return value is the number of MP3 bytes placed in mp3buf; only a
                            // positive count is written out.
                            int bytesEncoded = androidLame.encode(buffer_l, buffer_r, bytesRead, mp3buf);

                            if (bytesEncoded > 0) {
                                try {
                                    outputStream.write(mp3buf, 0, bytesEncoded);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            break;
                        }
                    }
                    else{
                        bytesRead = waveReader.read(buffer_l, 1024);
                        if (bytesRead > 0) {
                            // The mono samples are passed in as both the left and the right input.
                            int bytesEncoded = androidLame.encode(buffer_l, buffer_l, bytesRead, mp3buf);

                            if (bytesEncoded > 0) {
                                try {
                                    outputStream.write(mp3buf, 0, bytesEncoded);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from reading restarts the outer loop, which enters the read loop
                // again.
                continue;
            }
            // flush drains the frames LAME still holds into mp3buf; the stream is written and
            // closed only when flush yields a positive count.
            int outputMp3buf = androidLame.flush(mp3buf);

            if (outputMp3buf > 0) {
                try {
                    outputStream.write(mp3buf, 0, outputMp3buf);

                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The outer loop makes a single pass unless the read loop's IOException sent it back
            // through continue.
            return ;
        }

    }

    /**
     * Wall-clock milliseconds since the epoch, used to time doInBackground.
     */
    private long currentTimeMills(){
        Date date = new Date();
        return date.getTime();

    }

    /**
     * Runs on a worker thread; params are ignored because the paths come from the constructor.
     * Each failure prints its exception and returns null, which onPostExecute treats as failure.
     */
    @Override
    protected String doInBackground(String... params) {



        long startTimes = currentTimeMills();
        File inwave = new File(mInPath);
        File mp3out = new File(mOutPath);

        waveReader = new WaveReader(inwave);

          try {
            waveReader.openWave();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Quality 0 is LAME's slowest, highest-quality setting, compared with 5 in encode; the
        // output sample rate is set equal to the input's.
        AndroidLame androidLame = new LameBuilder()
                .setInSampleRate(waveReader.getSampleRate())
                .setOutChannels(waveReader.getChannels())
                .setOutBitrate(128)
                .setOutSampleRate(waveReader.getSampleRate())
                .setQuality(0)
                .build();

          try {
            outputStream=new BufferedOutputStream(new FileOutputStream(mp3out), OUTPUT_STREAM_BUFFER);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        short[] buffer_l = new short[1024];
        short[] buffer_r = new short[1024];

        byte[] mp3buf = new byte[4096];

        int bytesRead = 0;

          // Every path through this loop returns, so it runs at most once.
          while (true) {
            try {
                // read and encode until the wave data is exhausted
                while (true) {
                    if(waveReader.getChannels()==2){
                        bytesRead = waveReader.read(buffer_l, buffer_r, 1024);
                        if (bytesRead > 0) {
                            int bytesEncoded = androidLame.encode(buffer_l, buffer_r, bytesRead, mp3buf);

                            if (bytesEncoded > 0) {
                                try {
                                    outputStream.write(mp3buf, 0, bytesEncoded);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }

                        } else {
                            break;
                        }
                    }
                    else{
                        bytesRead = waveReader.read(buffer_l, 1024);
                        if (bytesRead > 0) {
                            int bytesEncoded = androidLame.encode(buffer_l, buffer_l, bytesRead, mp3buf);

                            if (bytesEncoded > 0) {
                                try {
                                    outputStream.write(mp3buf, 0, bytesEncoded);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
              int outputMp3buf = androidLame.flush(mp3buf);

              if (outputMp3buf > 0) {
                try {
                    outputStream.write(mp3buf, 0, outputMp3buf);

                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // The result is null when opening, reading or writing a file failed, so onPostExecute
            // reports completion only on success and failure otherwise.
            return "success!" + " Spend time: " + getTimes(currentTimeMills()-startTimes);
        }
    }

    /**
     * Splits elapsed milliseconds into h:mm:ss-mmm. For example, 3723045 gives ms 45, 3723 s in
     * total, sec 3, 62 min in total, min 2 and hour 1, so "1:02:03-045"; hours are not wrapped.
     */
    private String getTimes(long duration){
        long ms = duration %1000;
        long sec_all = duration/1000;
        long sec = sec_all%60;
        long min_all = sec_all/60;
        long min = min_all%60;
        long hour = min_all/60;

        return String.format("%d:%02d:%02d-%03d",hour,min,sec,ms);
    }

    private void Log(String msg){
        android.util.Log.i(TAG,msg);
    }

    /**
     * Runs on the main thread after doInBackground, where a non-null result means success. A
     * JSONException thrown by the listener is printed and not passed on.
     */
    @Override
    protected void onPostExecute(String s) {

        if(s != null ){
            try {
                mListener.onTranscodeCompleted(mOutPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
            mListener.onTranscodeFailed(new IOException("transcode failed: " + mInPath));
    }

    /**
     * AsyncTask calls this instead of onPostExecute when the task was cancelled; the partial
     * result is ignored.
     */
    @Override
    protected void onCancelled(String s) {
        mListener.onTranscodeCanceled();
    }
}
