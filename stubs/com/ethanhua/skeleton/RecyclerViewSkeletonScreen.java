// Stand-in for Skeleton 1.1 RecyclerViewSkeletonScreen (not served here): swaps the list's adapter for one that
// shows count copies of the placeholder layout, and puts the real adapter back on hide().
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final Builder builder;
    private final List<ObjectAnimator> animators = new ArrayList<>();

    private RecyclerViewSkeletonScreen(Builder builder) {
        this.builder = builder;
    }

    /**
     * The list stays unfrozen while the placeholder shows here, unlike Skeleton, which by default
     * freezes the RecyclerView's layout until hide().
     */
    @Override
    public void show() {
        builder.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(builder.layoutResId, parent, false);
                // A color of 0 leaves rows untinted and they pulse in alpha here, while Skeleton
                // falls back to its default shimmer colour and sweeps a highlight across each row.
                int color = builder.colorRes == 0 ? 0 : ContextCompat.getColor(parent.getContext(), builder.colorRes);
                animators.add(ShimmerSupport.start(v, color, builder.duration));
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return builder.count;
            }
        });
    }

    @Override
    public void hide() {
        for (ObjectAnimator a : animators) a.cancel();
        animators.clear();
        builder.recyclerView.setAdapter(builder.actualAdapter);
    }

    public static class Builder {
        final RecyclerView recyclerView;
        RecyclerView.Adapter actualAdapter;
        int layoutResId;
        int count = 10;
        int duration = 1000;
        int colorRes;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.actualAdapter = recyclerView.getAdapter();
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        public Builder load(int skeletonLayoutResID) {
            this.layoutResId = skeletonLayoutResID;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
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

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
