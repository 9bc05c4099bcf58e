/*
 * A centered loading popup that takes the full window width and opens and closes without any
 * transition animation. After the layout is inflated, onCreate looks up an SVGA image view, and
 * dismiss stops that view's playback.
 */
package com.valsalio.didi.view.dialog

import android.content.Context

import com.valsalio.didi.R
import com.valsalio.didi.services.logging.Log
import com.lxj.xpopup.animator.EmptyAnimator
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.opensource.svgaplayer.SVGAImageView

import io.reactivex.disposables.Disposable

/**
 * 加载成员弹窗
 */
class LoadMembersLoadingDialog(context: Context) : CenterPopupView(context) {
    var time = Int
    private var mSVGImageView: SVGAImageView? = null
    private var m30Timer: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        Log.e("订阅","333")
        // The view stays null until onCreate runs, so dismiss reaches it only through a safe call.
        mSVGImageView = findViewById(R.id.svgImg)
    }

    override fun show(): BasePopupView {
        return super.show()
    }

    override fun getMaxWidth(): Int {
        // Returning the whole window width lets the content stretch from edge to edge.
        return (XPopupUtils.getWindowWidth(context))
    }

    override fun getPopupAnimator(): PopupAnimator {
        // EmptyAnimator on the content view makes show and dismiss happen with no transition.
        return EmptyAnimator(getPopupContentView())
    }

    override fun getImplLayoutId(): Int {
        return R.layout.loadmembers_dialog
    }

    override fun dismiss() {
        super.dismiss()
        Log.e("订阅", "222")
        mSVGImageView?.let {
            // This stops the SVGA playback when the popup closes. It is skipped if the view was
            // never found.
            it.stopAnimation(true)
        }
    }

    fun hide() {
    }
}
