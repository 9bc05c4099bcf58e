// Stand-in for Skeleton 1.1 ViewSkeletonScreen (not served here): puts the placeholder layout in the view's place
// in its parent, and the view back on hide().
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final Builder builder;
    private View skeleton;
    private ObjectAnimator animator;

    private ViewSkeletonScreen(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void show() {
        View view = builder.view;
        if (!(view.getParent() instanceof ViewGroup) || skeleton != null) return;
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        skeleton = LayoutInflater.from(view.getContext()).inflate(builder.layoutResId, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(skeleton, index, lp);
        // A color of 0 leaves the placeholder untinted and it pulses in alpha here, while Skeleton
        // falls back to its default shimmer colour and sweeps a highlight across it.
        int color = builder.colorRes == 0 ? 0 : ContextCompat.getColor(view.getContext(), builder.colorRes);
        animator = ShimmerSupport.start(skeleton, color, builder.duration);
    }

    @Override
    public void hide() {
        if (skeleton == null || !(skeleton.getParent() instanceof ViewGroup)) return;
        animator.cancel();
        ViewGroup parent = (ViewGroup) skeleton.getParent();
        int index = parent.indexOfChild(skeleton);
        parent.removeViewAt(index);
        parent.addView(builder.view, index, builder.view.getLayoutParams());
        skeleton = null;
    }

    public static class Builder {
        final View view;
        int layoutResId;
        int duration = 1000;
        int colorRes;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(int skeletonLayoutResID) {
            this.layoutResId = skeletonLayoutResID;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /** The pulse has no slanted sweep, so the angle changes nothing. */
        public Builder angle(int angle) {
            return this;
        }

        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
