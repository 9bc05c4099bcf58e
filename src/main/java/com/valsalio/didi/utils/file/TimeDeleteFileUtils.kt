/*
 * Deletes cached photo files whose last-modified time falls in a given window.
 * clearPeriodTimeImageFile collects the plain files from the thumbnail and original photo
 * directories and sorts them oldest first. It then passes them to clearPeriodTimeFile, which picks
 * files by the window rules and hands them to deleteSpecifiedFileList for deletion. Times are
 * compared as epoch milliseconds, as returned by File.lastModified.
 */
package com.valsalio.didi.utils.file

import com.valsalio.didi.config.Config
import com.valsalio.didi.log.LoggerW
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections

/**
 * 按照时间删除对应文件帮助类
 */
object TimeDeleteFileUtils {
    private const val formatType = "yyyy-MM-dd HH:mm:ss"
    const val TAG = "FileDataQueryUtils"

    /**
     * 清除指定时间段的图片文件
     */
    fun clearPeriodTimeImageFile(startTime: Long, endTime: Long) {
        val imageFiles = ArrayList<File>()
        val photoThumbnailDirFile = File(Config.THUMBNAIL_PHOTO_SAVE_DIR)
        val photoOriginalDirFile = File(Config.ORIGINAL_PHOTO_SAVE_DIR)
        // The method returns early only if both directories are missing. A single missing
        // directory gives a null listFiles, which the null checks below skip.
        if (!photoThumbnailDirFile.exists() && !photoOriginalDirFile.exists()) return
        val photoThumbnailDirFiles = photoThumbnailDirFile.listFiles()
        val allPhotoThumbnailDirFiles = photoOriginalDirFile.listFiles()
        val allPhotoFiles = ArrayList<File>()
        if (photoThumbnailDirFiles != null) allPhotoFiles.addAll(photoThumbnailDirFiles)
        if (allPhotoThumbnailDirFiles != null) allPhotoFiles.addAll(allPhotoThumbnailDirFiles)
        if (allPhotoFiles.size <= 0) return
        for (file in allPhotoFiles) {
            if (file.isFile) imageFiles.add(file)
        }
        if (imageFiles.size > 0) {
            // Sorting sets only the order of deletion, not which files are deleted.
            Collections.sort(imageFiles, FileComparator())
            clearPeriodTimeFile(imageFiles, startTime, endTime)
        }
    }

    /**
     * 清除指定时间段文件列表
     */
    private fun clearPeriodTimeFile(fileList: List<File>, startTime: Long, endTime: Long) {
        val needClearFileList = ArrayList<File>()
        var fileLastModifiedTime = 0L
        for (file in fileList) {
            fileLastModifiedTime = file.lastModified()
            // A lastModified of 0 means the time is unknown, and such files are never deleted.
            if (fileLastModifiedTime <= 0) continue
            // With both bounds set, the range is inclusive. For example, with start=100 and
            // end=200, a file at 200 is deleted and a file at 201 is kept.
            if (startTime > 0 && endTime > 0) {
                if (startTime > fileLastModifiedTime || endTime < fileLastModifiedTime)
                    continue
                needClearFileList.add(file)
            } else if (startTime > 0 && endTime <= 0) {
                if (fileLastModifiedTime <= startTime) needClearFileList.add(file)
            } else if (startTime <= 0 && endTime > 0) {
                if (fileLastModifiedTime <= endTime) needClearFileList.add(file)
            }
        }
        if (needClearFileList.size > 0) {
            deleteSpecifiedFileList(needClearFileList)
        }
    }

    /**
     * 删除指定文件列表
     */
    private fun deleteSpecifiedFileList(needClearFileList: MutableList<File>) {
        // Iteration runs over a copy, so clearing the caller's list afterwards does not disturb
        // the loop.
        val copyList = ArrayList<File>()
        copyList.addAll(needClearFileList)
        for (file in copyList)
            deleteFile(file)
        // The caller's list is emptied after the deletions.
        needClearFileList.clear()
        LoggerW.d(TAG, "文件清除完毕")
    }

    /**
     * 删除单个文件
     */
    private fun deleteFile(file: File) {
        // The result of delete is ignored, so a file that cannot be removed fails silently.
        if (file.isFile && file.exists()) file.delete()
    }

    /**
     * 获取文件最后修改时间
     */
    private fun getFileLastModifiedTime(file: File): String {
        // An unknown time (lastModified of 0) returns an empty string. Otherwise the time is
        // formatted with formatType in the default time zone.
        var time: String = ""
        val cal = Calendar.getInstance()
        var lastModifed: Long = 0
        lastModifed = file.lastModified()
        val sdf = SimpleDateFormat(formatType)
        if (lastModifed > 0) {
            cal.timeInMillis = lastModifed
            time = sdf.format(cal.time)
        }
        return time
    }

    /**
     * Orders files by modified time, ascending; any file with an unknown time compares as smaller
     * and equal times compare as equal.
     */
    class FileComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return o1.lastModified().compareTo(o2.lastModified())
        }
    }
}
