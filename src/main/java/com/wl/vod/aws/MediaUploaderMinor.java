/*
 * Encrypts a local file into a temporary copy and uploads that copy to an OSS bucket under a key
 * built from the current date and the plain file's MD5. Files up to 10 MiB take a single put
 * request, and larger ones take a resumable multipart upload. Progress, failure and success all
 * reach the caller through the IAction set by callback(). A three-minute timer cancels an upload
 * that is still running. After a successful direct put, the attachment details are inserted into
 * the encrypted attachment database, and the multipart path caches a status record instead. Set
 * bucket, region, md5 and callback through the chained setters before calling Upload_Cipher.
 */
package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.google.gson.annotations.Expose;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.common.IAction;
import com.wl.vod.common.ImageUtils;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;
import com.wl.vod.database.AttachmentDatabase;
import com.wl.vod.database.AttachmentSecret;
import com.wl.vod.database.AttachmentSecretProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

public class MediaUploaderMinor implements IMediaUploader {
	
	private static final String TAG = MediaUploaderMinor.class.getSimpleName();
    /**
     * The size test in Upload_Cipher uses <=, so a file of exactly 10,485,760 bytes still takes
     * the direct put, and one byte more sends it to the resumable path.
     */
    private static final int MAX_SINGLE_UPLOAD_SIZE = 10 * 1024 * 1024; //10M以内用单独上传方法
    
    @Expose
    private String mBucket;
    /**
     * Each upload sets this field before its request starts, and the success callbacks read the
     * field rather than a local copy.
     */
    @Expose
    private String mObjcetKey;
    /**
     * The object key is built from the source file's MD5, so this value only reaches the status
     * record cached by the multipart path.
     */
    @Expose
    private String mMediaId;
    @Expose
    private String mRegion; //上传区域
    @Expose
    private String mFilePath;
    @Expose
    private String md5;  //计算出的md5值
    /**
     * Progress calls pass bytes and a null message, failures pass a null parameter and an error
     * text, and successes pass the key and cipher info. It is called without a null check, so
     * callback() must run before an upload.
     */
    private IAction<MediaUploader.CallbackParam> mAction;
    
    private OSS mOss; // oss
    private UGCPublishTypeDef.IMediaPublishListener mMediaPublishListener;
    /**
     * Both upload paths share this timer: each upload schedules its watchdog here, and each
     * completion callback cancels the timer.
     */
    private Timer mTimer = new Timer();
    
	/**
	 * The context opens the attachment database and, from Android 10 on, locates the
	 * resumable-upload record directory.
	 */
	private Context mContext = null; //数据库环境
	
 // 获得数据库内容
    
	 private Cursor QueryDatabase_all(String tablename ,String md5)
	    	 
		{
		 // Each database helper fetches the attachment secret and opens a new AttachmentDatabase
		 // on every call. Any exception is printed and becomes null here, and -1 in the update and
		 // insert helpers.
		 try {
			 	AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
				AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mContext,attachmentSecret );
			 	// The query matches rows whose sha256 column equals the given value, and the
			 	// caller must close the returned Cursor.
			 	return attachmentDatabase.QueryDatabase_cursor(tablename,null," sha256 = ? ",new String[] {md5});
				
			} catch (Exception e) {
			
			System.out.println("异常信息："+e.toString());
			return null;
		}
		}
		
	 
		/**
		 * The where clause and its arguments go straight to the database helper, and that helper's
		 * result is returned unchanged.
		 */
		private int UpdateDatabase(String tablename,  ContentValues values,String where,String[] md5 )
		{
			try {
				 AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
				AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mContext,attachmentSecret );	
				return attachmentDatabase.UpdateDatabase(tablename, values, where, md5);
			} catch (Exception e) {
				
				System.out.println("异常信息："+e.toString());
				return -1;
			}
		}
		
		
		
	  private long InsertDatabase(String tablename, ContentValues values){
			
		  try {
				
			  AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
				AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mContext,attachmentSecret );
		     return attachmentDatabase.InsertDatabase(tablename, values);
			} catch (Exception e) {
				
				System.out.println("异常信息："+e.toString());
				return -1;
			}
}
    
    /**
     * The constructor stores only the OSS client and the Android context; everything else arrives
     * through the chained setters.
     */
    public MediaUploaderMinor(OSS oss ,Context env ) {
        mOss = oss;
		mContext = env;	
    }

    @Override
    public MediaUploaderMinor bucket(String bucket) {
        mBucket = bucket;
        return this;
    }
    
    @Override
    public String getBucket() {
    	return mBucket;
    }

    public MediaUploaderMinor mediaId(String mediaId) {
        mMediaId = mediaId;
        return this;
    }
    
    @Override
    public MediaUploaderMinor md5(String md5) {
        this.md5 = md5;
        return this;
    }
    
    @Override
    public IMediaUploader region(String region) {
    	mRegion = region;
    	return this;
    }
    
    @Override
    public String getFilePath() {
    	return mFilePath;
    }

    @Override
    public MediaUploaderMinor callback(final IAction<MediaUploader.CallbackParam> action) {
        this.mAction = action;
        return this;
    }

    /**
     * 计算sha256
     * @param file  文件
     * @return  data摘要
     */
    private String getFileSHA256( File file ) {
        String value = "";
        try {
			// This computes a SHA-256 digest. It returns "" if hashing
			// throws, and null if getHash catches its own error.
			value = getHash(file, "SHA-256");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
    }
    
   /**
    * Reads the file in 1 KiB chunks into the digest named by type, then hex-encodes the result.
    * Any error, such as a missing file or an unknown algorithm, is printed and gives null.
    */
   private String getHash(File file, String type) throws Exception {
		try {
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			MessageDigest digest = MessageDigest.getInstance(type);
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			in.close();

			return toHexString(digest.digest());
		} catch (Exception e) {
			
			System.out.println("异常信息："+e.toString());
			
			return null;
		}
	}

	private String toHexString(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns signed bytes into 0..255 before formatting, so (byte)-1 is
			// written as "ff" rather than a negative value.
			builder.append(Integer.toHexString(b & 0xff));
		}
		return builder.toString();
	}

    public AttachmentCipherFun.DataInfo Cipher_Encryptfile(String file_path)
    {
    	// The temporary name is the source path without its last extension, an underscore, the
    	// current milliseconds, then the extension: /sdcard/a.mp4 at time 1234 becomes
    	// /sdcard/a_1234.mp4. A path with no dot makes substring throw here, outside the try, and
    	// Cipher_fileinfo turns that into null.
    	String tg_file_path = file_path.substring(0,file_path.lastIndexOf(".")); //源文件的名称 不包涵扩展名
    	String ext_name = GetFileExtName(file_path); //文件的扩展名
    	tg_file_path += "_"+ String.valueOf(System.currentTimeMillis())+ext_name ;
    	
    	File tg_file = new File(tg_file_path);  //生成临时的加密的文件
    	try {	
			tg_file.createNewFile();
			return AttachmentCipherFun.cipher_EncryInFilePath(
					tg_file, file_path, null);			

		} catch (Exception e) {		
			// If creating or encrypting the copy fails, the half-made temporary file is removed
			// and the caller gets null.
			tg_file.delete();  //删除临时文件
			return null;
		}
    }
    
    private String  GetFileExtName(String filepath)
    {
    	String extName ;
    	String[] path =filepath.split("/");
    	// The last path segment is split on dots and its final piece is kept with a dot:
    	// dir/clip.final.mp4 gives ".mp4", dir/README gives "", and "a." also gives "" because
    	// split drops trailing empty strings.
    	String[] extpath = path[path.length -1 ].split("\\.");  //取得输入文件的扩展名
    	if(extpath.length == 1)
    	{
    		//没有扩展名
    		extName ="";
    	}else{
    		//取最后一段作为扩展名
    		extName = "."+extpath[extpath.length -1];
    	}	
    	return extName;
    }
    
    /**************生成路径地址***************/
    private String GetObjectDir(String prefix)
    {
    	Date d = new Date(); 
        // The pattern uses the device's default time zone, so the prefix "other" yields "other/"
        // plus the local yyyy/MM/dd plus a trailing slash.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); 
        return prefix + "/" + sdf.format(d) + "/";
        
    }
    
    /********************* 加密上传*************/
    @Override
    public void Upload_Cipher(String filePath) {
    	mFilePath = filePath;

    	File inputFile = new File(filePath);
        // Only the plain file's size picks the path, and both paths then encrypt their own copy. A
        // missing file has length 0 and so goes down the direct path, where the failed encryption
        // is reported through mAction.
        long inputLength = inputFile.length();
        if( inputLength <= MAX_SINGLE_UPLOAD_SIZE) {
				try {
					// Exceptions are only printed here, so the caller learns the outcome solely
					// through mAction.
					DirectUpload_Cipher(filePath, 3);
				} catch (Exception e) {
					System.out.println("异常信息："+e.toString());
				}
        } else {
				try {
					MultipartUpload_Cipher(filePath,inputLength, 3);
				} catch (Exception e) {
					System.out.println("异常信息："+e.toString());
				}
        }
    }

	private AttachmentCipherFun.DataInfo Cipher_fileinfo(String filePath) {
		
		AttachmentCipherFun.DataInfo info;
		try {
			info = Cipher_Encryptfile(filePath); // 加密文件
			// An encrypted copy of zero bytes counts as unreadable. The listener, if one is set,
			// receives retCode -2, and the calling upload method then also reports the error
			// through mAction.
			if (info == null || info.file.length() == 0) {
				//调用回调函数
				UGCPublishTypeDef.MediaPublishResult rslt = new UGCPublishTypeDef.MediaPublishResult();
		    	rslt.retCode = -2;
				rslt.descMsg = "文件不能读取:"+filePath;
				if(mMediaPublishListener != null){
					mMediaPublishListener.onMediaPublishComplete(rslt);
				}
				
				return null;
			}
			
			return info;
			
			
		} catch (Exception e) {
			System.out.println("异常信息："+e.toString());
			return null;
		}
		
	    		
	}
    /*************直接上传*****************/
    private   void DirectUpload_Cipher(String filePath,int servertype) throws IOException {

    	
    
		try {
			
			File inputFile = new File(filePath);
			// filelen is the plain file's size: it is stored as file_size and reported on success,
			// while cipher_size and the upload length come from the encrypted copy.
			long filelen = inputFile.length();
			
			AttachmentCipherFun.DataInfo info = Cipher_fileinfo(filePath);  //加密文件并获取文件信息
			if (info == null) {
				try {
					mAction.onDo(null, "文件不能读取:"+filePath);
				} catch (JSONException e) {
					System.out.println("异常信息："+e.toString());
					e.printStackTrace();
				}
				return;
			}
			
			String dir = GetObjectDir("other"); //获取路径

			String extname = GetFileExtName(filePath);
			
			// The key uses the MD5 of the plain file rather than the encrypted copy, so the same
			// source uploaded on the same day maps to the same object key.
			String MediaID = ImageUtils.CalculateMd5(filePath);

			String objectkey =	dir +MediaID + extname;
			mObjcetKey = objectkey;
			final String UploadId = UUID.randomUUID().toString();
			//上传
			ObjectMetadata meta = new ObjectMetadata();
			meta.setContentType("media/"+"file");
			meta.setContentLength(info.file.length());
			PutObjectRequest put = new PutObjectRequest(mBucket, objectkey,
					info.file.getAbsolutePath(), meta);
			put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

				@Override
				public void onProgress(PutObjectRequest request,
						long currentSize, long totalSize) {

					try {
						// Progress is reported as bytes sent and total bytes with a null message,
						// which keeps it apart from the final calls.
						mAction.onDo(new MediaUploader.CallbackParam(currentSize,totalSize),null);
					} catch (JSONException e) {
						Log.i(TAG,"直接上传出现异常!");
						System.out.println("异常信息："+e.toString());
						e.printStackTrace();
					}
				}
			});

			OSSAsyncTask tast = mOss.asyncPutObject(put,
					new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
						@Override
						public void onSuccess(PutObjectRequest request,
								PutObjectResult result) {

							// Cancelling the timer drops the pending three-minute watchdog once
							// the put has finished.
							mTimer.cancel();
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							
							ContentValues values = new ContentValues();
							// The row is keyed by the md5 field set through md5().
							// QueryDatabase_all looks rows up by the same value in the
							// sha256 column, so the two must stay equal.
							values.put("sha256", md5);
							values.put("media_id", MediaID);
							values.put("objectid", objectkey);
							values.put("media_type", "mediafile");
							values.put("bucket_name", mBucket);
							values.put("Region", mRegion);
							values.put("server_type", 3);
							values.put("modify_time", df.format(new Date()));
							values.put("duration_time", -1);
							values.put("file_name", filePath);
							values.put("file_size",filelen);
							values.put("cipher_path", info.file.getAbsolutePath());
							values.put("cipher_size", info.file.length());
							values.put("digest", info.digest);
							values.put("data_random", info.random);
							values.put("file_ext", extname);
							InsertDatabase("attachment_file", values);
						
							
							Log.i(TAG, "the upload objectkey:"+mObjcetKey);	
							// The encrypted copy is deleted after its path and size have been read
							// into the row, and before the caller is notified.
							info.file.delete();
							try {
								// Success sends the key, media id, cipher random and digest, the
								// plain size, -1 as duration, and the message "success".
								mAction.onDo(new MediaUploader.CallbackParam(mObjcetKey,MediaID,info.random,info.digest,filelen,-1), "success");
							} catch (JSONException e) {
								System.out.println("异常信息："+e.toString());
								e.printStackTrace();
							}
							
						}
						@Override
						public void onFailure(PutObjectRequest request,
								ClientException clientError,
								ServiceException serviceError) {

							mTimer.cancel();
							

							info.file.delete();//删除这个临时加密文件							
							try {
								// The client error's message is used when there is one; otherwise
								// the service error's message is used.
								mAction.onDo(null, clientError!=null?clientError.getMessage():serviceError.getMessage());
							} catch (JSONException e) {
								System.out.println("异常信息："+e.toString());
								e.printStackTrace();
							}


						}
					});
			// The watchdog fires after 180,000 ms (3 × 60 × 1000), and UploadTimerTask cancels the
			// task only if it is still running.
			mTimer.schedule(new UploadTimerTask(tast), 3 * 60 * 1000);
		} catch (Exception e) {
			Log.i(TAG, "直接上传异常");
			System.out.println("异常信息："+e.toString());
			
		}

	}
    
    
    /**********分段上传************/
    private void MultipartUpload_Cipher(String filePath,  long inputLength ,int servertype) throws IOException {
    		try {	
    			// The resumable upload stores its part checkpoints under this directory (external
    			// storage below Android 10, the app's files directory from Android 10 on), so an
    			// interrupted transfer of this encrypted copy can continue from the last finished part.
    			// The directory is created on first use.
    			String recorddir = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/wl_oss_record/" : mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/wl_oss_record/";  //记录路径
				File rdfile = new File(recorddir);
				if (!rdfile.exists()) {
					rdfile.mkdirs();
				}
    			
    			    // Encryption happens after the record directory exists; if it fails, the error
    			    // is reported and the method returns before any request is built.
    			    final AttachmentCipherFun.DataInfo info = Cipher_fileinfo(filePath);  //加密文件并获取文件信息
    				if (info == null) {
    					mAction.onDo(null, "文件不能读取:"+filePath);
    					return;
    				}
    				String dir = GetObjectDir("other"); //获取路径
    				String extname = GetFileExtName(filePath);	
    				// The key follows the same scheme as the direct path: date directory, MD5 of
    				// the plain file, then the original extension.
    				String MediaID = ImageUtils.CalculateMd5(filePath);
    				mObjcetKey = dir + MediaID +extname;
    				ObjectMetadata meta = new ObjectMetadata();
    				// Like the direct path, the multipart path uploads the encrypted copy; it labels
    				// it video/mp4 where the direct path uses media/file.
    				meta.setContentType("video/"+"mp4");
    				meta.setContentLength(info.file.length());

    				// Passing recorddir turns on checkpoint files for this request, keyed to the
    				// encrypted copy's path.
    				final ResumableUploadRequest resumableuploadrequest = new ResumableUploadRequest(mBucket,
    						mObjcetKey, info.file.getAbsolutePath(), meta,recorddir); 
    				
    				resumableuploadrequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
    					@Override
    					public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
    							try {
									mAction.onDo(new MediaUploader.CallbackParam(currentSize,totalSize),null);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
    				});

    				OSSAsyncTask tast = mOss.asyncResumableUpload(resumableuploadrequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
    					@Override
    					public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {

    						mTimer.cancel();
    						
    						// The multipart path inserts no row of its own. Its success result is
    						// the key and file info of the copy it encrypted, as on the direct path.
    						info.file.delete();//删除这个临时加密文件
    						
    						// Unlike the direct path, this success call passes a null message and
    						// the plain length handed in as inputLength.
    						try {
								// The callback reports the key just uploaded.
								mAction.onDo(new MediaUploader.CallbackParam(mObjcetKey,MediaID,info.random,info.digest,inputLength,-1), null);
							} catch (JSONException e) {
								e.printStackTrace();
							}

    						
    					}

    					@Override
    					public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
    			        	mTimer.cancel();
							info.file.delete();//删除这个临时加密文件
							try {
								// As on the direct path, the client exception's message is used
								// first, then the service exception's.
								mAction.onDo(null,clientException!=null?clientException.getMessage():serviceException.getMessage() );
							} catch (JSONException e) {
								e.printStackTrace();
							}
    					}
    				});
    				// This uses the same three-minute watchdog as the direct path. An upload cancelled
    				// by it fails and its encrypted copy is deleted; a new call encrypts a new copy.
    				mTimer.schedule(new UploadTimerTask(tast), 3 * 60 * 1000);
    				
    				//状态记录
    				StatusItem mStatus = new StatusItem();
    				// The status is cached right after the upload starts, before any result, and
    				// records serverType 2, whereas the direct path stores server_type 3 in its
    				// database row.
    				mStatus.serverType = 2;
    				mStatus.mediaId = mMediaId;
    				mStatus.objectKey = mObjcetKey;
    				Storage.CacheStatus(mStatus);
    				
    		} catch (Exception e) {
    			Log.i(TAG,"多重上传异常");
    			System.out.println("异常信息："+e.toString());			
		}
    }

    /**
     * Holds one async task and, when the timer fires, cancels it only if it is neither cancelled
     * nor completed, so a late firing after the upload ends has no effect.
     */
    class UploadTimerTask<T extends OSSResult> extends TimerTask {
        private OSSAsyncTask<T> mResult;

        public UploadTimerTask(OSSAsyncTask<T> result) {

            this.mResult = result;
        }

        @Override
        public void run() {
            if (!mResult.isCanceled() && !mResult.isCompleted()) {
                mResult.cancel();
            }
        }

    }

    @Override
    public MediaUploaderMinor uploadId(String uploadId) {
        return this;
    }

    @Override
    public MediaUploaderMinor partSize(int size) {
        return this;
    }
}
