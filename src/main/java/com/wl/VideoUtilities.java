/*
 * Static helpers that read a video file's metadata and a representative frame through
 * MediaMetadataRetriever. Each call creates its own retriever and releases it in a finally block,
 * so the frame-based helpers decode the file again on every call.
 */
package com.wl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class VideoUtilities {
	private static final String TAG = VideoUtilities.class.getSimpleName();
	public static final class VideoInfo {
		public int duration;// 时长
		public int width;// 分辨率 宽
		public int height;// 分辨率 高
	}

	/**
	 * 获得视频的基本信息：时长、宽、高
	 * 
	 * @param fileName
	 * @return
	 */
	@SneakyThrows
	public static VideoInfo getVideoInfo(String fileName)
			throws IllegalArgumentException {
		// parseInt throws NumberFormatException when a key is absent and extractMetadata gives
		// null, for example width and height on a file with no video track. @SneakyThrows lets
		// checked exceptions leave the method undeclared.
		VideoInfo v = null;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(fileName);
			String STR_duration = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String STR_height = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String STR_width = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			v = new VideoInfo();
			v.duration = Integer.parseInt(STR_duration);
			v.height = Integer.parseInt(STR_height);
			v.width = Integer.parseInt(STR_width);
		} finally {
			// The retriever is released even when parsing throws, so its native resources are
			// freed.
			mmr.release();
		}
		return v;
	}

	/**
	 * 获得视频的时长，单位为毫秒
	 * 
	 * @param fileName
	 * @return
	 */
	@SneakyThrows
	public static String getVideoDuration(String fileName)
			throws IllegalArgumentException {
		// Returns the raw millisecond string, or null when the file has no duration entry.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(fileName);
			return mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} finally {
			mmr.release();
		}
	}
	/**
	 * 获得视频的截图，失败时返回 null
	 * 
	 * @param fileName
	 * @return
	 */
	@SneakyThrows
	public static Bitmap getKeyFrame(String fileName)
			throws IllegalArgumentException {
		// Any exception from opening the file or grabbing the frame is printed and turned into
		// null; with no time argument, getFrameAtTime lets the retriever choose the frame.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(fileName);
		    return mmr.getFrameAtTime();
		} catch (Exception e) {
			System.out.println("异常信息：" +e.toString()); 		    
		    return null;
		} finally {
			mmr.release();
		}
		
	}
	
	/**
	 * Returns JPEG bytes at quality 80, or null when no frame could be taken.
	 */
	public static byte[] getKeyImage(String path) {
		Bitmap videoframe =getKeyFrame(path);
		if (videoframe == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		videoframe.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();
	}
	
	/**
	 * Decodes a full frame only to read its width; -1 means no frame could be taken.
	 */
	public static int getKeyImageWidth(String path) {		
		Bitmap videoframe =getKeyFrame(path);
		if (videoframe == null) {
			return -1;
		}
		return videoframe.getWidth();
	}

	/**
	 * Same as the width helper, but returns the height.
	 */
	public static int getKeyImageHeigh(String path) {		
		Bitmap videoframe =getKeyFrame(path);
		if (videoframe == null) {
			return -1;
		}
		return videoframe.getHeight();
	}
	
	/**
	 * Writes the frame as a quality-90 JPEG to a fixed tempCover.jpg in the app cache, deleting
	 * any earlier file first, so each call replaces the previous cover. Returns that path, or null
	 * on any failure.
	 */
	public static String getKeyImage(String path,Context context){
		Bitmap videoframe =getKeyFrame(path);
        if(videoframe==null){
          return null;
        }
        File tempfFile=new File(context.getCacheDir(),"tempCover.jpg");
        if(tempfFile.exists())
          tempfFile.delete();
        try {
          FileOutputStream fos=new FileOutputStream(tempfFile);
          videoframe.compress(Bitmap.CompressFormat.JPEG, 90, fos);
          fos.flush();
          fos.close();
        } catch (FileNotFoundException e) {
          Log.e(TAG, e.getMessage());
          return null;
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          return null;
        }
        return context.getCacheDir()+"/tempCover.jpg";
	}

}
