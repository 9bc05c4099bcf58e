/*
 * Declares the publishing API: upload entry points for generic media, images and videos, each in
 * plain, encrypted and private-flag forms, plus downloads of stored objects to a file or as a
 * stream, a file-decrypt helper, and pause, resume and status controls. Progress and results are
 * reported through the listener interfaces of UGCPublishTypeDef, and each kind of listener is
 * registered through its own setListener overload.
 */
package com.wl.vod;

import android.os.Bundle;

import com.wl.vod.UGCPublishTypeDef.IFileDownLoadListener;
import com.wl.vod.UGCPublishTypeDef.IImagePublishListener;
import com.wl.vod.UGCPublishTypeDef.IMediaPublishListener;
import com.wl.vod.UGCPublishTypeDef.IStreamDownLoadListener;
import com.wl.vod.UGCPublishTypeDef.IVideoPublishListener;
import com.wl.vod.UGCPublishTypeDef.ImagePublishParam;
import com.wl.vod.UGCPublishTypeDef.MediaPublishParam;
import com.wl.vod.UGCPublishTypeDef.VideoPublishParam;

import java.io.File;

import org.json.JSONException;

public interface IUGCPublish {
    void Pause();
    void Resume();
    Bundle getStatusInfo();
    void setAppServerUrl(String url);
    int publishMedia(MediaPublishParam publishParam, String token) throws JSONException;
    /**
     * The cipher and privateFlag overloads take the same inputs as the two-argument form, plus a
     * flag: cipher picks the encrypted upload, privateFlag the private bucket.
     */
    int publishMedia(MediaPublishParam publishParam, String token, boolean cipher)throws JSONException;
    int publishMedia(MediaPublishParam publishParam, String token, int privateFlag) throws JSONException;
    /**
     * The setListener overloads differ only in parameter type, so passing a bare null needs a cast
     * to choose one.
     */
    void setListener(IMediaPublishListener publishListener);

    int publishImage(ImagePublishParam publishParam, String token);
    int publishImage(ImagePublishParam publishParam, String token, boolean cipher);
    int publishImage(ImagePublishParam publishParam, String token, int privateFlag) ;
    void setListener(IImagePublishListener publishListener);


    int publishVideo(VideoPublishParam publishParam, String token) throws JSONException;
    int publishVideo(VideoPublishParam publishParam, String token, boolean cipher)throws JSONException;
    int publishVideo(VideoPublishParam publishParam, String token, int privateFlag) throws JSONException;
    void setListener(IVideoPublishListener publishListener);

    int  OssFileDownLoad(String digest,String location,String region);
    int  OssFileDownLoad(String digest,String location);
    void setListener(IFileDownLoadListener downloadListener);

    /**
     * Key and IV are passed as raw byte arrays, and the decrypted result is handed back as a File.
     */
    File Cipher_DecryptFile(String input, byte[] key, byte[] iv, long plainsize, String uri);

    String GetUrlInfo(String digest,String name);
    void setListener(IStreamDownLoadListener dwListener);
}
