/*
 * Records microphone audio on a worker thread into a file named after the start time. A volatile
 * state field is shared by both threads. start sets RECORDING and launches the worker, stop sets
 * STOP, and the worker's read loop ends once it sees anything other than RECORDING. The worker
 * writes raw PCM bytes as they arrive and reports a loudness figure for each chunk. For WAV it
 * fills a reserved 44-byte header once the data length is known. Each listener call is posted to
 * the main looper, with the listener first read into a local, and a finished run goes through
 * FINISH back to IDLE while any failure returns it to IDLE with an error.
 */
package com.valsalio.didi.main.im.audio.recorder;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valsalio.didi.main.im.audio.recorder.listener.RecordResultListener;
import com.valsalio.didi.main.im.audio.recorder.listener.RecordSoundSizeListener;
import com.valsalio.didi.main.im.audio.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records from the microphone on a worker thread into a file in the configured folder: raw PCM,
 * or WAV (the PCM with its header written once the recording stops). Reports the loudness while
 * recording and the file when done; listeners are called on the main thread.
 */
public class RecordHelper {
    private static final String TAG = "RecordHelper";
    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a partly built object.
     */
    private static volatile RecordHelper instance;

    public enum RecordState {
        IDLE, RECORDING, STOP, FINISH
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by start, stop and the worker and polled by the worker's loop, so volatile makes a
     * stop visible on the loop's next check. IDLE when nothing runs, RECORDING while reading, STOP
     * once asked to end, FINISH only for the moment the result is being posted.
     */
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener recordStateListener;
    private RecordResultListener recordResultListener;
    private RecordSoundSizeListener recordSoundSizeListener;
    /**
     * The worker of the latest start; start joins it while it is still alive before launching
     * another.
     */
    private Thread recordThread;

    private RecordHelper() {
    }

    static RecordHelper getInstance() {
        if (instance == null) {
            synchronized (RecordHelper.class) {
                if (instance == null) {
                    instance = new RecordHelper();
                }
            }
        }
        return instance;
    }

    RecordState getState() {
        return state;
    }

    void setRecordStateListener(RecordStateListener listener) {
        this.recordStateListener = listener;
    }

    void setRecordResultListener(RecordResultListener listener) {
        this.recordResultListener = listener;
    }

    void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.recordSoundSizeListener = listener;
    }

    /**
     * Synchronized with stop so the RECORDING check and the change of state cannot interleave with
     * a stop. RECORDING is set before the thread starts; set later, the worker's loop could see
     * the old state on its first check and end at once.
     */
    synchronized void start(RecordConfig config) {
        if (state == RecordState.RECORDING) {
            Log.w(TAG, "already recording");
            return;
        }
        // A stopped recording may still be finishing its file; wait for it so the two never share
        // the state.
        if (recordThread != null && recordThread.isAlive()) {
            try {
                // Blocks the caller until the previous worker has written its header and posted
                // its result. On interruption the flag is restored and no recording starts.
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A null folder means the process's current directory.
        File dir = new File(config.getRecordDir() == null ? "." : config.getRecordDir());
        // mkdirs also creates missing parent folders; on failure only an error is posted and the
        // state is left as it was.
        if (!dir.exists() && !dir.mkdirs()) {
            notifyError("cannot create " + dir);
            return;
        }
        // The start time in milliseconds plus the format's extension, so recordings started in
        // different milliseconds get different files.
        File file = new File(dir, "record_" + System.currentTimeMillis() + config.getFormat().getExtension());
        state = RecordState.RECORDING;
        notifyState();
        recordThread = new Thread(() -> record(config, file), "audio-record");
        recordThread.start();
    }

    /**
     * Only RECORDING moves to STOP. The worker notices after its current read returns, so that
     * last chunk is still written. In any other state the call does nothing.
     */
    synchronized void stop() {
        if (state == RecordState.RECORDING) {
            state = RecordState.STOP;
            notifyState();
        }
    }

    @SuppressLint("MissingPermission")
    private void record(RecordConfig config, File file) {
        // The smallest buffer the device accepts for this rate, channel layout and encoding. Zero
        // or a negative error code means the combination is unsupported. The value also serves as
        // the size of each read.
        int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
        if (bufferSize <= 0) {
            finishWithError("unsupported record config");
            return;
        }
        AudioRecord audioRecord;
        try {
            // Construction can throw, for example on invalid arguments. Lint's permission check is
            // suppressed above, so the RECORD_AUDIO permission must already be granted when start
            // is called.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                    config.getChannelConfig(), config.getEncodingConfig(), bufferSize);
        } catch (Exception e) {
            finishWithError("cannot open the microphone: " + e.getMessage());
            return;
        }
        boolean wav = config.getFormat() == RecordConfig.RecordFormat.WAV;
        long dataLength = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (wav) {
                // Reserves the 44 header bytes, whose size fields are unknown until recording
                // ends; writeWavHeader overwrites them in place.
                out.write(new byte[44]);
            }
            audioRecord.startRecording();
            byte[] buffer = new byte[bufferSize];
            while (state == RecordState.RECORDING) {
                // Blocks until audio is available and may return fewer bytes than the buffer
                // holds, or a negative error code, which is skipped.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    // Counts PCM bytes only, without the header; this becomes the data size
                    // written into the header.
                    dataLength += read;
                    notifySoundSize(buffer, read);
                }
            }
            audioRecord.stop();
        } catch (IOException | IllegalStateException e) {
            audioRecord.release();
            finishWithError("record failed: " + e.getMessage());
            return;
        }
        audioRecord.release();
        if (wav) {
            try {
                writeWavHeader(file, dataLength, config);
            } catch (IOException e) {
                finishWithError("cannot write the wav header: " + e.getMessage());
                return;
            }
        }
        // FINISH is posted and the result queued, then the state drops to IDLE at once so a new
        // start is accepted. The posted state event still says FINISH because notifyState captured
        // the value.
        state = RecordState.FINISH;
        notifyState();
        RecordResultListener listener = recordResultListener;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onResult(file);
            }
        });
        state = RecordState.IDLE;
    }

    /**
     * Treats the bytes as 16-bit little-endian samples and reports 10·log10 of their mean square,
     * truncated. Samples all at ±1000 give a mean square of 1,000,000 and report 60; a mean of 1
     * or less reports 0. A trailing odd byte is skipped, and nothing is computed without a
     * listener.
     */
    private void notifySoundSize(byte[] buffer, int length) {
        RecordSoundSizeListener listener = recordSoundSizeListener;
        if (listener == null) {
            return;
        }
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            // The low byte is masked to 0..255 and the high byte keeps its sign through the shift,
            // so bytes 0x18, 0xFC give -1024 | 24 = -1000.
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            // Widened to long before multiplying; one square is at most 32768² = 1,073,741,824.
            sum += (long) sample * sample;
        }
        double mean = samples == 0 ? 0 : (double) sum / samples;
        int db = mean <= 1 ? 0 : (int) (10 * Math.log10(mean));
        mainHandler.post(() -> listener.onSoundSize(db));
    }

    /**
     * Writes a standard PCM header over the reserved bytes. RandomAccessFile writes numbers
     * big-endian, so each is byte-reversed into the little-endian order WAV uses. For example,
     * 16000 Hz mono 16-bit gives a byte rate of 32000 and a block align of 2, and 32000 data bytes
     * give a RIFF size of 32036.
     */
    private static void writeWavHeader(File file, long dataLength, RecordConfig config) throws IOException {
        int channels = config.getChannelCount();
        int bits = config.getSampleBits();
        long byteRate = (long) config.getSampleRate() * channels * bits / 8;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.writeBytes("RIFF");
            // The RIFF size covers everything after this field: the remaining 36 header bytes plus
            // the data.
            raf.writeInt(Integer.reverseBytes((int) (dataLength + 36)));
            raf.writeBytes("WAVE");
            raf.writeBytes("fmt ");
            // A format chunk of 16 bytes, followed by format code 1 for uncompressed PCM.
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) channels));
            raf.writeInt(Integer.reverseBytes(config.getSampleRate()));
            raf.writeInt(Integer.reverseBytes((int) byteRate));
            raf.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
            raf.writeShort(Short.reverseBytes((short) bits));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) dataLength));
        }
    }

    /**
     * Sets IDLE before posting the error, so a new start is accepted even while the error is still
     * queued.
     */
    private void finishWithError(String error) {
        Log.e(TAG, error);
        state = RecordState.IDLE;
        notifyError(error);
    }

    /**
     * Captures the state now, because it may change (for example from FINISH to IDLE) before the
     * posted call runs.
     */
    private void notifyState() {
        RecordStateListener listener = recordStateListener;
        RecordState current = state;
        if (listener != null) {
            mainHandler.post(() -> listener.onStateChange(current));
        }
    }

    private void notifyError(String error) {
        RecordStateListener listener = recordStateListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onError(error));
        }
    }
}
