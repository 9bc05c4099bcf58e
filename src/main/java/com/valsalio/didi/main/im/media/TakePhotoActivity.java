/*
 * Runs the device camera app for one capture and hands the saved file back to the caller. onCreate
 * either starts a capture at once or asks the user which kind to take. Each choice picks a fresh
 * output file and launches the camera intent with write access to it. onActivityResult then turns
 * the outcome into this activity's own result and finishes. The output file is the only state, and
 * onSaveInstanceState saves it so a recreated activity can still find it when the camera returns.
 */
package com.valsalio.didi.main.im.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valsalio.didi.R;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.utils.FileUtils;

import java.io.File;

/**
 * Takes a photo or records a video with the camera app and returns the file: extra "path", and
 * "take_photo" true for a photo. The extra "mode" limits it: 257 photo only, 258 video only,
 * anything else lets the user choose.
 */
public class TakePhotoActivity extends AppCompatActivity {
    public static final int MODE_PHOTO = 257;
    public static final int MODE_VIDEO = 258;
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    private static final String STATE_FILE = "file";

    private File outputFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the camera was already launched before recreation, so only the
        // pending file is restored and no second capture starts.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_FILE);
            outputFile = path == null ? null : new File(path);
            return;
        }
        int mode = getIntent().getIntExtra("mode", 0);
        if (mode == MODE_PHOTO) {
            takePhoto();
        } else if (mode == MODE_VIDEO) {
            recordVideo();
        } else {
            // Any other mode, including 0 when the extra is missing, shows a two-item chooser;
            // cancelling it finishes with the default canceled result.
            new AlertDialog.Builder(this)
                    .setItems(new String[]{getString(R.string.chat_take_photo), getString(R.string.chat_record_video)},
                            (dialog, which) -> {
                                if (which == 0) {
                                    takePhoto();
                                } else {
                                    recordVideo();
                                }
                            })
                    .setOnCancelListener(dialog -> finish())
                    .show();
        }
    }

    private void takePhoto() {
        outputFile = newFile(Config.PHOTO_SAVE_DIR, ".jpg");
        launch(MediaStore.ACTION_IMAGE_CAPTURE, REQUEST_PHOTO);
    }

    private void recordVideo() {
        outputFile = newFile(Config.VIDEO_SAVE_DIR, ".mp4");
        launch(MediaStore.ACTION_VIDEO_CAPTURE, REQUEST_VIDEO);
    }

    private void launch(String action, int requestCode) {
        // The camera app writes through this uri, so the read and write grant flags below are
        // needed for it to open the file.
        Uri uri = FileUtils.getUriForFile(this, outputFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no app to handle the action, the screen closes as canceled instead of launching.
        if (intent.resolveActivity(getPackageManager()) == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    private static File newFile(String dir, String extension) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Named by the current millisecond plus the extension, e.g. 1234567.jpg.
        return new File(folder, System.currentTimeMillis() + extension);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result alone does not count: the file must exist and be non-empty, otherwise the
        // caller gets canceled.
        if (resultCode == Activity.RESULT_OK && outputFile != null && outputFile.exists() && outputFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra("path", outputFile.getAbsolutePath());
            result.putExtra("take_photo", requestCode == REQUEST_PHOTO);
            setResult(Activity.RESULT_OK, result);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFile != null) {
            outState.putString(STATE_FILE, outputFile.getAbsolutePath());
        }
    }
}
