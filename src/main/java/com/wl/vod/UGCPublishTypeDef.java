/*
 * Groups the value types and callbacks that the publishing API exchanges. These are result codes,
 * request parameters for media, images and videos, and result holders that carry URLs, sizes and
 * the digest and key bytes of encrypted uploads. Listener interfaces report progress as byte
 * counts and then deliver a completion result. Image requests carry Resolution presets: each is
 * either a scale factor with height 0 or a fixed height with scale 0, and the default is three
 * scale presets.
 */
package com.wl.vod;

import android.net.Uri;

import com.amazonaws.util.StringUtils;

import java.io.InputStream;

public class UGCPublishTypeDef {
    /**
     * Zero means success, as the retCode field comments state. Codes from 1000 up name the stage
     * that failed, running from the parameter check through uploads to the publish request and its
     * response.
     */
    public static final int PUBLISH_RESULT_OK = 0;
    public static final int PUBLISH_RESULT_PUBLISH_PREPARE_ERROR = 1000;//媒体文件参数检查失败
    public static final int PUBLISH_RESULT_UPLOAD_REQUEST_FAILED = 1001;//上传请求失败
    public static final int PUBLISH_RESULT_UPLOAD_RESPONSE_ERROR = 1002;//上传请求响应失败
    public static final int PUBLISH_RESULT_UPLOAD_MEDIA_FAILED = 1003;//上传媒体失败
    public static final int PUBLISH_RESULT_UPLOAD_COVER_FAILED = 1004;//上传封面失败
    /**
     * Shares the value 1003 with PUBLISH_RESULT_UPLOAD_MEDIA_FAILED, so a switch over these codes
     * can hold only one case label for the two, and a received 1003 cannot say which constant was
     * meant.
     */
    public static final int PUBLISH_RESULT_UPLOAD_VIDEO_FAILED = 1003;//上传视频失败
    public static final int PUBLISH_RESULT_PUBLISH_REQUEST_FAILED = 1005;//发布视频请求失败
    public static final int PUBLISH_RESULT_PUBLISH_RESPONSE_ERROR = 1006;//发布视频请求响应失败

    public static class MediaPublishParam {
        public boolean isVoice = false;              //是否为语音
        public long duration = -1;                    //音频文件时长
        public String mediaPath;                    //媒体文件路径
    }

    public static final class PublishDeleteParam {
        public String mediaId;                    //媒体ID
        public long duration = 0;                    //音频文件时长
    }

    public static final class MediaPublishResult {
        public String descMsg;
        public int retCode;                          //返回码，0表示成功
        public String mediaURL;//点播后台返回的音频 URL
        public long plainfile_size;//原始文件
        public long fileSize;
        public String contentType;
        public byte[] digest;
        public byte[] ramdom;

        // 点播返回的音频媒体 ID
        public String mediaId;
    }

    public interface IMediaPublishListener {
        void onMediaPublishComplete(MediaPublishResult result);

        void onMediaPublishProgress(long uploadBytes, long totalBytes);
    }

    public interface IStreamDownLoadListener {
        void onDownLoadProgress(long uploadBytes, long totalBytes);

        void onDownLoadComplete(IStreamDownLoadResult result);
    }

    public static final class IStreamDownLoadResult {
        public int retCode;                          //返回码，0表示成功
        public String descMsg;
        public InputStream instream;
    }

    public interface IFileDownLoadListener {
        void onDownLoadProgress(long uploadBytes, long totalBytes);

        void onDownLoadComplete(IFileDownLoadResult result);
    }
    public static final class IFileDownLoadResult {
        public String descMsg;
        public int retCode;
        public String loadfile;
    }

    public interface IImagePublishListener {
        void onImagePublishComplete(ImagePublishResult result);
        void onImagePublishProgress(long uploadBytes, long totalBytes);
    }

    public static final class Tag {
        /**
         * Plain key/value pair; both fields are public and can be changed after construction.
         */
        public String key = null;
        public String value = null;
        public Tag(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    //图片处理质量
    public static final class Resolution {
        public String name = null;
        public int   quality = 100;
        public float  scale   = 1;
        public int  height = 0;

        /**
         * Scale form: height is set to 0 to mark that the output size comes from the scale. For
         * example, MEDIUM_RESOLUTION scales by 0.5 at quality 80.
         */
        public Resolution(String name, int quality, float scale) {
            if ((quality < 1 && quality > 100) || (scale < 0.1f && scale> 1.0f)) {
                throw new IllegalArgumentException("q must be in [1, 100], scale must be in [0.1, 1.0]");
            }
            this.name = name;
            this.quality = quality;
            this.scale = scale;
            this.height = 0;
        }
        /**
         * Height form: scale is set to 0 to mark that a fixed height applies. For example,
         * HD_RESOLUTION targets a height of 720 at quality 85.
         */
        public Resolution(String name, int quality, int height) {
            if ((quality < 1 && quality > 100) || (height <= 0 && height>2000)) {
                throw new IllegalArgumentException("q must be in [1, 100], height must be in (0, 2000]");
            }
            this.name = name;
            this.quality = quality;
            this.scale = 0;
            this.height = height;
        }

        /**
         * The presets are built once during class initialization. Original and high both use scale
         * 1.0 and differ only in quality, 100 against 90.
         */
        public static final Resolution ORIGINAL_RESOLUTION = new Resolution("Original", 100, 1.0f);
        public static final Resolution UHD_RESOLUTION = new Resolution("UHD", 90, 1080);
        public static final Resolution HD_RESOLUTION = new Resolution("HD", 85, 720);
        public static final Resolution SD_RESOLUTION = new Resolution("SD", 80, 480);
        public static final Resolution LD_RESOLUTION = new Resolution("LD", 80, 320);
        public static final Resolution HIGH_RESOLUTION = new Resolution("high", 90, 1.0f);
        public static final Resolution MEDIUM_RESOLUTION = new Resolution("medium", 80, 0.5f);
        public static final Resolution LOW_RESOLUTION = new Resolution("low", 80, 0.2f);
    }

    public static final class ImagePublishParam {
        public String imagePath;//影像资料路径
        public Tag    tag = null;
        /**
         * The default refers to a static array declared below, which Java initializes before any
         * instance exists. Every instance shares that same array object, though, so writing into
         * resolutions[i] changes the default for all later params; assign a new array instead.
         */
        public Resolution[] resolutions = defaultResolutions;
        public int    duration    = -1;
        public USAGE  usage   = USAGE.Meme;    // 影像用途

        /**
         * Scales 1.0, 0.5 and 0.2, with qualities 90, 80 and 80.
         */
        private static final Resolution[] defaultResolutions = new Resolution[] {
                Resolution.HIGH_RESOLUTION,
                Resolution.MEDIUM_RESOLUTION,
                Resolution.LOW_RESOLUTION,
        };

        public enum USAGE {
            Headshot,
            Figure,
            Meme,
        };
        /**
         * Returns null when imagePath is null, empty or only whitespace. Otherwise it parses the
         * path as given, so a bare file path without a scheme yields a Uri whose scheme is null.
         */
        public Uri getimageUri() {
            if (!StringUtils.isBlank(imagePath))
                return Uri.parse(imagePath);
            else
                return null;
        }
    }

    public static final class ImagePublishInfo {
        public String mediaId;
        public String url;
        public int width;
        public int height;

        public byte[] cipher_random;
        public long filelength;
        public byte[] digest;
        public String name;


        public String objectKey;
        /**
         * Parameter order differs from the field order: name comes first and the id comes after
         * height, so callers must match positions carefully. The byte arrays are stored by
         * reference.
         */
        public ImagePublishInfo(
                String name,
                int width,
                int height,
                String id,
                String url,
                byte[] cipher_random,
                long filelength,
                byte[] digest,
                String objectKey) {
            this.name = name;
            this.mediaId = id;
            this.url = url;
            this.width = width;
            this.height = height;
            this.cipher_random = cipher_random;
            this.filelength = filelength;
            this.digest = digest;
            this.objectKey = objectKey;
        }
    }

    public static final class ImagePublishResult {
        public String descMsg;
        public int retCode;                          //0表示成功，其他失败
        public ImagePublishInfo[] images;      //发布成功的各影像信息
    }

    public static final class VideoPublishParam {
        public String videoPath; // 视频文件路径
        public String coverPath; // 视频封面路径
        public int    duration = -1;      // 视频时长
    }

    public static final class PublishResult {
        public String descMsg;
        public int retCode;           // 0表示成功，其他失败
        public String mediaId;        // 发布成功后的媒体ID
        public String videoURL;       // 媒体播放URL
        public String coverURL;       // 封面URL
        public long plaincoverlength;
        public long plainvideolength;
        public long fileSize;
        public byte[] coverkey;
        public byte[] coverdigest;

        public byte[] videokey;
        public byte[] videodigest;
        public int  duration;
        public int  width;
        public int height;
    }

    public interface IVideoPublishListener
    {
        void onPublishProgress(long uploadBytes, long totalBytes);
        void onPublishComplete(PublishResult result);
    }

    /**
     * These fields are instance ints, not static, so reading them requires creating an instance
     * first.
     */
    public final static class Constant_ErrNo {
        public int  file_exist = -1;                       // 文件不存在
        public int  GetSDKSetting_err = -4;                   // 获取SDKSetting失败
    }
}
