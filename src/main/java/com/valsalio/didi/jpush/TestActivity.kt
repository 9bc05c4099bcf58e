/*
 * Activity that creates an ImageView and a three-second decelerating animator from 0.1 to 1.0.
 * Each update passes the current value to Glide as the thumbnail size multiplier. A helper reads
 * an InputStream fully into a byte array.
 */
package com.valsalio.didi.jpush

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.InputStream

class TestActivity : Activity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mImageView = ImageView(this)

        val imageViewAnim = ValueAnimator.ofFloat(0.1f, 1.0f)
        imageViewAnim.duration = 3000
        imageViewAnim.interpolator = DecelerateInterpolator()
        imageViewAnim.addUpdateListener {
            val offest: Float = it.animatedValue as Float;
            //load byte array
            Glide.with(mImageView).load("byteArray").thumbnail(offest).into(mImageView)
        }

    }

    //将流转换成byte
    private  fun readStream(inStream: InputStream): ByteArray? {
        val outSteam = ByteArrayOutputStream()
        // The stream is read in 10-byte chunks. len holds the count from the last read, and only
        // that many bytes are copied, so a final partial chunk is written at its real length.
        val buffer = ByteArray(10)
        var len = 0
        return try {
            while (inStream.read(buffer).also({ len = it }) != -1) {
                outSteam.write(buffer, 0, len)
            }
            outSteam.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


}
