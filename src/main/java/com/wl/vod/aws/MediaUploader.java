/*
 * Uploads a local file to an S3 bucket through the AWS SDK, in one put request for files up to 10
 * MiB or else as a multipart upload whose parts run as parallel background tasks. Callers set
 * bucket, key, md5, media id, optional upload id and a callback through the chainable setters,
 * then call Upload_Cipher. A non-empty upload id sends large files to Resume, which asks S3 which
 * parts it already holds and uploads only the rest. Part tasks and MediaUploadProgressListener
 * share the PartInfo map, the atomic byte and part counters, and the callback. The listener
 * reports progress and sends the complete request once the finished-part count reaches the total.
 */
package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ListPartsRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PartListing;
import com.amazonaws.services.s3.model.PartSummary;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.gson.annotations.Expose;
import com.wl.vod.common.IAction;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;
import com.wl.vod.database.AttachmentDatabase;
import com.wl.vod.database.AttachmentSecret;
import com.wl.vod.database.AttachmentSecretProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;

public class MediaUploader implements IMediaUploader {

    private static final String TAG = MediaUploader.class.getSimpleName();

    /**
     * S3 accepts at most this many parts in one upload; calculatePartSize enlarges mPartSize so
     * the part count stays below it.
     */
    private static final int  MAX_MULTIPART_UPLOAD_NUMBER = 10000;

    /**
     * 6 MiB (6,291,456 bytes) is the starting part size, until calculatePartSize or partSize
     * changes it.
     */
    private static final int  DEFAULT_PART_SIZE = 1024 * 1024 * 6;

    /**
     * Files of at most 10,485,760 bytes go through DirectUpload; anything larger goes through the
     * multipart path.
     */
    private static final int  MAX_SINGLE_UPLOAD_SIZE = 1024 * 1024 * 10;

    private AmazonS3 ms3;

    @Expose
    private String mBucket;

    @Expose
    private String mRegion;

    @Expose
    private String mObjcetKey;

    /**
     * Set by the caller to resume an upload, or filled from initiateMultipartUpload when a new
     * upload starts.
     */
    @Expose
    private String mUploadId;

    @Expose
    private String mMediaId;

    @Expose
    private String md5;

    /**
     * Set by Upload_Cipher and handed to every part task as its execute argument.
     */
    private String mFilePath;

    private int mPartSize = DEFAULT_PART_SIZE;

    /**
     * Running byte total shared across threads; the listener adds transferred bytes and subtracts
     * a part's bytes when that part is rolled back.
     */
    private AtomicLong mUploadedBytes = new AtomicLong();

    /**
     * Finished-part count; completed sends the complete request when this reaches mTotalParts.
     */
    private AtomicInteger mUploadedParts = new AtomicInteger();

    /**
     * mTotalParts and mLastPartSize are written only by calculatePartSize, which must run before
     * any part is laid out.
     */
    private int mTotalParts;

    private int mLastPartSize;

    /**
     * Part tasks of the current upload; Pause cancels them and sets this to null.
     */
    private ArrayList<AsyncMediaUploadTask> mTasks;

    @Expose
    private long mTotalSize;

    private AtomicBoolean mUploadError = new AtomicBoolean();

    /**
     * Keyed by 1-based part number, from 1 to mTotalParts, and shared by reference with every part
     * task.
     */
    private HashMap<Integer, PartInfo> mPartInfoMap = new HashMap<Integer, PartInfo>();

    /**
     * Holds only the DirectUpload task; the coordinating tasks of MultipartUpload and Resume are
     * not stored, so Pause cannot cancel them.
     */
    private MyAsyncTask myAsyncTask;

    /**
     * Set to true by uploadId when it gets a non-empty id; Upload_Cipher then calls Resume instead
     * of starting a new multipart upload.
     */
    @Expose
    private boolean mResume = false;

    private Timer mTimer = new Timer();

    /**
     * Gets progress as a CallbackParam with completed false, success as one built from the object
     * key, and failure as a null param plus the error message.
     */
    private IAction<CallbackParam> mAction;


    /**
     * Static because CallbackParam is a static nested class and QueryDatabase reads the context
     * from here; each new uploader overwrites it.
     */
    private static Context mContext;

    public MediaUploader(AmazonS3 s3, final Context context)
    {
        ms3 = s3;
        mContext = context;
    }

    public MediaUploader bucket(String bucket)
    {
        mBucket = bucket;
        return this;
    }

    public String getBucket()
    {
        return mBucket;
    }

    /**
     * Stores the key, then builds a local path whose first segment is "images" and whose last
     * segment is cut at its first dot and given ".jpg", so "video/a/b.mp4" becomes
     * "images/a/b.jpg". A key with no "/" gives "images.jpg".
     */
    public MediaUploader objectkey(String obj)
    {
        mObjcetKey = obj;
        String[] list = obj.split("/");

        list[0] = "images";
        String filename = list[list.length-1].split("\\.")[0];
        list[list.length-1] = filename + ".jpg";
        StringBuilder builder = new StringBuilder(list[0]);
        for(int i=1; i<list.length; i++)
        {
            builder.append("/");
            builder.append(list[i]);
        }

        return this;
    }

    public MediaUploader mediaId(String mediaId)
    {
        mMediaId = mediaId;
        return this;
    }

    public MediaUploader md5(String media)
    {
        this.md5 = media;
        return this;
    }

    public IMediaUploader region(String region)
    {
        mRegion = region;
        return this;
    }

    public String getMd5()
    {
        return this.md5;
    }

    public String getFilePath()
    {
        return this.mFilePath;
    }

    /**
     * A null or empty id leaves mResume as it was; the flag is never set back to false here.
     */
    public MediaUploader uploadId(String id)
    {
        mUploadId = id;
        if (mUploadId != null && !mUploadId.equals(""))
            mResume = true;
        return this;
    }

    public MediaUploader partSize(int size)
    {
        mPartSize = size;
        return this;
    }

    public MediaUploader AmazonS3(AmazonS3 s3)
    {
        ms3 = s3;
        return this;
    }

    public MediaUploader callback(IAction<CallbackParam> callback)
    {
        mAction = callback;
        return this;
    }

    /**
     * Cancels part tasks from last to first, then drops the list so the next upload builds a new
     * one.
     */
    public void Pause()
    {
        if (mTasks != null)
        {
            for (int i=mTasks.size()-1; i>=0; i--)
            {
                mTasks.get(i).cancel(true);
            }

            mTasks.clear();
            mTasks = null;
        }
        if (myAsyncTask != null)
        {
            myAsyncTask.cancel(true);
            myAsyncTask = null;
        }
    }

    /**
     * Progress state for one part; completed reads partETag to build the complete request, and
     * Resume fills it from the S3 part listing.
     */
    class PartInfo{
        @Expose
        public PartETag partETag;
        @Expose
        public long uploadedBytes = 0;
		@Expose
        public boolean isDone = false;
        @Expose
        public long partSize;

        public PartInfo(long size)
        {
            partSize = size;
        }
    }

    /**
     * This returns a SHA-256 hex string. It is null if reading fails inside
     * getHash and empty if getHash throws.
     */
    private String getFileSHA256(File file)
    {
        String fileSha256 = "";
        try{
            fileSha256=getHash(file, "SHA-256");
        }catch(Exception e) {
            e.printStackTrace();
        }
        return fileSha256;
    }

    /**
     * Reads the file in 1024-byte chunks and feeds each chunk into the digest until read returns
     * -1; any exception is printed and null is returned.
     */
    private String getHash(File file, String hashType)  throws Exception {
        try {
            InputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance(hashType);
            int numRead;
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);

            fis.close();
            return toHexString(complete.digest());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    private String toHexString(byte[] bytes)
    {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The 0xFF mask stops negative bytes from sign-extending, so byte -1 becomes 255 and
            // appends "ff".
            hexString.append(Integer.toHexString(0xFF & bytes[i]));
        }
        return hexString.toString();
    }

    /**
     * Needs mTotalSize and mFilePath already set by Upload_Cipher. It runs in the background: it
     * lists the parts stored for mUploadId, rebuilds the part map, marks the listed parts done,
     * caches the upload status, and starts tasks for the undone parts only.
     */
    public void Resume()
    {
        try{
        new MyAsyncTask<Object, Void, String>(){
            @Override
            protected String doInBackground(Object param) {
                ListPartsRequest listPartsRequest = new ListPartsRequest(mBucket, mObjcetKey, mUploadId);
                PartListing partListing = ms3.listParts(listPartsRequest);

                // The part layout is recomputed from the file size and must match the layout used
                // when the upload began, or offsets and part numbers will not line up.
                calculatePartSize(mTotalSize);

                //set map
                for(int i = 1; i <= mTotalParts; i++)
                {
                    boolean islast = (i == mTotalParts);
                    int size = (islast ? mLastPartSize : mPartSize);
                    PartInfo info = new PartInfo(size);
                    info.isDone = false;
                    info.partETag = null;
                    info.uploadedBytes = 0;
                    mPartInfoMap.put(i, info);
                }

                // The counter starts at the number of stored parts, so with 5 parts and 3 listed,
                // two more completions bring it to 5 and trigger the complete request.
                mUploadedParts.set(partListing.getParts().size());
                for(PartSummary summary : partListing.getParts()){
                    int index = summary.getPartNumber();
                    // Assumes each listed part number lies between 1 and mTotalParts; any other
                    // number has no map entry.
                    PartInfo info = mPartInfoMap.get(index);
                    info.isDone = true;
                    info.uploadedBytes = summary.getSize();
                    info.partSize = summary.getSize();
                    info.partETag = new PartETag(summary.getPartNumber(), summary.getETag());
                    mUploadedBytes.addAndGet(summary.getSize());
                }

                StatusItem item = new StatusItem();
                item.uploadId = mUploadId;
                item.serverType = 3;
                item.md5 = md5;
                item.mediaId = mMediaId;
                item.objectKey = mObjcetKey;
                Storage.CacheStatus(item);


                mTasks = new ArrayList<>();
                int size = mPartInfoMap.size();
                for (int i=1; i<=size; i++)
                {
                    PartInfo info = mPartInfoMap.get(i);
                    if (info.isDone)
                    {
                        continue;
                    }
                    // Part i starts at (i-1) times mPartSize; with 6 MiB parts, part 3 starts at
                    // 12 MiB.
                    long filePosition =  (long) (i-1) * mPartSize;
                    boolean isLast = (i==size);
                    AsyncMediaUploadTask task = new AsyncMediaUploadTask(new MediaUploadProgressListener(i), ms3,
                            mBucket, mObjcetKey, filePosition, info.partSize, i, mUploadId, isLast, mUploadError, mPartInfoMap);
                    mTasks.add(task);
                }

                // All tasks are submitted only after the list is fully built, so Pause sees the
                // whole set.
                for (AsyncMediaUploadTask task : mTasks)
                {
                    task.executeOnExecutor(THREAD_POOL_EXECUTOR, mFilePath);
                }
                return null;
            }
        }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, null);
    }catch (Exception e)
    {
        System.out.println(e.toString());
    }
    }

    public void Upload_Cipher(String path)
    {
        try
        {

            mUploadedParts.set(0);
            mFilePath = path;

            File myfile = new File(path);
            // File.length returns 0 for a missing file, so a missing path takes the direct-upload
            // branch.
            mTotalSize = myfile.length();
            if (mTotalSize <= MAX_SINGLE_UPLOAD_SIZE) {
                // The retry budget of 3 allows up to four attempts.
                DirectUpload(path, 3);
            } else
            {
                if(mResume)
                {
                    Resume();
                }
                else{
                    MultipartUpload(path, mTotalSize, 3);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Sends the whole file in one put request. The listener with part number -1 reports file-wide
     * progress. On a client exception it starts a new task at once with one fewer retry, and
     * reports the error only when the budget reaches 0. Each retry replaces myAsyncTask, so Pause
     * cancels the latest attempt.
     */
    private void DirectUpload(final String fileName, final int retryTimes)
    {
        final String filePath = fileName;
        (myAsyncTask= new MyAsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String path) throws JSONException {
                try{
                    File myfile = new File(path);
                    ObjectMetadata meta = new ObjectMetadata();
                    meta.setContentType("media/file");
                    meta.setContentLength(myfile.length());
                    PutObjectRequest request = new PutObjectRequest(mBucket, mObjcetKey, myfile).withMetadata(meta).withGeneralProgressListener(new MediaUploadProgressListener(-1));
                    ms3.putObject(request);
                    mAction.onDo(new CallbackParam(mObjcetKey), null);
                }catch(AmazonClientException e)
                {
                    if (retryTimes <= 0)
                    {
                        //retry times exceed limit,upload error!
                        mAction.onDo(null, e.getMessage());
                    }
                    else
                    {
                        //retry again
                        DirectUpload(filePath, retryTimes-1);
                    }
                    return e.getMessage();
                }
                return null;
            }
        }).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, fileName);
    }

    /**
     * In the background it initiates the upload, lays out the parts, caches the status with the
     * new upload id, and launches one task per part. If initiation fails it waits one second on
     * the pool thread and starts itself again with one fewer retry. The task returns the upload
     * id.
     */
    private void MultipartUpload(final String path, final long totalSize, final int retryTimes)
    {
        final String filePath = path;
        new MyAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String filePath) throws JSONException {

                Log.d(TAG, "Begin create multipart upload");
                ObjectMetadata meta = new ObjectMetadata();
                meta.setContentType("media/file");
                InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(mBucket, mObjcetKey, meta);
                try {
                    InitiateMultipartUploadResult uploadResult = ms3.initiateMultipartUpload(initRequest);
                    mUploadId = uploadResult.getUploadId();
                }catch(AmazonClientException e)
                {
                    //create multipart upload failed
                    //1.retry
                    //2.or upload failed
                    if (retryTimes <= 0)
                    {
                        //retry times exceed limit,upload error!
                        mAction.onDo(null, e.getMessage());
                    }
                    else
                    {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        MultipartUpload(filePath, totalSize, retryTimes-1);
                    }
                    return null;
                }
                Log.d(TAG, "End create multipart upload");

                // Must run before the loop below, which reads mTotalParts and mLastPartSize.
                calculatePartSize(totalSize);

                StatusItem item = new StatusItem();
                item.uploadId = mUploadId;
                item.serverType = 3;
                item.md5 = md5;
                item.mediaId = mMediaId;
                item.objectKey = mObjcetKey;
                Storage.CacheStatus(item);

                mTasks = new ArrayList<>();

                for (int i=1; i<=mTotalParts; i++)
                {
                    long filePosition =  (long) (i-1) * mPartSize;
                    boolean isLast = (i==mTotalParts);
                    long partSize = (isLast ? mLastPartSize : mPartSize);
                    // Each part gets its map entry before its task exists, so the listener always
                    // finds its part.
                    mPartInfoMap.put(i, new PartInfo(partSize));
                    AsyncMediaUploadTask task = new AsyncMediaUploadTask(new MediaUploadProgressListener(i), ms3,
                            mBucket, mObjcetKey, filePosition, partSize, i, mUploadId, isLast, mUploadError,mPartInfoMap);
                    mTasks.add(task);
                }

                for(int j=0; j<mTasks.size();  j++)
                {
                    mTasks.get(j).executeOnExecutor(THREAD_POOL_EXECUTOR, filePath);
                }
                return mUploadId;
            }
        }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, filePath);
    }

    /**
     * Splits totalSize into parts of mPartSize and folds a short remainder into the last part.
     * With 6 MiB parts, 20 MiB gives 3 parts whose last is 8 MiB, since the 2 MiB remainder is
     * under half a part; 23 MiB gives 4 parts whose last is 5 MiB. The enlarged mPartSize stays
     * for later calls, and a zero part size throws ArithmeticException, which is printed.
     */
    private void calculatePartSize(final long totalSize)
    {
        try{
            if (totalSize / mPartSize >= MAX_MULTIPART_UPLOAD_NUMBER)
            {
                // For example, 79,992,000,000 bytes over 6 MiB is about 12,714 parts, so the part
                // size becomes 8,000,000 and the file splits into 9,999 parts.
                mPartSize = (int) (totalSize / (MAX_MULTIPART_UPLOAD_NUMBER - 1));
            }

            int partCount = (int) (totalSize / mPartSize);
            int leftBytes = (int) (totalSize % mPartSize);
            int lastPartSize;

            if (leftBytes >= mPartSize / 2)
            {
                lastPartSize = leftBytes;
                partCount += 1;
            }
            else
            {
                lastPartSize = leftBytes + mPartSize;
            }

            mTotalParts = partCount;
            mLastPartSize = lastPartSize;
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * One instance per part, numbered from 1, or -1 for a direct upload.
     */
    class MediaUploadProgressListener implements  ProgressListener, CompletedListener
    {
        private int mPartNum;

        public MediaUploadProgressListener(int partNum)
        {
            mPartNum = partNum;
        }

        /**
         * A null argument means the part succeeded. incrementAndGet makes exactly one caller see
         * the count equal mTotalParts; that caller deletes the cached status, collects every
         * part's ETag from the map and completes the upload. A failure reports the message but
         * leaves the counter unchanged.
         */
        @Override
        public void completed(AmazonClientException e) throws JSONException {
            if (e == null)
            {
                mPartInfoMap.get(mPartNum).isDone = true;
                //part uploaded ok!
                if (mUploadedParts.incrementAndGet() == mTotalParts)
                {
                    //completed multipart upload
                    Storage.DeleteStatus(md5);

                    Collection<PartInfo> list =  mPartInfoMap.values();
                    List<PartETag> partTags = new LinkedList<PartETag>();
                    for(PartInfo info : list)
                    {
                        partTags.add(info.partETag);
                    }

                    try
                    {
                        CompleteMultipartUploadRequest request = new CompleteMultipartUploadRequest();
                        request.setBucketName(mBucket);
                        request.setKey(mObjcetKey);
                        request.setUploadId(mUploadId);
                        request.setPartETags(partTags);
                        ms3.completeMultipartUpload(request);
                        mAction.onDo(new CallbackParam(mObjcetKey), null);
                    }
                    catch (AmazonClientException err)
                    {
                        mAction.onDo(null, err.getMessage());
                    }
                }
            }
            else
            {
                //part upload failed
                mAction.onDo(null, e.getMessage());
            }
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {


            int eventType = progressEvent.getEventCode();
            // Per the existing notes, code 0 adds transferred bytes and code 8 resets the
            // whole-file total to 0, since a direct upload has no part entry to adjust.
            if (mPartNum < 0)
            {
                //progress for direct upload
                //0: bytes transferred
                if (eventType == 0)
                {
                    long bytes = progressEvent.getBytesTransferred();
                    long totalBytes = mUploadedBytes.addAndGet(bytes);
                    //transfer to up param to down param
                    try{
                        mAction.onDo(new CallbackParam(totalBytes, mTotalSize), null);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (eventType ==  8)
                {
                    //rollback bytes
                    mUploadedBytes.set(0);

                    //transfer to up param to down param
                    try{
                        mAction.onDo(new CallbackParam(0,mTotalSize), null);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                return;
            }

            // Bytes are added both to the part's own total and to the shared total, so a later
            // rollback knows how much to take back.
            if (eventType ==  0)
            {
                //per part upload
                long bytes = progressEvent.getBytesTransferred();
                mPartInfoMap.get(mPartNum).uploadedBytes += bytes;
                long totalBytes = mUploadedBytes.addAndGet(bytes);
                //transfer to up param to down param
                try{
                    mAction.onDo(new CallbackParam(totalBytes, mTotalSize), null);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else  if (eventType ==  4096)
            {
                //per part upload failed
                //upload abort!
                long uploadedBytesForPart = mPartInfoMap.get(mPartNum).uploadedBytes;
                mPartInfoMap.get(mPartNum).uploadedBytes = 0;
                long totalBytes =  mUploadedBytes.addAndGet(-uploadedBytesForPart);
                //transfer to up param to down param
                try{
                    mAction.onDo(new CallbackParam(totalBytes, mTotalSize), null);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (eventType ==  ProgressEvent.PART_COMPLETED_EVENT_CODE)
            {
                //upload completed
                Log.d("VideoUploadTask", "Completed partnum:" + mPartNum);
            }
        }
    }

    /**
     * Implemented by MediaUploadProgressListener; completed takes null for success or the client
     * exception for failure.
     */
    interface CompletedListener
    {
        public void completed(AmazonClientException e) throws JSONException;
    }

    /**
     * The key-only and six-argument constructors set completed to true; the byte-count constructor
     * sets it to false for progress reports.
     */
    public static class CallbackParam
    {
        public long transferedBytes;
        public long totalSize;
        public boolean completed;

        public String objectKey;
        public String mediaid;
        public byte[] filekey;

        public byte[] filedigest;
        public long plainfilelen;
        public int duration;


        public CallbackParam(String objectKey)
        {
            completed = true;
            this.objectKey = objectKey;
        }


        public CallbackParam(String objectKey, String mediaid, byte[] filekey, byte[] filedigest, long plainfilelen,int _duration)
        {
            completed = true;
            this.objectKey = objectKey;
            this.mediaid = mediaid;
            this.filekey = filekey;
            this.filedigest = filedigest;
            this.plainfilelen = plainfilelen;
            this.duration=_duration;

        }

        public CallbackParam(long up, long down)
        {
            completed = false;
            transferedBytes = up;
            totalSize = down;
        }

        /**
         * Opens AttachmentDatabase with the stored attachment secret, looks up attachment_video by
         * sha256, and copies the first matching row's columns into ContentValues. It returns null
         * when there is no cursor, no row, or any exception.
         */
        private ContentValues QueryDatabase(String sha256)
        {
            try{
                AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
                final AttachmentDatabase db = new AttachmentDatabase(mContext, attachmentSecret);

                String columns[]={"data_random","digest","file_size","cover_digest","cover_random","cover_size","width","height","duration_time"};
                String selectString = " sha256 = ? ";

                ContentValues values = new ContentValues();
                Cursor cursor = db.QueryDatabase_cursor("attachment_video", columns, selectString, new String[]{sha256});
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                values.put("width", cursor.getInt(cursor.getColumnIndexOrThrow("width")));
                values.put("height", cursor.getInt(cursor.getColumnIndexOrThrow("height")));
                values.put("data_random", cursor.getBlob(cursor.getColumnIndexOrThrow("data_random")));
                values.put("digest", cursor.getBlob(cursor.getColumnIndexOrThrow("digest")));
                values.put("file_size", cursor.getInt(cursor.getColumnIndexOrThrow("file_size")));
                values.put("cover_size", cursor.getInt(cursor.getColumnIndexOrThrow("cover_size")));
                values.put("cover_digest", cursor.getBlob(cursor.getColumnIndexOrThrow("cover_digest")));
                values.put("cover_random", cursor.getBlob(cursor.getColumnIndexOrThrow("cover_random")));
                values.put("duration_time", cursor.getInt(cursor.getColumnIndexOrThrow("duration_time")));
                cursor.close();
                return  values;
            }
            catch(Exception e)
            {
                System.out.println(e.toString());
            }
            return null;
        }
    }
}
