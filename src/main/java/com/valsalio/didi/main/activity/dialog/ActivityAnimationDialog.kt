/*
 * Shows a full-screen dialog that plays an SVGA animation from the app's assets, with a formatted
 * amount drawn into one of its layers. The Builder's init inflates the layout, looks up the views
 * and wires the close button. playSVGA decodes the asset and hands the decoded entity to
 * setSvgText, which builds the drawable and starts it from frame 0. When playSVGA is called with
 * isPlaySecondSVG, the second finished playback reveals the close button, accept button and tip
 * text, each placed at a fixed fraction of the screen height.
 */
package com.valsalio.didi.main.activity.dialog

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.SpannableUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

//活动动画和活跃度动画
class ActivityAnimationDialog {

    /**
     * The view fields are filled once in init and reached only through safe calls, so a view id
     * missing from the layout silently disables the code that uses it.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        private var mSVGAImageView: SVGAImageView? = null
        private var mIvCloseDialog: ImageView? = null   //关闭按钮
        private var mBtnAccept: Button? = null    //同意领取
        private var mTvActivityTip: TextView? = null

        /**
         * setContentView has to run before the findViewById calls below, or they have no inflated
         * layout to search.
         */
        init {
            //设置动画、布局、点击空白处是否可取消
            setContentView(R.layout.dialog_activity_animation)//设置dialog布局
            setAnimStyle(R.style.IOSAnimStyle)
            setCancelable(true)

            // The shared parser needs a context before decodeFromAssets in playSVGA can read from
            // assets.
            SVGAParser.shareParser().init(context)

            mSVGAImageView = findViewById(R.id.svg_image_view)
            mIvCloseDialog = findViewById(R.id.iv_close_dialog)
            mBtnAccept = findViewById(R.id.btn_accept)
            mTvActivityTip = findViewById(R.id.tv_activity_tip)

            // The animation view is given the full screen width and height in pixels and centred,
            // so the fractional margins in setSvgaAnimationEndShowView line up with it.
            var layoutParams = RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth(),DeviceUtil.getScreenHeight())
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            mSVGAImageView?.layoutParams = layoutParams

            // Only the close button is registered here, which is why onClick handles just that id.
            mIvCloseDialog?.let {
                setOnClickListener(*arrayOf(it))
            }
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.iv_close_dialog -> {
                    dismiss()
                }
            }
        }

        //isPlaySecondSVG 是否播放第二个动画
        private fun playSVGA(resourceName: String, isPlaySecondSVG: Boolean) {
            // Does nothing if the layout has no svg_image_view.
            mSVGAImageView?.let { svgaImageView ->
                val mParser = SVGAParser.shareParser()

                // For the two-stage case, play once, hold the last frame and keep it drawn after
                // stopping, so the revealed buttons sit on a still image.
                if (isPlaySecondSVG) {
                    svgaImageView.loops = 1    //设置play 方法的默认循环次数
                    svgaImageView.fillMode = SVGAImageView.FillMode.Forward    //保留最后一帧
                    svgaImageView.clearsAfterStop = false
                }

                // Decoding is asynchronous, so the drawable is set later in onComplete; onError is
                // empty, so a failed decode leaves the view as it was.
                mParser.decodeFromAssets(resourceName, object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        setSvgText(svgaImageView,videoItem)
                    }

                    override fun onError() {}
                })

                svgaImageView.callback = object : SVGACallback{
                    override fun onPause() {}
                    override fun onStep(frame: Int, percentage: Double) {}
                    override fun onRepeat() {}
                    override fun onFinished() {
                        // playNumber is raised after this check, so it is 0 on the first finish
                        // and 1 on the second. The overlay therefore appears on the second finish,
                        // and later finishes skip it.
                        if (playNumber == 1 && isPlaySecondSVG){
                            setSvgaAnimationEndShowView()
                        }
                        playNumber += 1
                    }
                }
            }

        }

        /**
         * Counts finished playbacks over the Builder's lifetime and is shared by every playSVGA
         * call.
         */
        private var playNumber = 0

        /**
         * With a 2000 px tall screen, the close button's top margin is 300 px, the tip's is 540 px
         * and the accept button's is 1440 px.
         */
        private fun setSvgaAnimationEndShowView(){
            mIvCloseDialog?.visibility = View.VISIBLE
            val closeParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            closeParams.topMargin = (DeviceUtil.getScreenHeight() * 0.15).toInt()
            // dip2px turns 38 dp into pixels for the current density.
            closeParams.rightMargin = DeviceUtil.dip2px(context, 38f)
            mIvCloseDialog?.layoutParams = closeParams


            mBtnAccept?.visibility = View.VISIBLE
            val acceptParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            acceptParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            acceptParams.topMargin = (DeviceUtil.getScreenHeight() * 0.72).toInt()
            mBtnAccept?.layoutParams = acceptParams


            mTvActivityTip?.visibility = View.VISIBLE
            val tipParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            tipParams.topMargin = (DeviceUtil.getScreenHeight() * 0.27).toInt()
            mTvActivityTip?.layoutParams = tipParams
        }

        /**
         * Draws the amount into the decoded animation and starts it, replacing any drawable the
         * view held before.
         */
        fun setSvgText(svgaImageView: SVGAImageView,videoItem: SVGAVideoEntity){
            Log.d("onComplete", "onComplete====>" + playNumber)
            val amountSpannable = SpannableUtil.setDialogSpannable(context, "$", "2", ".0234", R.color.color_a33c2b)

            val stringDynamic = SVGADynamicEntity()
            val text = TextPaint()
            text.textSize = 32f
            // The !! throws if SpannableUtil returns null. The text is laid out centred at a paint
            // size of 32 px, with no extra line spacing.
            val mStaticLayout = StaticLayout(amountSpannable, 0, amountSpannable!!.length, text, 0,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false )
            // The laid-out text takes the place of the animation's image layer keyed "img_73".
            stringDynamic.setDynamicText(mStaticLayout, "img_73")

            val drawable = SVGADrawable(videoItem, stringDynamic)
            svgaImageView.setImageDrawable(drawable)
            // Moves to frame 0 and, with the second argument true, plays from there.
            svgaImageView.stepToFrame(0, true)//播放进度
        }
    }
}
