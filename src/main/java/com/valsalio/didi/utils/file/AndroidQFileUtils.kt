/*
 * Turns a content Uri for a picked image or file into a local filesystem path and reports it
 * through AndroidQFileCallBack. When ToolsUtils.isAndroidQ() is true, the content is copied into a
 * cache directory on an IO thread and the callback fires on the main thread. Otherwise the path is
 * resolved at once through FileUtils.getPath on the calling thread. Most failures show a toast and
 * call error(). If the Rx stream itself errors, only a toast is shown and the callback is not
 * called.
 */
package com.valsalio.didi.utils.file

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.config.Config
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ToolsUtils
import com.valsalio.didi.utils.UIUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

object AndroidQFileUtils {

    private const val TAG = "AndroidQFileUtils"

    /**
     * This getter runs on every access and creates the directory if it is missing. The result of
     * mkdirs is not checked.
     */
    private val imageCache: String
        get() {
            var folderPath = Config.PHOTO_SAVE_DIR
            var folder = File(folderPath)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return folder.absolutePath
        }

    private val fileCache: String
        get() {
            var folderPath = Config.COPYFILE_SAVE_DIR
            var folder = File(folderPath)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return folder.absolutePath
        }

    /**
     * The callback may be null, and in that case the result is simply dropped.
     */
    fun copyImage(imageUri: Uri?, androidQFileCallBack: AndroidQFileCallBack?) {
        if (ToolsUtils.isAndroidQ()) {
            Logger.d(TAG, "AndroidQ--copyImage")
            copySourceToCacheDir(MainApp.getInstance() as Application, imageUri, imageCache, androidQFileCallBack)
        } else {
            // This is a synchronous branch: onSuccess or error runs before copyImage returns.
            val imagePath = FileUtils.getPath(MainApp.getContext(), imageUri)
            Logger.d(TAG, "old->copyImage2" + StringUtil.parse(imagePath))
            if (!TextUtils.isEmpty(imagePath)) {
                androidQFileCallBack?.onSuccess(imagePath!!)
            } else {
                ToastUtil.showToast(MainApp.getContext().getResources().getString(R.string.chat_0050));
                androidQFileCallBack?.error()
            }
        }
    }

    fun copyFile(fileUri: Uri?, androidQFileCallBack: AndroidQFileCallBack?) {
        if (ToolsUtils.isAndroidQ()) {
            Logger.d(TAG, "AndroidQ--copyFile");
            copySourceToCacheDir(MainApp.getInstance() as Application, fileUri, fileCache, androidQFileCallBack)
        } else {
            val filePath = FileUtils.getPath(MainApp.getContext(), fileUri)
            Logger.d(TAG, "old->copyImage2" + StringUtil.parse(filePath))
            if (!TextUtils.isEmpty(filePath)) {
                androidQFileCallBack?.onSuccess(filePath!!)
            } else {
                ToastUtil.showToast(MainApp.getContext().getResources().getString(R.string.chat_0050))
                androidQFileCallBack?.error()
            }
        }
    }

    /**
     * The activity parameter is an Application context. Because of that, the content resolver and
     * resources used here do not depend on any screen.
     */
    private fun copySourceToCacheDir(activity: Application, contentUri: Uri?, cachePath: String?, androidQFileCallBack: AndroidQFileCallBack?) {
        if (contentUri == null || TextUtils.isEmpty(cachePath)) {
            ToastUtil.showToast(MainApp.getContext().getResources().getString(R.string.chat_0050))
            androidQFileCallBack?.error()
            Logger.d(TAG, "copySourceToCacheDir--error")
        } else {
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                val res = StringUtil.parse(realCopy(contentUri, activity, cachePath))
                // realCopy already falls back to FileUtils.getPath, so an empty string here means
                // neither the copy nor the fallback produced a path.
                emitter.onNext(res)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ res ->
                        if (!TextUtils.isEmpty(res)) {
                            androidQFileCallBack?.onSuccess(res)
                        } else {
                            androidQFileCallBack?.error()
                        }
                    }) { throwable: Throwable? ->
                        UIUtils.postTaskSafely { ToastUtil.showToast(activity.getResources().getString(R.string.chat_0050)) }
                    }
        }
    }

    /**
     * The copy takes the display name from the provider, writes the stream into cachePath under
     * that name and returns the absolute path. On a null cursor or any exception, it returns
     * FileUtils.getPath instead, which may be null.
     */
    private fun realCopy(contentUri: Uri, activity: Application, cachePath: String?): String? {
        try {
            val cursor = activity.getContentResolver().query(contentUri, arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Images.ImageColumns.DISPLAY_NAME),
                    null, null, null)
            if (cursor != null) {
                var fileName = try {
                    // The return value of moveToFirst is ignored. For an empty cursor, the
                    // getString call below throws, and the catch turns that into the fallback
                    // path.
                    cursor.moveToFirst()
                    // Wrapping the name in File(...).name keeps only the last path segment. For
                    // example, "a/b.jpg" becomes "b.jpg".
                    File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))).name
                } finally {
                    // The cursor is closed in finally, so it is released even when reading the
                    // name throws.
                    cursor.close()
                }
                val file = File(cachePath, fileName)
                // This check rejects a name that escapes the cache directory. For example, the
                // name ".." resolves to the cache's parent, whose own parent is not the cache
                // directory, so the check throws.
                if (file.canonicalFile.parentFile != File(cachePath).canonicalFile) {
                    // The SecurityException is caught below, so the caller gets the
                    // FileUtils.getPath fallback instead of a copy.
                    throw SecurityException("Invalid file name: $fileName")
                }
                // If openInputStream returns null, the !! on the next use throws, and the catch
                // below takes the fallback.
                val inputStream = activity.getContentResolver().openInputStream(contentUri)
                // An existing cache file with the same name is overwritten.
                val fos = FileOutputStream(file)
                // The buffer is available() clamped to between 1 KiB and 1 MiB. For example,
                // available() = 300 gives 1024, and 5 MiB gives 1048576.
                val maxCount = 1 * 1024 * 1024
                // available() may report 0, so the buffer keeps a minimum size
                val buffer = ByteArray(Math.max(Math.min(inputStream!!.available(), maxCount), 1024))
                var digst = -1
                while (true) {
                    // The loop writes each chunk as it is read and stops only when read returns -1
                    // at end of stream.
                    digst = inputStream.read(buffer)
                    if (digst != -1) {
                        fos.write(buffer, 0, digst)
                    } else break
                }
                inputStream.close()
                fos.close()
                Logger.d(TAG, "path-->" + file.path)
                Logger.d(TAG, "size-->" + file.length())
                return file.absolutePath
            }
        } catch (e: Exception) {
            // Only the message is logged, and an exception with a null message leaves no log
            // entry.
            if (e.message != null) {
                Logger.d("Exception", e.message)
            }
        }
        return FileUtils.getPath(activity, contentUri)
    }
}
