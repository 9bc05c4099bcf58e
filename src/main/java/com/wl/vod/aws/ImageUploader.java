/*
 * Builds one or more renditions of a local image and uploads them to S3 in parallel, reporting
 * byte progress, per-image completion and a final result through one IAction callback. Callers
 * chain bucket, tag, mediaId, context and callback, then call Upload for plain renditions made by
 * ImageUtils, or Upload_Cipher, which first records the file in the attachment database and
 * encrypts each rendition with its own 64-byte key. When the instance has no S3 client, both entry
 * points pass the work to ImageUploaderMinor with the stored OSS client. Each rendition gets its
 * own AsyncImageUploadTask and ImageUploadProgressListener, which share the instance's byte and
 * completion counters. A static timer cancels tasks still running three minutes after the upload
 * starts.
 */
package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.util.Size;

import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.AmazonClientException;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Tag;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.common.IAction;
import com.wl.vod.common.ImageUtils;
import com.wl.vod.common.UploadImageInfo;
import com.wl.vod.database.AttachmentDatabase;
import com.wl.vod.database.AttachmentSecret;
import com.wl.vod.database.AttachmentSecretProvider;
import com.wl.vod.database.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;

/**
 * Setters return this so the configuration can be chained before Upload or Upload_Cipher. The
 * upload state below is held on the instance between the start call and the listeners' callbacks.
 */
public class ImageUploader implements IImageUploader {
    private static final String TAG = ImageUploader.class.getSimpleName();
    /**
     * Used as mImageTag unless tag() replaces it. Each upload task receives the tag.
     */
    private static final Tag DEFAULT_IMAGE_TAG = new Tag("public", "1");

    /**
     * These fields are static, so they are shared by every instance. The three-argument
     * constructor sets mOss and mMinorUsed, and the last instance built decides their values for
     * all instances.
     */
    private static OSS mOss;
    private static Regions mRegion;
    private static String mReceiveProxy;
    private static Date mGetSdkSettingsTime;
    private static boolean mMinorUsed = false;
    private static String mMinorBucket;
    private static String mMinorReceiveProxy;
    private static String mMinorRegion;

    /**
     * Column keys for the attachment_image row that PreInsertDatabase writes.
     */
    private static final String digest = "digest";
    private static final String region = "Region";
    private static final String bucket_name = "bucket_name";
    private static final String media_id = "media_id";

    private static final String media_type = "media_type";
    private static final String media_info = "media_info";
    private static final String media_cipher_info = "media_cipher_info";
    private static final String category_id = "category_id";
    private static final String data_random = "data_random";
    private static final String data_hash = "data_hash";
    private static final String file_size = "file_size";
    private static final String duration_time = "duration_time";
    private static final String file_ext = "file_ext";
    private static final String sha256 = "sha256";
    private static final String file_name = "file_name";

    private static final String data_type = "_data";
    private static final String SIZE = "data_size";
    private static final String modify_time = "modify_time";
    private static final String server_type = "server_type";
    private static final String upload_status = "upload_status";
    private static final String cover = "cover";
    private Context mContext;

    private AmazonS3 ms3;

    /**
     * This constructor leaves mContext null. PreInsertDatabase, newFile and getEncryinputstream
     * need context() to be called first.
     */
    public ImageUploader(AmazonS3 s3) {
        this.ms3 = s3;
    }

    /**
     * With a null S3 client, the OSS client goes into the static mOss and mMinorUsed becomes true,
     * so both Upload methods take the ImageUploaderMinor path. Otherwise the S3 client is kept and
     * mMinorUsed is cleared.
     */
    public ImageUploader(Context cont, AmazonS3 ms3, OSS oss) {
        this.mContext = cont;
        if (ms3 == null || ms3.equals("")) {
            mOss = oss;
            mMinorUsed = true;
        } else {
            this.ms3 = ms3;
            mMinorUsed = false;
        }
    }

    @Override
    public ImageUploader bucket(String bucket) {
        this.mBucket = bucket;
        return this;
    }


    @Override
    public ImageUploader tag(String key, String val) {
        // Replaces the default public tag for every rendition uploaded by this instance
        // afterwards.
        mImageTag = new Tag(key, val);
        return this;
    }


    @Override
    public ImageUploader context(Context context) {
        this.mContext = context;
        return this;
    }

    @Override
    public ImageUploader mediaId(String mediaId) {
        this.mMediaId = mediaId;
        return this;
    }

    @Override
    public ImageUploader callback(IAction<CallbackParam> action) {
        this.mAction = action;
        return this;
    }

    public void Resume() {


    }

    /**
     * Cancels every started task with interruption, walking the list from the end, then drops the
     * list. A second call does nothing until a new upload builds the list again.
     */
    public void Pause() {
        if (mTasks != null) {
            for (int i = mTasks.size() - 1; i >= 0; i--) {
                mTasks.get(i).cancel(true);
            }

            mTasks.clear();
            mTasks = null;
        }
    }


    /**
     * Inserts one attachment_image row describing the source file. Returns the row id from
     * InsertDatabase, or -1 if anything throws, including secret creation, hashing or the insert
     * itself. Upload_Cipher stops without a callback when the result is negative.
     */
    public long PreInsertDatabase(UGCPublishTypeDef.ImagePublishParam param) {
        try {
            AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase database = new AttachmentDatabase(mContext, attachmentSecret);
            ContentValues values = new ContentValues();
            File file = new File(param.imagePath);

            // Hashes the whole source file, so a missing or unreadable path fails here and the
            // method returns -1.
            String sha256 = AttachmentDatabase.getFileSHA256(file);
            values.put(ImageUploader.sha256, sha256);
            values.put(region, String.valueOf(mRegion));
            values.put(bucket_name, mBucket);

            // server_type is 2 when the static mMinorUsed flag selected OSS, and 3 for the S3
            // path.
            if (mMinorUsed) {
                values.put(server_type, 2);
            } else {
                values.put(server_type, 3);
            }

            values.put(file_name, param.imagePath);
            long size = file.length();
            values.put(file_size,size);
            return database.InsertDatabase("attachment_image", values);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return -1;
    }


    /**
     * Decodes the image once, builds one encrypted rendition per requested resolution, names each
     * by size and upload day, and starts one task per rendition. Throws FileNotFoundException when
     * the bitmap can't be decoded. A failed database insert, or a resolution with neither scale
     * nor height, returns with no callback.
     */
    @Override
    public void Upload_Cipher(UGCPublishTypeDef.ImagePublishParam param) throws IOException {
        // Built without an S3 client, the stored OSS client uploads, through ImageUploaderMinor as
        // on the broker's OSS path.
        if (ms3 == null) {
            new ImageUploaderMinor(mOss).bucket(mBucket).mediaId(mMediaId).callback(mAction).context(mContext).Upload_Cipher(param);
            return;
        }

        String imagePath = param.imagePath;
        // A full decode is shared by every scaled or height-based rendition below, so one decode
        // serves all resolutions.
        Bitmap origin = BitmapFactory.decodeFile(imagePath);
        if (origin == null) {
            throw new FileNotFoundException("不能读取图片:" + imagePath);
        }
        ArrayList<UploadImageInfo> imageInfos = new ArrayList<>();
        String extName = ImageUtils.GetFileExtName(imagePath);

        File file = new File(imagePath);
        long length = file.length();
        boolean smallFile = false;
        // The threshold is 600 * 1024 = 614400 bytes. Below it, a .jpg at scale 1.0 is uploaded
        // from its own bytes. At or above it, scale 1.0 is re-encoded at quality 95.
        if (length < 600 * 1024) {
            smallFile = true;
        }

        // The database row is written before any rendition is generated, so a failed insert means
        // nothing is encrypted or uploaded.
        if (PreInsertDatabase(param) < 0) {
            return;
        }

        try {
            int orientation = 0;
            // Only an exact, lower-case ".jpg" reads EXIF. Other extensions keep orientation 0,
            // which matches no rotation case in generateImageFile_Cipher.
            if (extName.equals(".jpg")) {
                ExifInterface exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }

            for (int i = 0; i < param.resolutions.length; ++i) {
                UGCPublishTypeDef.Resolution resolution = param.resolutions[i];
                UploadImageInfo imageinfo = null;

                // The "original" name is matched case-insensitively and wins over any scale or
                // height in the same resolution.
                if (resolution.name.toLowerCase().equals("original")) {
                    imageinfo = getOriginalImage_Cipher(imagePath);
                    imageInfos.add(imageinfo);
                } else if (resolution.scale != 0.0f) {
                    int quality = resolution.quality;
                    // scale is compared with exactly 1.0. For example, a 2 MB file with scale 1.0
                    // and quality 70 is encoded at 95.
                    if (resolution.scale == 1.0 && !smallFile) {
                        quality = 95;
                    }

                    // For example, a 300 KB photo.jpg at scale 1.0 is encrypted byte-for-byte with
                    // no re-encode. Because getOriginalImage_Cipher names the rendition
                    // "Original", its key later keeps the source extension.
                    if (resolution.scale == 1.0 && smallFile && extName.equals(".jpg")) {
                        imageinfo = getOriginalImage_Cipher(imagePath);
                    } else {
                        try {
                            // If generation fails, the exception is caught here and the caller is
                            // told with retCode -5.
                            imageinfo = generateImageFile_Cipher(origin, resolution.scale, quality, orientation);
                            if (imageinfo != null) {
                            } else {
                                throw new FileNotFoundException("无法获取图片信息");
                            }
                        } catch (Exception e) {
                            System.out.println(e.toString());
                            UGCPublishTypeDef.ImagePublishResult result = new UGCPublishTypeDef.ImagePublishResult();
                            result.retCode = -5;
                            result.descMsg = "图缩放参数出错!";
                            try {
                                mAction.onDo(new CallbackParam(result), result.descMsg);
                            } catch (Exception ex) {
                                System.out.println(ex.toString());
                            }
                            return;
                        }
                    }
                    imageInfos.add(imageinfo);
                } else {
                    // An int height selects the height-based overload. A null result throws
                    // FileNotFoundException, which reaches the outer IOException catch, so it is
                    // only logged and no callback is sent.
                    if (resolution.height != 0) {
                        imageinfo = generateImageFile_Cipher(origin, resolution.height, resolution.quality, orientation);
                        if (imageinfo != null) {
                        } else {
                            throw new FileNotFoundException("不能读取图片");
                        }
                        imageInfos.add(imageinfo);
                    } else {
                        // Neither scale nor height is set, so nothing is uploaded and the caller
                        // gets no callback.
                        Log.e(TAG, "Invalid argumants, both ratios and imageHeights are null.");
                        return;
                    }
                }
            }

            // The counters are reset before any task starts. fetals is static, so this also clears
            // the flag for every other instance. mTotalSize is added to below and not reset here.
            mCompletedImages.set(0);
            fetals.set(0);
            Date date = new Date();
            // Object keys are grouped by the upload day as year/month/day folders. The same Date
            // is used for every rendition of one call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String suffix = "";
            try {
                mImageInfos = new UploadImageInfo[imageInfos.size()];
                for (int i = 0; i < imageInfos.size(); i++) {
                    Log.d(TAG, "image size:" + imageInfos.get(i).fileSize);
                    mTotalSize += imageInfos.get(i).fileSize;
                    mImageInfos[i] = imageInfos.get(i);
                    int h = imageInfos.get(i).height;
                    int w = imageInfos.get(i).width;
                    // Re-encoded renditions are always JPEG, so they get ".jpg". An "original"
                    // rendition keeps the source extension, which may be upper-case or empty.
                    if (imageInfos.get(i).pinfo.name.toLowerCase().equals("original")) suffix = extName;
                    else suffix = ".jpg";

                    // For example, media id m1 with an 800x600 rendition and Headshot usage gives
                    // headshot/<day path>/m1_800x600.jpg.
                    String filename = String.format("%s_%dx%d%s", mMediaId, w, h, suffix);
                    String subfolder = "images";
                    if (param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot) {
                        subfolder = "headshot";
                    } else if (param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Figure) {
                        subfolder = "figure";
                    }

                    // The key is stored on both the info and its pinfo. The listener builds the
                    // final URL from info.objectKey, and the caller receives pinfo.
                    mImageInfos[i].objectKey = subfolder + "/" + sdf.format(date) + "/" + filename;
                    mImageInfos[i].pinfo = imageInfos.get(i).pinfo;
                    mImageInfos[i].pinfo.objectKey = subfolder + "/" + sdf.format(date) + "/" + filename;
                }

                // Each rendition runs on the shared thread pool, so uploads proceed concurrently
                // and their listeners update the counters from different threads.
                mTasks = new ArrayList<AsyncImageUploadTask>();
                for (UploadImageInfo info : imageInfos) {
                    AsyncImageUploadTask task =
                            new AsyncImageUploadTask(
                                    new ImageUploadProgressListener(info),
                                    fetals,
                                    mBucket,
                                    mImageTag,
                                    ms3
                            );
                    mTasks.add(task);
                    task.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, info);
                }


                // Cancel uploads that are still running after three minutes.
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Only the first timeout moves fetals from 0 to 1. Every task still
                        // RUNNING is cancelled, and tasks already finished are left alone.
                        int size = mTasks.size();
                        for (int i = 0; i < size; i++) {
                            MyAsyncTask task = mTasks.get(i);
                            if (task.getStatus() == MyAsyncTask.Status.RUNNING) {
                                Log.d(TAG, "TimerTask run!");
                                fetals.compareAndSet(0, 1);
                                task.cancel(true);
                            }
                        }
                    }
                };

                // purge drops cancelled tasks from the static timer's queue before a new one is
                // added. 180 * 1000 ms is the three-minute deadline.
                timer.purge();
                timer.schedule(mTimerTask, 180 * 1000);

            } catch (Exception e) {
                System.out.println(e.toString());
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Predicts the output size of each resolution from bounds only, with no pixel decode. Example:
     * a 4000x3000 file with orientation 6 becomes w 3000, h 4000. Scale 0.5 then gives 1500x2000,
     * and height 800 gives width 800 * 3000 / 4000 = 600.
     */
    public static Size[] getDefiniteResolutions(String imagePath, UGCPublishTypeDef.Resolution[] resolutions) throws IOException {
        Size[] definiteResolutions = new Size[resolutions.length];

        ExifInterface exif = new ExifInterface(imagePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap. On a
        // failed decode both are -1, and the clamps below turn negative products into 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int h = options.outHeight;
        int w = options.outWidth;

        // EXIF orientations 6 and 8 are the 90° and 270° rotations, so the displayed width and
        // height swap.
        if (orientation == 6 || orientation == 8) {
            int temp = w;
            w = h;
            h = temp;
        }

        for (int i = 0; i < resolutions.length; ++i) {
            float ratio = resolutions[i].scale;
            if (ratio != 0f) {
                int width = (int) (w * ratio);
                int height = (int) (h * ratio);
                if (width < 0) {
                    width = 0;
                }
                if (height < 0) {
                    height = 0;
                }
                definiteResolutions[i] = new Size(width, height);
            } else {
                int height = resolutions[i].height;
                int width = (int) (height * (float) w / h);
                if (width < 0) {
                    width = 0;
                }
                definiteResolutions[i] = new Size(width, height);
            }
        }

        return definiteResolutions;
    }


    /**
     * Creates an empty part*.mms temp file in the app-private "parts" directory. Returns null if
     * the directory or file can't be created.
     */
    public File newFile() {
        try {
            File outDirectory = mContext.getDir("parts", Context.MODE_PRIVATE);
            return File.createTempFile("part", ".mms", outDirectory);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts the file's bytes unchanged with a fresh 64-byte key and reports its displayed size.
     * Returns null on any IOException. The pinfo carries the name "Original", the key, the
     * plaintext length as offset, and the cipher digest.
     */
    public UploadImageInfo getOriginalImage_Cipher(String imagePath) {
        try {
            File file = new File(imagePath);
            FileInputStream input = new FileInputStream(file);

            byte[] key = Util.getSecretBytes(64);
            // available() is read before the stream is consumed, so for a local file it holds the
            // plaintext byte count. fileSize below is the ciphertext length.
            long offset = input.available();

            AttachmentCipherFun.EncryptResult result = AttachmentCipherFun.encryptData(AttachmentCipherFun.readInputStreamFully(input), key);
            byte[] digest = result.digest;
            int length = result.ciphertext.length;

            int orientation = 0;
            String extName = GetFileExtName(imagePath);
            if (extName.equals(".jpg")) {
                ExifInterface exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int width = options.outWidth;
            int height = options.outHeight;
            // For EXIF 6 or 8 the stored bounds are swapped, so width and height describe the
            // upright image, matching generateImageFile_Cipher.
            if (orientation == 6 || orientation == 8) {
                width = options.outHeight;
                height = options.outWidth;
            }

            UploadImageInfo imageInfo = new UploadImageInfo();
            imageInfo.data = result.ciphertext;
            imageInfo.fileSize = length;
            imageInfo.isDone = false;
            imageInfo.width = width;
            imageInfo.height = height;

            imageInfo.pinfo = new UGCPublishTypeDef.ImagePublishInfo("Original", width, height,
                    "", "", key, offset, digest, "");

            return imageInfo;
        } catch (IOException e) {
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * Scales by ratio, rotates by the EXIF orientation, encodes JPEG at the given quality, then
     * encrypts with a fresh 64-byte key. Returns null if the bitmap can't be made or anything
     * throws. Example: 4000x3000 at ratio 0.25 with ROTATE_90 gives 1000x750, reported as
     * 750x1000.
     */
    public UploadImageInfo generateImageFile_Cipher(Bitmap origin, float ratio, int quality, int orientation) throws Exception {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int width = (int) (origin.getWidth() * ratio);
            int height = (int) (origin.getHeight() * ratio);

            Matrix matrix = new Matrix();
            matrix.preScale(ratio, ratio);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    int temp = width;
                    width = height;
                    height = temp;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    temp = width;
                    width = height;
                    height = temp;
                    break;
                default:
                    break;
            }

            // createBitmap applies the scale and rotation in one filtered pass over the whole
            // source. The reported width and height come from the arithmetic above, not from bm.
            Bitmap bm = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            if (bm == null) {
                return null;
            }

            bm.compress(Bitmap.CompressFormat.JPEG, quality, output);

            byte[] jpegBytes = output.toByteArray();
            byte[] key = Util.getSecretBytes(64);
            // The plaintext JPEG length is kept as offset next to the ciphertext size in fileSize,
            // so both lengths travel with the rendition.
            long offset = jpegBytes.length;

            AttachmentCipherFun.EncryptResult result = AttachmentCipherFun.encryptData(jpegBytes, key);
            byte[] digest = result.digest;

            UploadImageInfo imageInfo = new UploadImageInfo();
            imageInfo.data = result.ciphertext;
            imageInfo.fileSize = result.ciphertext.length;
            imageInfo.isDone = false;
            imageInfo.width = width;
            imageInfo.height = height;
            imageInfo.pinfo = new UGCPublishTypeDef.ImagePublishInfo("", width, height,
                    "", "", key, offset, digest, "");

            return imageInfo;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * Fits the rotated image to targetHeight and keeps its aspect ratio. sourceWidth starts as the
     * bitmap height and sourceHeight as its width, and a 90° or 270° orientation swaps them back.
     * Example: a 4000x3000 bitmap with target 600 gives ratio 0.2 and width 800. With ROTATE_90 it
     * gives ratio 0.15 and 450x600.
     */
    public UploadImageInfo generateImageFile_Cipher(Bitmap origin, int targetHeight, int quality, int orientation) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int sourceWidth = origin.getHeight();
            int sourceHeight = origin.getWidth();

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    int temp = sourceHeight;
                    sourceHeight = sourceWidth;
                    sourceWidth = temp;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    temp = sourceHeight;
                    sourceHeight = sourceWidth;
                    sourceWidth = temp;
                    break;
                default:
                    break;
            }

            // The division is done in float. A bitmap with zero height here would make the ratio
            // infinite, and createBitmap would then throw, which the catch turns into null.
            float ratio = targetHeight / (float) sourceWidth;
            int targetWidth = (int) (sourceHeight * ratio);
            matrix.preScale(ratio, ratio);

            Bitmap bm = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            if (bm == null) {
                return null;
            }

            bm.compress(Bitmap.CompressFormat.JPEG, quality, output);

            byte[] jpegBytes = output.toByteArray();
            byte[] key = Util.getSecretBytes(64);
            long offset = jpegBytes.length;
            AttachmentCipherFun.EncryptResult result = AttachmentCipherFun.encryptData(jpegBytes, key);
            byte[] digest = result.digest;

            UploadImageInfo imageInfo = new UploadImageInfo();
            imageInfo.data = result.ciphertext;
            imageInfo.fileSize = imageInfo.data.length;
            imageInfo.isDone = false;
            imageInfo.width = targetWidth;
            imageInfo.height = targetHeight;
            imageInfo.pinfo = new UGCPublishTypeDef.ImagePublishInfo("", targetWidth, targetHeight,
                    "", "", key, offset, digest, "");

            return imageInfo;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * Takes the last path segment, splits it on dots and returns the final part with a leading
     * dot. Examples: "/a/photo.v2.JPG" gives ".JPG", "/a/photo" gives "", and "/a/name." gives ""
     * because split drops the trailing empty part. Case is kept, so ".JPG" fails the ".jpg" checks
     * above.
     */
    public static String GetFileExtName(String filename) {
        int length = filename.split("/").length;
        String[] nameParts;
        nameParts = filename.split("/")[length - 1].split("\\.");
        int partCount = nameParts.length;
        if (partCount == 1) return "";
        return "." + nameParts[partCount - 1];
    }

    /**
     * Returns the 32-character upper-case hex MD5 of the array. Bytes below 0x10 are zero-padded,
     * so 0x0A becomes "0A". Returns null only if the MD5 algorithm is unavailable.
     */
    public static String CalculateMd5(byte[] data) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(data, 0, data.length);
            byte[] digest = instance.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }
            return hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Streams the file in 4096-byte chunks and stops at the first read that returns 0 or less. An
     * IOException from opening or reading the file propagates to the caller.
     */
    public static String CalculateMd5(String filename) throws IOException {
        int numRead = 0;
        try {
            File file = new File(filename);
            InputStream fis;
            fis = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            MessageDigest md5;
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            byte[] digest = md5.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }
            return hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets or creates the attachment secret, then passes the stream to
     * AttachmentDatabase.setAttachmentData with a null second argument. Returns its DataInfo, or
     * null if any step throws.
     */
    public AttachmentCipherFun.DataInfo getEncryinputstream(InputStream uri) {
        try {
            AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase photoDatabase = new AttachmentDatabase(mContext, attachmentSecret);
            return photoDatabase.setAttachmentData(uri, null);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * The plain path: renditions come from makeUploadImageInfo and are uploaded unencrypted. A
     * null result sends retCode -5. An empty list or a zero total size only logs and returns,
     * without a callback.
     */
    @Override
    public void Upload(UGCPublishTypeDef.ImagePublishParam param) throws IOException {
        if (ms3 == null) {
            new ImageUploaderMinor(mOss).bucket(mBucket).mediaId(mMediaId).callback(mAction).context(mContext).Upload(param);
            return;
        }
        try {
            mImageInfos = makeUploadImageInfo(param);
            if (mImageInfos == null) {
                UGCPublishTypeDef.ImagePublishResult result = new UGCPublishTypeDef.ImagePublishResult();
                result.retCode = -5;
                result.descMsg = "图缩放参数出错!";
                try {
                    mAction.onDo(new CallbackParam(result), "上传图缩放参数出错");
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                return;
            }
            if (mImageInfos.length <= 0) {
                Log.i(TAG, "#####参数错误!!#####");
                return;
            }
            mFileNumber.set(mImageInfos.length);
            mTransferBytes = new long[mImageInfos.length];
            for (int i = 0; i < mImageInfos.length; i++) {
                // The denominator for progress callbacks is the sum of every rendition's bytes.
                // For example, 200000 and 50000 give 250000.
                mTotalSize += mImageInfos[i].fileSize;
            }
            if (mTotalSize <= 0) {
                Log.i(TAG, "#####参数错误!!#####");
                return;
            }
            mCompletedImages.set(0);
            fetals.set(0);
            mTasks = new ArrayList<AsyncImageUploadTask>();
            for (int i = 0; i < mImageInfos.length; i++) {
                AsyncImageUploadTask task = new AsyncImageUploadTask(new ImageUploadProgressListener(mImageInfos[i]), fetals, mBucket, mImageTag, ms3);
                mTasks.add(task);
                task.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, mImageInfos[i]);
            }

            // Cancel uploads that are still running after three minutes.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    int size = mTasks.size();
                    for (int i = 0; i < size; i++) {
                        MyAsyncTask task = mTasks.get(i);
                        if (task.getStatus() == MyAsyncTask.Status.RUNNING) {
                            Log.d(TAG, "TimerTask run!");
                            fetals.compareAndSet(0, 1);
                            task.cancel(true);
                        }
                    }
                }
            };

            // This path shares the static timer and the three-minute deadline with Upload_Cipher.
            timer.purge();
            timer.schedule(mTimerTask, 180 * 1000);

        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Builds plain renditions through ImageUtils and gives each a pinfo named after its
     * resolution. The IllegalArgumentException thrown for a resolution with neither scale nor
     * height is caught by the method's own catch, so any failure, including a null rendition,
     * returns null.
     */
    private UploadImageInfo[] makeUploadImageInfo(UGCPublishTypeDef.ImagePublishParam param) throws IOException, IllegalArgumentException {
        try {
            String imagePath = param.imagePath;
            Bitmap origin = BitmapFactory.decodeFile(imagePath);
            if (origin == null) {
                throw new FileNotFoundException("不能读取图片:" + imagePath);
            }

            String[] tmp = imagePath.split("/");
            tmp = tmp[tmp.length - 1].split("\\.");
            // Same rule as GetFileExtName: a name without a dot gets an empty suffix.
            String suffix = tmp.length == 1 ? "" : ("." + tmp[tmp.length - 1]);

            File file = new File(imagePath);
            long length = file.length();
            boolean smallFile = false;
            if (length < 600 * 1024) {
                smallFile = true;
            }

            ArrayList<UploadImageInfo> imageinfos = new ArrayList<>();
            // Unlike Upload_Cipher, EXIF orientation is read whatever the extension is.
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            for (int i = 0; i < param.resolutions.length; ++i) {
                UGCPublishTypeDef.Resolution resolution = param.resolutions[i];
                UploadImageInfo imageinfo = null;

                if (resolution.name.toLowerCase().equals("original")) {
                    imageinfo = ImageUtils.getOriginalImage(imagePath);
                    if (imageinfo != null) {
                    } else {
                        return null;
                    }

                    UGCPublishTypeDef.ImagePublishInfo pinfo = new UGCPublishTypeDef.ImagePublishInfo(resolution.name, imageinfo.width, imageinfo.height,
                            null, null, null, 0L, null, null);
                    imageinfo.pinfo = pinfo;
                } else if (resolution.scale != 0.0f) {
                    int quality = resolution.quality;
                    // The same quality-95 override for large files at scale 1.0 applies, but this
                    // path has no small-file shortcut, so scale 1.0 is always re-encoded.
                    if (resolution.scale == 1.0 && !smallFile) {
                        quality = 95;
                    }
                    imageinfo = ImageUtils.generateImageFile(origin, resolution.scale, quality, orientation, suffix);
                    if (imageinfo != null) {
                    } else {
                        return null;
                    }
                    UGCPublishTypeDef.ImagePublishInfo pinfo = new UGCPublishTypeDef.ImagePublishInfo(resolution.name, imageinfo.width, imageinfo.height,
                            null, null, null, 0L, null, null);
                    imageinfo.pinfo = pinfo;
                } else {
                    if (resolution.height != 0) {
                        imageinfo = ImageUtils.generateImageFile(origin, resolution.height, resolution.quality, orientation, suffix);
                        if (imageinfo != null) {
                        } else {
                            return null;
                        }
                        UGCPublishTypeDef.ImagePublishInfo pinfo = new UGCPublishTypeDef.ImagePublishInfo(resolution.name, imageinfo.width, imageinfo.height,
                                null, null, null, 0L, null, null);
                        imageinfo.pinfo = pinfo;
                    } else {
                        Log.e(TAG, "Invalid argumants, both ratios and imageHeights are null.");
                        throw new IllegalArgumentException();
                    }
                }
                imageinfos.add(imageinfo);
            }

            String subfolder = "images";
            if (param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot) {
                subfolder = "headshot";
            } else if (param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Figure) {
                subfolder = "figure";
            }

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String suf = "";
            for (int i = 0; i < imageinfos.size(); i++) {
                Log.d(TAG, "image size:" + imageinfos.get(i).fileSize);
                int h = imageinfos.get(i).height;
                int w = imageinfos.get(i).width;
                if (imageinfos.get(i).pinfo.name.toLowerCase().equals("original")) suf = suffix;
                else suf = ".jpg";
                String filename = String.format("%s_%dx%d%s", mMediaId, w, h, suf);
                // On this path the generated object key is stored in pinfo.mediaId, and objectKey
                // is not set.
                imageinfos.get(i).pinfo.mediaId = subfolder + "/" + sdf.format(date) + "/" + filename;
            }

            UploadImageInfo[] ret = new UploadImageInfo[imageinfos.size()];
            for (int i = 0; i < imageinfos.size(); i++) {
                ret[i] = imageinfos.get(i);
            }
            return ret;
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
        return null;
    }

    private TimerTask mTimerTask;
    /**
     * A single static Timer thread runs the timeouts of every instance. fetals is static too: it
     * is cleared when an upload starts, set to 1 by the first timeout, and handed to every upload
     * task.
     */
    static Timer timer = new Timer();
    static AtomicInteger fetals = new AtomicInteger(0);
    private String mBucket;
    private Tag mImageTag = DEFAULT_IMAGE_TAG;
    private String mMediaId;
    private String mAppServerUrl = "https://app-server.example:8228";
    private String mUrlCredential = mAppServerUrl + "/OssSignature";
    private IAction<CallbackParam> mAction;
    private AtomicInteger mFileNumber = new AtomicInteger();
    /**
     * mTotalSize is the byte denominator reported with each progress callback.
     */
    private long mTotalSize;
    /**
     * Atomic because listeners on different pool threads add to and subtract from it at the same
     * time.
     */
    private AtomicLong mUploadedBytes = new AtomicLong(0);
    private long mTransferBytes[];
    /**
     * Counts renditions that finished or failed. The final result is sent when it reaches
     * mImageInfos.length.
     */
    private AtomicInteger mCompletedImages = new AtomicInteger();
    private UploadImageInfo[] mImageInfos;
    private ArrayList<AsyncImageUploadTask> mTasks;


    /**
     * One listener per rendition. It turns SDK progress events into the shared counters and
     * callbacks, and into the final result once every rendition has reported.
     */
    class ImageUploadProgressListener implements ProgressListener {
        private UploadImageInfo mImageInfo;
        /**
         * Bytes this rendition added to mUploadedBytes, kept so they can be taken back out when
         * event code 8 arrives.
         */
        private long uploadedBytes_part = 0;

        public ImageUploadProgressListener(UploadImageInfo info) {
            mImageInfo = info;
        }

        /**
         * Counts the image as finished without setting isDone, so its pinfo gets no url. The
         * cleared mediaId tells the caller which rendition failed.
         */
        public void onError(AmazonClientException e) throws JSONException {
            mImageInfo.pinfo.mediaId = null;
            onCompleteOrFailed(false);
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {
            int EventCode = progressEvent.getEventCode();
            // Code 4 counts the rendition as successful. Exceptions from the callback path are
            // swallowed so the SDK's progress thread keeps running.
            if (EventCode == 4) {
                try {
                    onCompleteOrFailed(true);
                } catch (Exception e) {
                }
            } else if (EventCode == 8) {
                Log.d(TAG, "ProgressEvent:FAILED :" + uploadedBytes_part);
                // Example: after 300000 bytes were counted for this image, code 8 subtracts 300000
                // from the shared total and resets this image's counter to 0.
                mUploadedBytes.addAndGet(uploadedBytes_part * -1);
                uploadedBytes_part = 0;
            } else if (EventCode == 0) {
                long bytesIncrement = progressEvent.getBytesTransferred();
                if (bytesIncrement > 0) {
                    uploadedBytes_part += bytesIncrement;
                    long uploadedBytes = mUploadedBytes.addAndGet(bytesIncrement);
                    try {
                        // Reports the cumulative bytes across all renditions, not just this one,
                        // against mTotalSize.
                        mAction.onDo(new CallbackParam(uploadedBytes, mTotalSize), null);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    Log.d(TAG, String.format("uploadedBytes ----- %d, total--- %d", uploadedBytes, mTotalSize));
                }
            }
        }

        /**
         * Example with three renditions: the callback receives the counts (1,3), (2,3) and (3,3),
         * and the third call also cancels the timeout and sends the final result.
         */
        private void onCompleteOrFailed(boolean success) {

            if (success) {
                mImageInfo.isDone = true;
            }
            int completedCount = mCompletedImages.incrementAndGet();
            try {
                mAction.onDo(new CallbackParam(completedCount, mImageInfos.length), null);
            } catch (Exception e) {
            }

            if (completedCount == mImageInfos.length) {
                mTimerTask.cancel();

                UGCPublishTypeDef.ImagePublishResult result = new UGCPublishTypeDef.ImagePublishResult();
                result.retCode = 0;
                result.images = new UGCPublishTypeDef.ImagePublishInfo[mImageInfos.length];
                for (int i = 0; i < mImageInfos.length; i++) {
                    if (mImageInfos[i].isDone) {
                        // Only renditions marked done get a URL and objectKey in their pinfo. The
                        // URL is built by the S3 client from the bucket and key, with no network
                        // check.
                        String imageUrl = ms3.getUrl(mBucket, mImageInfos[i].objectKey).toString();
                        if (imageUrl == null) {
                            Log.e(TAG, "imageUrl is null");
                        }

                        mImageInfos[i].pinfo.url = imageUrl;
                        mImageInfos[i].pinfo.objectKey = mImageInfos[i].objectKey;
                    }
                    result.images[i] = mImageInfos[i].pinfo;
                }
                // Only the first rendition decides the outcome. If it is done but a later one
                // failed, retCode stays 0 and the failed entry simply has no url.
                if (!mImageInfos[0].isDone) {
                    result.retCode = -1;
                    result.descMsg = "Not all images uploaded.";
                    try {
                        mAction.onDo(new CallbackParam(result), result.descMsg);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        mAction.onDo(new CallbackParam(result), null);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Carries two shapes. Progress uses transferedBytes and totalSize with completed false, and
     * per-image counts reuse the same fields. The final result sets completed true and fills
     * result.
     */
    public static class CallbackParam {
        public long transferedBytes;
        public long totalSize;
        public boolean completed = false;
        /**
         * Package-private and set only by the result constructor, so it is null in progress
         * callbacks.
         */
        UGCPublishTypeDef.ImagePublishResult result;

        public CallbackParam(long transfer, long total) {
            completed = false;
            transferedBytes = transfer;
            totalSize = total;
        }

        public CallbackParam(UGCPublishTypeDef.ImagePublishResult res) {
            completed = true;
            result = res;
        }
    }

}
