/*
 * Builds property animators for a view's scale and alpha, plus an empty AnimatorSet with a
 * decelerating curve, leaving the caller to combine them and start the set.
 */
package com.valsalio.didi.view.anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

object AnimatorHelper {

    /**
     * Animates from form to to; a null view yields null instead of an animator, so callers must
     * check the result before adding it to a set.
     */
    fun scaleX(targetView: View?, form: Float, to: Float): ObjectAnimator? {
        if (targetView == null) {
            return null
        }
        return ObjectAnimator.ofFloat(targetView, "scaleX", form, to)
    }

    fun scaleY(targetView: View?, form: Float, to: Float): ObjectAnimator? {
        if (targetView == null) {
            return null
        }
        return ObjectAnimator.ofFloat(targetView, "scaleY", form, to)
    }

    fun alpha(targetView: View?, form: Float, to: Float): ObjectAnimator? {
        if (targetView == null) {
            return null
        }
        return ObjectAnimator.ofFloat(targetView, "alpha", form, to)
    }

    /**
     * The duration set here applies to every animator this set later plays.
     */
    fun getAnimatorSet(duration: Long): AnimatorSet {
        val animatorSet = AnimatorSet()
        animatorSet.duration = duration
        animatorSet.interpolator = DecelerateInterpolator()
        return animatorSet
    }

}
