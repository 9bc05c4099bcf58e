package com.valsalio.didi.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码工具类，可生成普通二维码和带logo的二维码
 */

public class QRCodeUtil {

    /**
     * 创建二维码
     *
     * @param content       二维码内容
     * @param widthPix      图片宽
     * @param heightPix     图片高
     * @param character_set 字符集 default: UTF-8
     * @param errorLevel    错误级别 default: M
     * @param margin        边框宽度 default: 0
     * @param color_black   黑色OnPix default: Color.BLACK
     * @param color_white   白色OffPix  default: Color.WHITE
     * @param logoBitmap    Logo图片 default: null 无
     * @param logoPercent   Logo所占百分比 default: 0.2F
     * @param photoBitmap   二维码背景 default: null 无
     * @return Bitmap 二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
                                            String character_set, String errorLevel, String margin,
                                            int color_black, int color_white,
                                            Bitmap logoBitmap, float logoPercent, Bitmap photoBitmap) {

        /** 1.参数合法性判断 */
        if (TextUtils.isEmpty(content)) { // 字符串内容判空
            return null;
        }

        if (widthPix < 0 || heightPix < 0) { // 宽和高都需要>=0
            return null;
        }

        try {
            /** 2.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();

            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set); // 字符转码格式设置
            }

            if (!TextUtils.isEmpty(errorLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorLevel)); // 容错级别设置
            }

            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, 0); // 空白边距设置
            }

            // 这里使用QR_CODE编码类型，编码成二维码
            BitMatrix bitMatrix = (new QRCodeWriter()).encode(
                    content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            Bitmap bitmap = null;

            if (photoBitmap != null) { // 如果有设置二维码背景图片
                bitmap = Bitmap.createScaledBitmap(photoBitmap, widthPix, heightPix, false);
            }

            int[] pixels = new int[widthPix * heightPix];

            // 使用for循环为每个像素赋值
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) { // 从行开始迭代bitMatrix
                    if (bitMatrix.get(x, y)) { // 如果有黑块点，返回true
                        if (bitmap != null) { // 如果有设置二维码背景图片
                            pixels[y * widthPix + x] = bitmap.getPixel(x, y);
                        } else {
                            pixels[y * widthPix + x] = color_black; // 需要填充黑色时，设置颜色
                        }
                    } else {
                        pixels[y * widthPix + x] = color_white; // 就设置颜色
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap createBitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            if (logoBitmap != null) { // 如果有设置中间Logo图片
                createBitmap = addLogo(createBitmap, logoBitmap, logoPercent);
            }

            return createBitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图片
     *
     * @param src     原图片
     * @param logo    Logo图片
     * @param percent Logo所占百分比 default: 0.2F
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo, float percent) {

        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        /** 1.获得图片和Logo图片的宽高 */
        int srcWidth = src.getWidth();
        int srcHeigth = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (percent < 0 || percent > 1)
            percent = 0.2F;
        /** 2.创建出一个原图图片一样大小的Bitmap图片 */
        Bitmap createBitmap = Bitmap.createBitmap(srcWidth, srcHeigth, Bitmap.Config.ARGB_8888);
        /** 3.将创建出的Bitmap作为画板 */
        Canvas canvas = new Canvas(createBitmap);
        /** 4.在画板上面画出二维码图片 */
        canvas.drawBitmap(src, 0, 0, null);
        /** 5.在画板上面画上Logo图片 */
        // 缩放：以画面中心为基准，使Logo占原图宽高的percent
        canvas.scale(srcWidth * percent / logoWidth, srcHeigth * percent / logoHeight,
                srcWidth / 2, srcHeigth / 2);
        canvas.drawBitmap(logo,
                srcWidth / 2 - logoWidth / 2, srcHeigth / 2 - logoHeight / 2, null);
        return createBitmap;
    }

    /**
     * @param content      二维码内容
     * @param widthPix     生成二维码的宽
     * @param heightPix    生成二维码的高
     * @param bitmap       中间的icon
     * @param binaryColour 二维码的颜色
     * @return 生成的二维码 Bitmap
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap bitmap, String binaryColour) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }


        return QRCodeUtil.createQRCodeBitmap(
                content, widthPix, heightPix, "UTF-8", "M", "0",
                TextUtils.isEmpty(binaryColour) ? Color.BLACK : Color.parseColor(binaryColour) , Color.WHITE, bitmap, 0.2F, null);

    }
}
