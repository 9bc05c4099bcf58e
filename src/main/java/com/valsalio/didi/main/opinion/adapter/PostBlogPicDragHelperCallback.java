package com.valsalio.didi.main.opinion.adapter;

import android.view.View;

import com.valsalio.didi.main.opinion.helper.PicDragHelperCallback;

/**
 * Drag of a blog post's pictures: reorder, or drop onto the delete area to remove. The "add
 * picture" tile stays in place.
 */
public class PostBlogPicDragHelperCallback extends PicDragHelperCallback {

    public interface DragListener extends PicDragHelperCallback.DragListener {
    }

    public PostBlogPicDragHelperCallback(PostBlogPicAdapter adapter, View deleteArea) {
        super(new Items() {
            @Override
            public boolean canDrag(int position) {
                return !adapter.isAddItem(position);
            }

            @Override
            public void move(int from, int to) {
                adapter.onItemMove(from, to);
            }

            @Override
            public void remove(int position) {
                adapter.removeItem(position);
            }
        }, deleteArea);
    }
}
