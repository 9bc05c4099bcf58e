/*
 * Turns one local image into one or more renditions, uploads them in parallel to an OSS bucket,
 * and reports through the IAction callback. It reports progress, the final list of published
 * images, or the first error. The chaining setters must run before Upload or Upload_Cipher,
 * because both read the bucket, media id, context and callback fields. Upload sends plain
 * renditions built by ImageUtils, while Upload_Cipher encrypts each rendition with its own 64-byte
 * secret and afterwards records the file and the returned image info in the attachment_image
 * table. Both paths share a countdown of pending files, a per-rendition byte array for progress,
 * two one-shot flags, and a timer whose task cancels unfinished puts after three minutes unless
 * the last success gets there first.
 */
package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.wl.vod.UGCPublishTypeDef.ImagePublishInfo;
import com.wl.vod.UGCPublishTypeDef.ImagePublishParam;
import com.wl.vod.UGCPublishTypeDef.ImagePublishResult;
import com.wl.vod.UGCPublishTypeDef.Resolution;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class ImageUploaderMinor implements IImageUploader {
    private static final String TAG = ImageUploaderMinor.class.getSimpleName();
    /**
     * String column names; of these, sha256, bucket_name, server_type, file_name, file_size and
     * media_info are the keys this class puts into attachment_image rows.
     */
    private static final String SIZE = "data_size";
    private static final String data_type = "_data";
    private static final String category_id = "category_id";
    private static final String media_type = "media_type";
    private static final String duration_time = "duration_time";
    private static final String modify_time = "modify_time";
    private static final String server_type = "server_type";
    private static final String upload_status = "upload_status";
    private static final String media_id = "media_id";


    private static final String file_size = "file_size";
    private static final String bucket_name = "bucket_name";

    private static final String media_info = "media_info";
    private static final String data_hash = "data_hash";
    private static final String file_name = "file_name";
    private static final String file_ext = "file_ext";
    private static final String digest = "digest";
    private static final String sha256 = "sha256";
    private static final String data_random = "data_random";
    private static final String media_cipher_info = "media_cipher_info";
    private static final String cover = "cover";
    private static final String region = "Region";


    /**
     * OSS client given to the constructor; every put request of both upload paths goes through it.
     */
    private OSS mOss;
    /**
     * Receives every report: progress as bytes sent and total, the final ImagePublishResult with a
     * message, retCode -5 when no renditions could be built, or a null param with an error text on
     * the first failure.
     */
    private IAction<ImageUploader.CallbackParam> mAction;


    /**
     * Bucket name used for every put request and stored in the database rows of the encrypted
     * path.
     */
    private String mBucket;

    /**
     * Prefix of every uploaded object name, for example m1 in m1_800x600.jpg.
     */
    private String mMediaId;

    /**
     * Sum of the upload sizes of all renditions, added to by each upload call; a final copy of it
     * is the denominator of every progress report.
     */
    private long mTotalSize;
    /**
     * Bytes sent so far, one slot per rendition index, so progress callbacks arriving for
     * different files can be summed.
     */
    private long[] mTransferBytes;

    /**
     * Countdown of uploads still pending; set to the rendition count before the first put is
     * queued, and the success callback that takes it to zero builds the final result.
     */
    private AtomicInteger mFileNumber = new AtomicInteger();


    private AtomicInteger mRetryTimes = new AtomicInteger();
    /**
     * Runs the UploadTimerTask three minutes after the puts are queued; cancelled by the last
     * success.
     */
    private Timer mTimer = new Timer();

    /**
     * One-shot flag shared by the last success and the timeout: whichever flips it first wins, so
     * a finished set of uploads is not cancelled afterwards and the timer's cancel loop runs at
     * most once.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);
    /**
     * Makes only the first failing put report an error, even when several renditions fail.
     */
    private AtomicBoolean mFailed = new AtomicBoolean(false);

    /**
     * Needed to open the attachment secret provider and the attachment database.
     */
    private Context mContext;

    /**
     * Only stores the client; bucket, media id, context and callback are set afterwards through
     * the chaining setters.
     */
    public ImageUploaderMinor(OSS oss) {
        mOss = oss;
    }

    /**
     * Each setter stores one value and returns this, so the calls can be chained before starting
     * an upload.
     */
    @Override
    public ImageUploaderMinor mediaId(String mediaId) {
        mMediaId = mediaId;
        return this;
    }

    @Override
    public ImageUploaderMinor bucket(String bucket) {
        mBucket = bucket;
        return this;
    }

    @Override
    public IImageUploader context(Context context) {
        mContext = context;
        return this;
    }

    @Override
    public ImageUploaderMinor callback(IAction<ImageUploader.CallbackParam> callback) {
        mAction = callback;
        return this;
    }

    // 保存文件信息到数据库
    public long PreInsertDatabase(ImagePublishParam param) {
        // Stays -1 when any step throws, for example when the image cannot be read for hashing;
        // otherwise it holds what InsertDatabase returns.
        long ret = -1L;
        try {
            String SHA_ID;
            // The attachment secret is fetched or created first, because the database is opened
            // with it.
            AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mContext, attachmentSecret);
            ContentValues contentValues = new ContentValues();

            File imagePath = new File(param.imagePath);

            // The row is keyed by the SHA-256 of the file contents, and file_name keeps the full
            // path rather than the base name.
            SHA_ID = AttachmentDatabase.getFileSHA256(imagePath);
            contentValues.put(sha256, SHA_ID);

            contentValues.put(bucket_name, mBucket);
            contentValues.put(server_type, 3);

            contentValues.put(file_name, param.imagePath);

            contentValues.put(file_size, imagePath.length());
            ret = attachmentDatabase.InsertDatabase("attachment_image", contentValues);

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return ret;
    }

    //Step2: 文件上传成功后，插入数据库
    public String InsertDatabase_image(ContentValues contentValues) {
        // Returns the string produced by InsertAttachment, or null if opening the database or the
        // insert throws; such errors are only printed.
        String ret = null;
        try {
            AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase  attachmentDatabase = new AttachmentDatabase(mContext, attachmentSecret);

            ret = attachmentDatabase.InsertAttachment("attachment_image", contentValues);

        } catch (Exception e) {
            System.out.println(e.toString());

        }
        return ret;
    }


    @Override
    public void Upload_Cipher(ImagePublishParam params) throws IOException {

        try {
            // A null return from makeUploadImageInfo_Cipher is reported to the caller with
            // retCode -5.
            UploadImageInfo[] uploadInfos = makeUploadImageInfo_Cipher(params);
            if (uploadInfos == null) {
                ImagePublishResult resp = new ImagePublishResult();
                resp.retCode = -5;
                resp.descMsg = "图缩放参数出错!";
                try {
                    mAction.onDo(new ImageUploader.CallbackParam(resp), "上传图缩放参数出错");
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                return;
            }

            // Priming the countdown before the loop means an early success cannot reach zero while
            // later files are still unqueued.
            mFileNumber.set(uploadInfos.length);
            mTransferBytes = new long[uploadInfos.length];
            for (int i = 0; i < uploadInfos.length; i++) {
                // The summed ciphertext sizes give the progress denominator; for two renditions of
                // 100 and 300 bytes totalSize is 400.
                mTotalSize += uploadInfos[i].fileSize;
            }
            // Copied into a final local so the progress lambda can capture it.
            final long totalSize = mTotalSize;
            List<OSSAsyncTask> pathTasks = new ArrayList<OSSAsyncTask>();

            for (int i = 0; i < uploadInfos.length; i++) {
                ObjectMetadata meta = new ObjectMetadata();
                // Every rendition is sent with a JPEG content type and the ciphertext length as
                // content length, including originals of other formats.
                meta.setContentType("image/jpg");
                meta.setContentLength(uploadInfos[i].fileSize);
                // The object key built in makeUploadImageInfo_Cipher names the object, and the
                // body is already the encrypted bytes.
                PutObjectRequest put = new PutObjectRequest(mBucket, uploadInfos[i].objectKey, uploadInfos[i].data, meta);
                final int idx = i;
                put.setProgressCallback((request, current, uploadTotalSize) -> {
                    // Records this file's progress and re-sums all slots: with slots at 50 and 300
                    // of a 400-byte total, the callback reports 350 of 400.
                    mTransferBytes[idx] = current;
                    long all = 0;
                    for (int j = 0; j < mTransferBytes.length; j++) {
                        all += mTransferBytes[j];
                    }

                    try {
                        mAction.onDo(new ImageUploader.CallbackParam(all, totalSize), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                OSSAsyncTask task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Only the callback that takes the counter to zero continues, so the
                        // result is sent once, after all puts succeed.
                        int count = mFileNumber.decrementAndGet();
                        if (count == 0) {
                            // Claiming the flag stops a timer task that has not yet run from
                            // cancelling anything.
                            canceled.compareAndSet(false, true);
                            mTimer.cancel();
                            ImagePublishResult resp = new ImagePublishResult();
                            resp.images = new ImagePublishInfo[uploadInfos.length];

                            for (int k = 0; k < uploadInfos.length; k++) {
                                resp.images[k] = uploadInfos[k].pinfo;
                                // Each image info, which carries its secret, plaintext size and
                                // digest, gets a URL made of a fixed host prefix and its object
                                // key.
                                resp.images[k].url = "https://localhost/" + uploadInfos[k].objectKey;

                            }
                            try {
                                // The result is delivered before the database row is written, so
                                // the callback does not wait on the insert.
                                mAction.onDo(new ImageUploader.CallbackParam(resp), "首次上传成功");

                                ///更新数据库
                                String str = ImageUtils.Json_info_Str(resp.images);

                                ContentValues contentValues = new ContentValues();
                                File imagePath = new File(params.imagePath);
                                // The row repeats the fields of PreInsertDatabase, with the hash
                                // now taken by ImageUtils. It adds media_info, the JSON text of
                                // all uploaded image infos.
                                String SHA_ID = ImageUtils.getFileSHA256(params.imagePath);

                                contentValues.put(sha256, SHA_ID);
                                contentValues.put(bucket_name, mBucket);
                                contentValues.put(server_type, 3);
                                contentValues.put(file_name, params.imagePath);
                                contentValues.put(file_size, imagePath.length());
                                contentValues.put(media_info, str);
                                // The insert result is not checked; an insert error is only
                                // printed inside InsertDatabase_image.
                                InsertDatabase_image(contentValues);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        Log.d(TAG, "OSS put failure!");

                        // 请求异常
                        if (mFailed.compareAndSet(false, true)) {
                            // Client errors, such as network problems, take precedence; the
                            // service exception is read only when no client exception is given.
                            String err;
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                err = "client error:" + clientExcepion.toString();
                            } else {
                                // 服务异常
                                err = "server error:" + serviceException.toString() + "server error code:" + serviceException.getErrorCode();
                            }
                            try {
                                // A failure report carries a null param and only the error text.
                                mAction.onDo(null, err);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Tasks are kept so the timeout can cancel the ones still running.
                pathTasks.add(task);
            }

            // 3 * 60 * 1000 ms is three minutes, counted from when the last put was queued.
            mTimer.schedule(new UploadTimerTask(pathTasks), 3 * 60 * 1000);
        } catch (Exception e) {
            // Any exception while queuing is only printed and never reaches the callback. This
            // includes the FileNotFoundException for an undecodable image.
            System.out.println(e.toString());
        }
    }

    /**
     * Builds one encrypted rendition per entry of params.resolutions and names each with its
     * upload key. Returns null when a rendition cannot be built or a resolution is invalid. An
     * undecodable image throws FileNotFoundException, since that check sits before the try.
     */
    private UploadImageInfo[] makeUploadImageInfo_Cipher(ImagePublishParam params) throws IOException, IllegalArgumentException {
        final String imagePath = params.imagePath;
        String extName = "";
        // The image is decoded once, and the bitmap is shared by every scaled rendition.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) {
            throw new FileNotFoundException("不能读取图片:" + imagePath);
        }
        extName = GetFileExtName(imagePath);
        try {
            // Files under 600 * 1024 = 614400 bytes count as small, which decides whether a scale
            // of 1 resends the original bytes or re-encodes them.
            File file = new File(imagePath);
            //判断是否小于600K
            boolean bLessThn_600 = (file.length() < 600 * 1024) ? true : false;

            ArrayList<UploadImageInfo> infoList = new ArrayList<UploadImageInfo>();
            int orientation = 0;
            // EXIF orientation is read only when the extension is .jpg in any letter case; other
            // files are treated as unrotated.
            if (extName.toLowerCase().equals(".jpg") == true) {
                ExifInterface exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } else {
                orientation = 0;
            }
            for (int i = 0; i < params.resolutions.length; ++i) {
                Resolution resolution = params.resolutions[i];
                // A resolution named original, in any letter case, takes the file's bytes
                // unchanged and encrypted, without decoding them.
                if (resolution.name.toLowerCase().equals("original") == true) {
                    UploadImageInfo info = getOriginalImage_Cipher(imagePath);
                    infoList.add(info);
                    continue;
                }

                if (resolution.scale != 0) {
                    UploadImageInfo info;
                    int quality = resolution.quality;

                    // A full-size re-encode of a file of 600 KiB or more uses quality 95 instead
                    // of the requested quality.
                    if (resolution.scale == 1 && !bLessThn_600) {
                        quality = 95;
                    }

                    // A full-size rendition of a small file with the exact lower-case .jpg
                    // extension reuses the original bytes; .JPG or any other format is re-encoded
                    // as JPEG.
                    if ((resolution.scale == 1 && bLessThn_600) && (extName.equals(".jpg") == true)) {
                        info = getOriginalImage_Cipher(imagePath);
                        if (info == null) {
                            return null;
                        }
                    } else {
                        // resolution.scale is used as a factor on both sides, so 0.5 halves width
                        // and height before rotation.
                        info = generateImageFile_Cipher(resolution.name, bmp, resolution.scale, quality, orientation);
                        if (info == null) {
                            return null;
                        }
                    }
                    infoList.add(info);
                } else if (resolution.height != 0) {
                    // The height is passed as a length limit to the limitLength overload.
                    UploadImageInfo info = generateImageFile_Cipher(bmp, resolution.height, resolution.quality, orientation);
                    if (info == null) {
                        return null;
                    }
                    // The limit-length overload always names its info Original, so the
                    // resolution's name replaces it here.
                    info.pinfo.name = resolution.name;
                    infoList.add(info);
                } else {
                    // A resolution with neither scale nor height throws here; the surrounding
                    // catch turns that into a null return, which the caller reports as retCode -5.
                    String error = "Invalid argumants, both ratios and imageHeights are null.";
                    Log.e(TAG, error);
                    throw new IllegalArgumentException();
                }
            }
            Date now = new Date();
            // All keys of one call share the same date folder in yyyy/MM/dd form.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            for (int i = 0; i < infoList.size(); i++) {
                String name;
                long usize = infoList.get(i).fileSize;
                Log.d(TAG, "image size:" + usize);
                int height = infoList.get(i).height;
                int width = infoList.get(i).width;
                String type;
                // Infos named original in any letter case keep the source extension, including
                // those from getOriginalImage_Cipher, which are named Original; every other
                // rendition gets .jpg.
                if (infoList.get(i).pinfo.name.toLowerCase().equals("original") == true) {
                    type = extName;
                } else {
                    type = ".jpg";
                }

                // For media id m1, 800x600 and .jpg the name is m1_800x600.jpg.
                name = String.format("%s_%dx%d%s", mMediaId, width, height, type);
                String usageFolder;
                // Headshot and Figure usages get their own top folder and any other usage goes to
                // images, giving a key such as headshot/<yyyy/MM/dd>/m1_800x600.jpg.
                if (params.usage == ImagePublishParam.USAGE.Headshot) {
                    usageFolder = "headshot";
                } else if (params.usage == ImagePublishParam.USAGE.Figure) {
                    usageFolder = "figure";
                } else {
                    usageFolder = "images";
                }
                infoList.get(i).objectKey = usageFolder + "/" + format.format(now) + "/" + name;
                // In this path pinfo.mediaId keeps the media id itself, while the object key lives
                // in objectKey.
                infoList.get(i).pinfo.mediaId = mMediaId;
            }

            UploadImageInfo[] infoArray = new UploadImageInfo[infoList.size()];
            infoList.toArray(infoArray);
            return infoArray;
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return null;
    }

    /**
     * Encrypts the file's bytes unchanged with a fresh 64-byte secret from Util.getSecretBytes;
     * returns null after printing the error when reading or encrypting fails.
     */
    public static UploadImageInfo getOriginalImage_Cipher(String path) throws IOException {
        try {
            File file = new File(path);

            byte[] secret = Util.getSecretBytes(64);
            FileInputStream stream = new FileInputStream(file);
            // available() on the freshly opened file stream is taken as the plaintext size stored
            // in the image info.
            long usize = stream.available();

            byte[] data = AttachmentCipherFun.readInputStreamFully(stream);

            // The ciphertext and its digest both come from encryptData, and the stream is closed
            // only after this.
            AttachmentCipherFun.EncryptResult result = AttachmentCipherFun.encryptData(data, secret);
            stream.close();


            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding reads width and height without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;


            UploadImageInfo info = new UploadImageInfo();
            info.data = result.ciphertext;
            // fileSize is the ciphertext length, the number of bytes actually uploaded, while
            // usize keeps the plaintext length.
            info.fileSize = result.ciphertext.length;
            info.isDone = false;
            info.width = width;
            info.height = height;
            // The name Original, the secret, the plaintext size and the digest travel in the image
            // info that is later returned to the callback.
            info.pinfo = new ImagePublishInfo("Original", width, height, "", "", secret, usize, result.digest, "");

            return info;

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return null;
    }

    /**
     * Scales and rotates the bitmap, re-encodes it as JPEG at the given quality, and encrypts the
     * bytes; dim becomes the info's name.
     */
    public static UploadImageInfo generateImageFile_Cipher(String dim, Bitmap source, float scale, int quality, int orientation) throws IOException {
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The output size is computed from the unrotated source: 4000x3000 at scale 0.5 gives
            // 2000x1500.
            int width = (int) (source.getWidth() * scale);
            int height = (int) (source.getHeight() * scale);
            Matrix matrix = new Matrix();

            matrix.preScale(scale, scale);
            switch (orientation) {
                // Quarter turns swap the reported sides, so 2000x1500 becomes 1500x2000. A half
                // turn keeps them, and any other orientation value adds no rotation.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    int tmp = width;
                    width = height;
                    height = tmp;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    int swap = width;
                    width = height;
                    height = swap;
                    break;
            }
            // The matrix applies scale and rotation in one filtered bitmap drawn from the full
            // source.
            Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            transformed.compress(Bitmap.CompressFormat.JPEG, quality, stream);

            byte[] secret = Util.getSecretBytes(64);
            byte[] data = stream.toByteArray();

            AttachmentCipherFun.EncryptResult result = AttachmentCipherFun.encryptData(data, secret);

            // usize is the JPEG length before encryption, while fileSize below is the ciphertext
            // length.
            long usize = data.length;

            UploadImageInfo info = new UploadImageInfo();
            info.data = result.ciphertext;
            info.fileSize = result.ciphertext.length;
            info.isDone = false;
            info.width = width;
            info.height = height;
            info.pinfo = new ImagePublishInfo(dim, width, height, "", "", secret, usize, result.digest, "");

            return info;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * Fits the image to limitLength, rotates it by the EXIF orientation, re-encodes it as JPEG and
     * encrypts it; the info is always named Original and reports limitLength as its height.
     */
    public static UploadImageInfo generateImageFile_Cipher(Bitmap source, int limitLength, int quality, int orientation) throws IOException {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int height = source.getHeight();
            int width = source.getWidth();

            Matrix matrix = new Matrix();
            // For 90 and 270 the local sides stay as the source's, while for 180 and every other
            // value they are swapped; width is the side that is scaled to limitLength.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    height = source.getWidth();
                    width = source.getHeight();
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    break;
                default:
                    height = source.getWidth();
                    width = source.getHeight();
                    break;
            }
            // Example: an unrotated source 4000 wide and 3000 high with limit 600 has width 3000,
            // so scale is 0.2 and newWidth is 800, reported as 800x600. With ROTATE_90, width is
            // 4000, scale is 0.15, and the report is 450x600.
            float scale = ((float) limitLength) / width;

            int newWidth = (int) (height * scale);
            matrix.preScale(scale, scale);

            Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            transformed.compress(Bitmap.CompressFormat.JPEG, quality, stream);

            byte[] secret = Util.getSecretBytes(64);
            byte[] data = stream.toByteArray();
            AttachmentCipherFun.EncryptResult result = AttachmentCipherFun.encryptData(data, secret);

            long usize = data.length;

            UploadImageInfo info = new UploadImageInfo();
            info.data = result.ciphertext;
            info.fileSize = result.ciphertext.length;
            info.isDone = false;
            info.width = newWidth;
            info.height = limitLength;
            info.pinfo = new ImagePublishInfo("Original", newWidth, limitLength, "", "", secret, usize, result.digest, "");

            return info;
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return null;
    }

    /**
     * Returns the text after the last dot of the last path segment, dot included. a/b.photo.JPG
     * gives .JPG, a name without a dot gives an empty string, and an exception gives null.
     */
    public static String GetFileExtName(String path) {
        try {
            String[] pathSegments = path.split("/");
            String fileName = pathSegments[pathSegments.length - 1];

            // String.split drops trailing empty strings, so a name ending in a dot also has one
            // part and yields an empty string.
            String[] nameParts = fileName.split("\\.");
            if (nameParts.length == 1) {
                return "";  //无后缀
            } else {
                return "." + nameParts[nameParts.length - 1];
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
        return null;
    }

    /**
     * Logs the time between two dates as whole seconds plus leftover milliseconds; 2345 ms logs 2
     * seconds,345 milliseconds after the prefix.
     */
    public void test_usetime(String prefix, Date start, Date end) {
        long diff = end.getTime() - start.getTime();

        long diffSeconds = diff / 1000;  //获取秒
        Log.i("TimeStmp", prefix + (int) diffSeconds + " seconds," + (int) (diff % 1000) + " milliseconds");
    }


    /**
     * Uploads plain renditions from makeUploadImageInfo. Unlike Upload_Cipher, the object key is
     * held in pinfo.mediaId and no database row is written.
     */
    @Override
    public void Upload(ImagePublishParam params) throws IOException {
        try {
            //参数判断
            UploadImageInfo[] uploadInfos = makeUploadImageInfo(params);
            // A null list, from an unreadable image, an unknown picture type or a bad resolution,
            // is reported as retCode -5. An empty list or a zero total only logs and returns
            // without any callback.
            if (uploadInfos == null) {
                ImagePublishResult resp = new ImagePublishResult();
                resp.retCode = -5;
                resp.descMsg = "图缩放参数出错!";
                try {
                    mAction.onDo(new ImageUploader.CallbackParam(resp), "上传图缩放参数出错");
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                return;
            } else if (uploadInfos.length <= 0) {
                Log.i(TAG, "#####参数错误!!#####");
                return;
            }

            // The countdown and progress slots are set from the full list length before any put is
            // queued.
            mFileNumber.set(uploadInfos.length);
            mTransferBytes = new long[uploadInfos.length];

            for (int i = 0; i < uploadInfos.length; i++) {
                mTotalSize += uploadInfos[i].fileSize;
            }

            final long totalSize = mTotalSize;

            if (totalSize <= 0) {
                Log.i(TAG, "#####参数错误!!#####");
                return;
            }

            List<OSSAsyncTask> pathTasks = new ArrayList<OSSAsyncTask>();

            for (int i = 0; i < uploadInfos.length; i++) {
                ObjectMetadata meta = new ObjectMetadata();
                meta.setContentType("image/jpg");
                meta.setContentLength(uploadInfos[i].fileSize);
                // An entry lacking an object key, data or a positive size gets no put request and
                // no task.
                if (uploadInfos[i].pinfo.mediaId == null || uploadInfos[i].data == null || uploadInfos[i].fileSize <= 0) {
                    Log.i(TAG, "#####参数错误!!#####");
                    continue;
                }
                // pinfo.mediaId holds the full object key here, as set in makeUploadImageInfo.
                PutObjectRequest put = new PutObjectRequest(mBucket, uploadInfos[i].pinfo.mediaId, uploadInfos[i].data, meta);

                final int idx = i;
                put.setProgressCallback((request, current, uploadTotalSize) -> {
                    mTransferBytes[idx] = current;
                    long all = 0;
                    for (int j = 0; j < mTransferBytes.length; j++) {
                        all += mTransferBytes[j];
                    }

                    try {
                        mAction.onDo(new ImageUploader.CallbackParam(all, totalSize), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                OSSAsyncTask task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // As in Upload_Cipher, only the callback that reaches zero builds and
                        // sends the result.
                        int count = mFileNumber.decrementAndGet();

                        Log.d(TAG, "##### OSS put success!:" + count);
                        if (count == 0) {
                            canceled.compareAndSet(false, true);
                            mTimer.cancel();
                            ImagePublishResult resp = new ImagePublishResult();
                            resp.images = new ImagePublishInfo[uploadInfos.length];
                            for (int k = 0; k < uploadInfos.length; k++) {
                                resp.images[k] = uploadInfos[k].pinfo;

                                {
                                    try {
                                        // The URL joins the fixed host prefix with the object key
                                        // kept in pinfo.mediaId.
                                        resp.images[k].url = "https://localhost/" + uploadInfos[k].pinfo.mediaId;
                                        Log.d(TAG, "##### success:" + k + ":" + resp.images[k].url);
                                    } catch (Exception e) {
                                        Log.e(TAG, "onSuccess:err " + e.toString());
                                    }

                                }
                            }
                            try {
                                // Only the callback runs on success; this path writes nothing to
                                // the database.
                                mAction.onDo(new ImageUploader.CallbackParam(resp), "首次图片上传成功");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (mFailed.compareAndSet(false, true)) {
                            // As in Upload_Cipher, only the first failure reports, and a client
                            // exception's text is preferred over the service exception.
                            String err;
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                err = "client error:" + clientExcepion.toString();
                            } else {
                                // 服务异常
                                err = "server error:" + serviceException.toString() + "server error code:" + serviceException.getErrorCode();
                            }
                            try {
                                mAction.onDo(null, err);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                pathTasks.add(task);
            }

            // Same three-minute timeout, covering the tasks actually queued in this call.
            mTimer.schedule(new UploadTimerTask(pathTasks), 3 * 60 * 1000);
        } catch (Exception e) {
            // Errors while queuing are logged and printed but not passed to the callback.
            Log.e(TAG, "Upload: error" + e.toString());
            System.out.println(e.toString());
        }

    }

    /**
     * Builds plain renditions through ImageUtils and sets each pinfo.mediaId to the object key.
     * Every exception, including an undecodable image or an unknown type, is caught and becomes
     * null.
     */
    private UploadImageInfo[] makeUploadImageInfo(ImagePublishParam params) throws IOException, IllegalArgumentException {
        try {
            final String imagePath = params.imagePath;
            String extName = "";
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);

            if (bmp == null) {
                throw new FileNotFoundException("不能读取图片:" + imagePath);
            }
            // The format reported by ImageUtils.getPicType is passed to every generateImageFile
            // call.
            String type = ImageUtils.getPicType(new FileInputStream(imagePath));

            if (type == null) {
                throw new FileNotFoundException("####不能读取图片类型信息:");
            }

            Log.d(TAG, "#######:" + type);

            // Same extension rule as GetFileExtName: the text after the last dot of the file name,
            // with the dot, or empty.
            String pathSegments[] = imagePath.split("/");
            String fname = pathSegments[pathSegments.length - 1];
            String nameParts[] = fname.split("\\.");
            if (nameParts.length == 1) {
                extName = "";  //无后缀
            } else {
                extName = "." + nameParts[nameParts.length - 1];
            }
            File file = new File(imagePath);
            //判断是否小于600K
            int flagThn_600 = (file.length() < 600 * 1024) ? (-1) : ((file.length() == 600 * 1024) ? 0 : 1);
            ArrayList<UploadImageInfo> infoList = new ArrayList<UploadImageInfo>();
            int orientation = 0;
            Log.d(TAG, "&&&&####makeUploadImageInfo: extName:" + extName);
            // Here EXIF orientation is read for both .jpg and .jpeg, in any letter case.
            if (extName.toLowerCase().equals(".jpg") || extName.toLowerCase().equals(".jpeg")) {
                ExifInterface exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } else {
                orientation = 0;
            }

            for (int i = 0; i < params.resolutions.length; ++i) {
                Resolution resolution = params.resolutions[i];
                if (resolution.name.toLowerCase().equals("original") == true) {
                    // Originals come from ImageUtils.getOriginalImage unchanged; the rebuilt info
                    // carries no secret, digest or plaintext size.
                    UploadImageInfo info = ImageUtils.getOriginalImage(imagePath);
                    if (info == null) {
                        return null;
                    }
                    info.pinfo = new ImagePublishInfo(resolution.name, info.width, info.height, null, null, null, 0L, null, null);
                    infoList.add(info);
                    continue;
                }

                if (resolution.scale != 0) {
                    int quality = resolution.quality;

                    Log.d(TAG, "####:orientation： " + orientation);
                    UploadImageInfo info = ImageUtils.generateImageFile(bmp, resolution.scale, quality, orientation, type);
                    if (info == null) {
                        Log.e(TAG, "####图像压缩失败,请选择正确的压缩比例和适当的原图");
                        return null;
                    }
                    // Each branch replaces the returned pinfo with a new one naming the resolution
                    // and the rendition's dimensions.
                    info.pinfo = new ImagePublishInfo(resolution.name, info.width, info.height, null, null, null, 0L, null, null);
                    infoList.add(info);
                } else if (resolution.height != 0) {
                    UploadImageInfo info = ImageUtils.generateImageFile(bmp, resolution.height, resolution.quality, orientation, type);
                    if (info == null) {
                        return null;
                    }
                    info.pinfo = new ImagePublishInfo(resolution.name, info.width, info.height, null, null, null, 0L, null, null);
                    infoList.add(info);
                } else {
                    String error = "Invalid argumants, both ratios and imageHeights are null.";
                    Log.e(TAG, error);
                    throw new IllegalArgumentException();
                }
            }
            String tmpName;
            // Headshot and Figure get their own top folder; every other usage uses images.
            if (params.usage == ImagePublishParam.USAGE.Headshot) {
                tmpName = "headshot";
            } else if (params.usage == ImagePublishParam.USAGE.Figure) {
                tmpName = "figure";
            } else {
                tmpName = "images";
            }
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            for (int i = 0; i < infoList.size(); i++) {
                String name;
                Log.d(TAG, "image size:" + infoList.get(i).fileSize);
                int height = infoList.get(i).height;
                int width = infoList.get(i).width;
                String sizeExt;
                if (infoList.get(i).pinfo.name.toLowerCase().equals("original") == true) {
                    sizeExt = extName;
                } else {
                    sizeExt = ".jpg";
                }

                name = String.format("%s_%dx%d%s", mMediaId, width, height, sizeExt);
                // The media id field is overwritten with the key, for example
                // figure/<yyyy/MM/dd>/m1_800x600.jpg, which Upload then uses as the object key and
                // URL suffix.
                infoList.get(i).pinfo.mediaId = tmpName + "/" + format.format(now) + "/" + name;
            }

            UploadImageInfo[] infoArray = new UploadImageInfo[infoList.size()];
            for (int i = 0; i < infoList.size(); i++) {
                infoArray[i] = infoList.get(i);
            }
            return infoArray;
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
        return null;
    }

    @Override
    public IImageUploader tag(String key, String value) {
        return this;
    }

    /**
     * Timeout task holding the put tasks queued by one upload call.
     */
    class UploadTimerTask<T extends OSSResult> extends TimerTask {
        private List<OSSAsyncTask<T>> mTasks;

        public UploadTimerTask(List<OSSAsyncTask<T>> tasks) {
            mTasks = tasks;
        }

        @Override
        public void run() {
            Log.d(TAG, "#####image call timeout#####");
            // 请求超时
            if (canceled.compareAndSet(false, true)) {
                for (int i = 0; i < mTasks.size(); i++) {
                    OSSAsyncTask task = mTasks.get(i);
                    if (task.isCanceled() || task.isCompleted()) {
                        continue;
                    }
                    task.cancel();
                }
            }
        }
    }
}
