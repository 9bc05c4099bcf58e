/*
 * Static helpers that prepare images for upload: they detect a file's type from its first bytes,
 * re-encode bitmaps as JPEG, read pixel sizes with EXIF rotation applied, build UploadImageInfo
 * records holding encoded bytes and sizes, and hash data with MD5 or SHA-256. Size calculation and
 * image generation follow one rule: for EXIF rotations of 90 or 270 degrees, width and height are
 * swapped, so callers see the size as displayed. The JSON helpers convert between ImagePublishInfo
 * arrays and JSON text through Gson. Most methods catch their own exceptions and return null
 * instead of throwing.
 */
package com.wl.vod.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.util.Size;

import com.google.gson.Gson;
import com.wl.vod.UGCPublishTypeDef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {
    // 默认图、通过文件头判断类型
    public static String getPicType(FileInputStream fis) {
        try {
            // Only four bytes are read, and each signature is matched against their hex text; for
            // example, a file starting with bytes 89 50 4E 47 gives "89504E47" and maps to ".png".
            byte[] b = new byte[4];
            fis.read(b, 0, b.length);
            // bytesToHexString yields lowercase digits, so the text is upper-cased to match the
            // uppercase signatures.
            String type = bytesToHexString(b).toUpperCase();
            if (type.contains("FFD8FF")) {
                return ".jpg";
            } else if (type.contains("89504E47")) {
                return ".png";
            } else if (type.contains("47494638")) {
                return ".gif";
            } else if (type.contains("424D")) {
                return ".bmp";
            } else if (type.contains("52494646")) {
                return ".WEBP";
            } else if (type.contains("49492A00")) {
                return ".TIF";
            } else {
                return ".jpg";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The caller's stream is closed here on every path, so it cannot be read again after
            // this call.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 其他格式图、不是以文件头来判断文件后缀名，通过bitmap转码为jpg
    public static void convertBitmap2Jpg(Bitmap bitmap2Jpg, String outPath) {
        // Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is made and the source is
        // drawn onto it.
        Bitmap defaultImage = bitmap2Jpg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(defaultImage);
        canvas.drawBitmap(bitmap2Jpg, 0, 0, null);
        File fileNew = new File(outPath);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(fileNew);
            // Quality 100 is the highest JPEG setting; the stream is flushed and closed only when
            // compress reports success.
            if (defaultImage.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 读取流中的数据，若文件头为jpg则写入输出路径
    public static void transformat(String path, FileInputStream fis, int length, String outPath) {
        // pathHeader is read from a separate stream opened on path, while header and body come
        // from fis.
        byte[] pathHeader = new byte[4];
        byte[] header = new byte[4];

        // length is the total byte count expected from fis; it must be at least 4, because
        // length-4 bytes of body are written later.
        byte[] body = new byte[length];
        File fileNew = new File(outPath);
        try {
            FileInputStream is = new FileInputStream(path);

            is.read(pathHeader, 0, pathHeader.length);

            // These first four bytes are consumed here, so the body reads that follow start right
            // after them.
            fis.read(header, 0, header.length);

            int bytesRead = 0;
            // Stops once length-4 bytes are in, so at most the last four slots of body can stay
            // zero. Each read asks for up to length-bytesRead bytes.
            while (bytesRead < length - 4) {
                try {
                    // read returns -1 at end of stream, which ends this loop early.
                    int n = fis.read(body, bytesRead, length - bytesRead);
                    if (n < 0) {
                        break;
                    }
                    bytesRead += n;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }

            // Opening the stream creates or truncates outPath before the type check, so input that
            // is not JPEG leaves an empty file.
            FileOutputStream fos = new FileOutputStream(outPath);

            String type = bytesToHexString(header);
            // Output is written only when the header matches the JPEG signature.
            if (type.toUpperCase().contains("FFD8FF")) {
                fos.write(header, 0, 4);
                // body already starts after the header, so the output is the 4 header bytes plus
                // length-4 bytes of body.
                fos.write(body, 0, length - 4);
                fos.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null or empty array; otherwise each byte is masked to 0..255 and padded
     * to two lowercase digits, so {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns one Size per entry of resolutions, in the same order, or null if anything throws.
     */
    public static Size[] getDefiniteResolutions(String path, UGCPublishTypeDef.Resolution[] resolutions) throws IOException {
        Size[] outSizes = new Size[resolutions.length];
        String extName = GetFileExtName(path);
        try {
            // exif info
            int orientation = 0;
            // EXIF orientation is read only for files whose extension is .jpg or .jpeg in any
            // case; other files keep orientation 0 and are never swapped.
            if (extName.toLowerCase().equals(".jpg") || extName.toLowerCase().equals(".jpeg")) {
                ExifInterface ei = new ExifInterface(path);
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the dimensions are decoded, not the pixels; if
            // decoding fails, outWidth and outHeight are -1, which the branches below clamp to 0.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            int srcWidth = opt.outWidth;
            int srcHeight = opt.outHeight;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int tempVar = srcWidth;
                srcWidth = srcHeight;
                srcHeight = tempVar;
            }
            Log.d("info", "&&&&getDefiniteResolutions: orientation:" + orientation);
            for(int i = 0 ; i < resolutions.length; i++) {
                float scale = resolutions[i].scale;
                // An entry named "original", in any case, keeps the source size and ignores its
                // scale and height.
                if(resolutions[i].name.toLowerCase().equals("original")){
                    int width = srcWidth < 0 ? 0 : srcWidth;
                    int height = srcHeight < 0 ? 0 : srcHeight;
                    outSizes[i] = new Size(width, height);
                }else if(scale != 0) {
                    int width = (int)(srcWidth * scale);
                    int height = (int)(srcHeight * scale);
                    width = width < 0 ? 0 : width;
                    height = height < 0 ? 0 : height;
                    outSizes[i] = new Size(width, height);
                }else {
                    int height = resolutions[i].height;
                    int width = (int) (height * (float)srcWidth / srcHeight);
                    width = width < 0 ? 0 : width;
                    outSizes[i] = new Size(width, height);
                }
            }
        }catch (Exception e) {
            Log.d("info", "getDefiniteResolutions: "+ e.toString());
            return null;
        }
        return outSizes;
    }

    public static UploadImageInfo getOriginalImage(String path) throws IOException {
        try {
            File file = new File(path);
            // The whole file is read into one array sized by the file length cast to int.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream stream = new FileInputStream(file);
            stream.read(bytes);
            stream.close();

            // exif info
            String extName = GetFileExtName(path);
            int orientation = 0;
            if (extName.toLowerCase().equals(".jpg") || extName.toLowerCase().equals(".jpeg")) {
                ExifInterface ei = new ExifInterface(path);
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            int srcWidth = opt.outWidth;
            int srcHeight = opt.outHeight;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int tempVar = srcWidth;
                srcWidth = srcHeight;
                srcHeight = tempVar;
            }

            // data holds the raw file bytes unchanged, while width and height are the displayed
            // size after the EXIF swap.
            UploadImageInfo info = new UploadImageInfo();
            info.data = bytes;
            info.fileSize = file.length();
            info.isDone = false;
            info.width = srcWidth;
            info.height = srcHeight;
            return info;
        } catch (Exception e) {
            System.out.println("&&&&#####异常信息：" + e.toString());
            return null;
        }
    }

    /**
     * Scales image uniformly, rotates it by the given EXIF orientation and encodes the result as
     * JPEG at the given quality.
     */
    public static UploadImageInfo generateImageFile(Bitmap image, float scale, int quality, int orientation, String md5) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int outWidth = (int) (image.getWidth() * scale);
            int outHeight = (int) (image.getHeight() * scale);

            Matrix matrix = new Matrix();
            // The scale is uniform, so applying it before or after the rotation gives the same
            // result.
            matrix.preScale(scale, scale);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    // A quarter turn swaps the output sides; 4000x3000 at scale 0.25 rotated 90
                    // gives 750x1000.
                    outWidth = (int) (image.getHeight() * scale);
                    outHeight = (int) (image.getWidth() * scale);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    outWidth = (int) (image.getHeight() * scale);
                    outHeight = (int) (image.getWidth() * scale);
                    break;
            }
            // createBitmap applies the matrix to the whole source, and filtering is enabled for
            // the scaling.
            Bitmap bmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            if (bmp == null) {
                Log.d("info", "&&&&generateImageFile:  create bitmap error");
                return null;
            }

            Bitmap out_bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out_bmp);
            // bmp is redrawn over a background filled with a fixed color before encoding, because
            // JPEG stores no alpha.
            canvas.drawColor(0xFFFEFEFE);
            canvas.drawBitmap(bmp, 0, 0, null);
            out_bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] bytes = out.toByteArray();

            UploadImageInfo info = new UploadImageInfo();
            info.data = bytes;
            info.fileSize = bytes.length;
            info.isDone = false;
            // The reported width and height come from the arithmetic above, not from the
            // dimensions of bmp.
            info.width = outWidth;
            info.height = outHeight;
            return info;
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    /**
     * Sizes the output by its height: the parameter width becomes the output height, and the other
     * side follows the aspect ratio.
     */
    public static UploadImageInfo generateImageFile(Bitmap image, int width, int quality, int orientation, String md5) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int srcHeight = image.getHeight();
            int srcWidth = image.getWidth();

            // 图片旋转
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    // After a quarter turn, srcWidth and srcHeight describe the rotated image, so
                    // the scale below is computed on the displayed height.
                    srcWidth = image.getHeight();
                    srcHeight = image.getWidth();
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    srcWidth = image.getHeight();
                    srcHeight = image.getWidth();
                    break;
                default:
                    break;
            }
            // For example, 4000x3000 rotated 90 gives a displayed 3000x4000; with width 1000,
            // scale is 0.25 and the output is 750x1000.
            float scale = width / (float) srcHeight;
            int outWidth = (int) (srcWidth * scale);
            int outHeight = width;
            matrix.preScale(scale, scale);
            Bitmap bmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            // Unlike the scale-based overload, this one returns null here without logging.
            if (bmp == null) {
                return null;
            }

            Bitmap out_bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out_bmp);
            canvas.drawColor(0xFFFEFEFE);
            canvas.drawBitmap(bmp, 0, 0, null);
            out_bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] bytes = out.toByteArray();

            UploadImageInfo info = new UploadImageInfo();
            info.data = bytes;
            info.fileSize = bytes.length;
            info.isDone = false;
            info.width = outWidth;
            info.height = outHeight;

            return info;
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    /**
     * 获取文件的后缀名
     */
    public static String GetFileExtName(String path) {
        try {
            // Only the last path segment is used, and the part after its final dot is returned
            // with a leading dot and its case kept.
            String strs[] = path.split("/");
            String nameParts[] = strs[strs.length - 1].split("\\.");
            // A name with no dot gives ""; "a/b.photo.JPG" gives ".JPG"; "a/x." also gives "",
            // because split drops the trailing empty piece.
            return nameParts.length == 1 ? "" : "." + nameParts[nameParts.length - 1];
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    // 计算MD5值
    public static String CalculateMd5(byte[] data) {
        // Returns the 32-digit uppercase, zero-padded hex of the MD5 digest, or null if MD5 is not
        // available.
        try {
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            md5.update(data, 0, data.length);
            byte[] value = md5.digest();
            StringBuilder str = new StringBuilder();
            for (byte b : value) {
                int n = b & 0xFF;
                String dm = Integer.toHexString(n);
                if (dm.length() == 1) {
                    str.append("0");
                }
                str.append(dm);
            }
            return str.toString().toUpperCase();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses JsonStr as a JSON array, and Gson maps each element's text to an ImagePublishInfo;
     * malformed JSON or a non-array returns null.
     */
    public static UGCPublishTypeDef.ImagePublishInfo[] Json_Str_Info(String JsonStr){
        try{
            JSONArray jsonArray = new JSONArray(JsonStr);
            UGCPublishTypeDef.ImagePublishInfo[] lists = new UGCPublishTypeDef.ImagePublishInfo[jsonArray.length()];
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject job = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                lists[i] = gson.fromJson(job.toString(), UGCPublishTypeDef.ImagePublishInfo.class);
            }
            return lists;
        }catch(JSONException e){
            return null;
        }
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            // For example, byte 0x05 appends "5" and 0xAB appends "ab", so the length of the
            // result depends on the digest values.
            sb.append(Integer.toHexString(aB & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Streams the file through the named digest in 1024-byte chunks until read returns 0 or -1;
     * any exception, including an unknown algorithm, gives null.
     */
    private static String getHash(File f, String hashType) throws Exception {
        try{
            InputStream is=new FileInputStream(f);
            byte[] buffer=new byte[1024];
            MessageDigest md5=MessageDigest.getInstance(hashType);
            while(true){
                int read=is.read(buffer);
                if(read>0)
                    md5.update(buffer,0,read);
                else
                    break;
            }
            is.close();
            return toHexString(md5.digest());
        }catch (Exception e){
            System.out.println("异常信息："+e.toString());
            return null;
        }
    }
    /**
     * This computes SHA-256 using the unpadded hex above. Returns null on
     * failure, not "".
     */
    public static String getFileSHA256(String pathName){
        File f = new File(pathName);
        String shaResult = "";
        try {
            // shaResult keeps its initial value only if getHash throws; otherwise getHash's
            // result, possibly null, is returned.
            shaResult=getHash(f, "SHA-256");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shaResult;
    }

    /**
     * Copies the array into a list and serializes it with Gson; a null array fails inside the try
     * and gives null.
     */
    public static String Json_info_Str(UGCPublishTypeDef.ImagePublishInfo[] images)throws JSONException {
        try {
            Gson gson = new Gson();
            List<UGCPublishTypeDef.ImagePublishInfo> list = new ArrayList<>();
            for(int i=0; i<images.length;i++){
                list.add(images[i]);
            }
            String gsonList = gson.toJson(list);
            // The full JSON text is also printed to standard output.
            System.out.println("把list转为JSON格式的字符串" + gsonList);
            return gsonList;
        }catch (Exception e){
            System.out.println("异常信息："+e.toString());
            return null;
        }
    }
    /**
     * Gives the same uppercase, padded hex as CalculateMd5(byte[]) for the same content, but reads
     * the file in 4096-byte chunks instead of loading it whole.
     */
    public static String CalculateMd5(String path) throws IOException {
        try {
            InputStream fis;

            fis = new FileInputStream(new File(path));

            byte[] buffer = new byte[4096];
            int numRead = 0;
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            byte[] value = md5.digest();
            StringBuilder str = new StringBuilder();
            for (byte b : value) {
                int n = b & 0xFF;
                String dm = Integer.toHexString(n);
                if (dm.length() == 1) {
                    str.append("0");
                }
                str.append(dm);
            }
            return str.toString().toUpperCase();
        } catch (java.security.NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }

        return null;
   }
}
