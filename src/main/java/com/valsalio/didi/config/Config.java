/*
 * Central storage paths and send/record settings for the app, with each path built under the
 * application's internal files directory. The interface fields are initialized on first read, so
 * MainApp.getInstance() must already return a live instance before any path is touched.
 */
package com.valsalio.didi.config;

import com.valsalio.didi.app.MainApp;
import com.wl.vod.UGCPublishTypeDef;

import java.util.Arrays;
import java.util.List;

public interface Config {
    /**
     * This is not a compile-time constant, so reading it triggers interface initialization. The
     * int fields below are inlined by javac and are read without that step.
     */
    String fileSaveDir = MainApp.getInstance().getFilesDir().getPath();

    String fileSaveDirParent = MainApp.getInstance().getFilesDir().getParent();

    String VIDEO_SAVE_DIR = Config.fileSaveDir + "/didi/video";

    String AUDIO_SAVE_DIR = Config.fileSaveDir + "/didi/audio";

    String PHOTO_SAVE_DIR = Config.fileSaveDir + "/didi/photo";

    String FILE_SAVE_DIR =  Config.fileSaveDir+"/didi/file";

    String pictCameraUrl = fileSaveDirParent + "/cache:CompressHelper";
    String pictSelectUrl = "storage/emulated/0/Android/data/com.didi.message/files/Pictures";

    String VIDEO_FIRST_SAVE_DIR =  Config.fileSaveDir + "/didi/video_firstframe";

    String ADVERTISEMENT_SAVE_DIR =  Config.fileSaveDir +"/didi/advertisement";

    String COPYFILE_SAVE_DIR =  Config.fileSaveDir+"/didi/copyFile";

    String THUMBNAIL_PHOTO_SAVE_DIR =  Config.fileSaveDir + "/didi/thumbnail_photo";
    String ORIGINAL_PHOTO_SAVE_DIR =  Config.fileSaveDir + "/didi/original_photo";

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    List<Integer> RED_PACKET_DELAY_TIME = Arrays.asList(5, 10, 30);
    int DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND = 120;
    int TYPE_IMMEDIATELY_SEND = 1;
    int TYPE_DELAY_SEND = 2;
    UGCPublishTypeDef.Resolution HIGH_RESOLUTION = new UGCPublishTypeDef.Resolution("high",100,0.8f);
}
