/*
 * Lays out a vertical list whose adapter positions 0 to 2 form a top block, with 1 beside 0 and 2
 * under 1, while later positions stack one per row below. onLayoutChildren places the block, then
 * either every row that fits or the rows last recorded by saveCurrentLayout. scrollVerticallyBy
 * asks fill for new rows at the revealed edge, shifts all children, records the position, and lets
 * recycle drop rows that have left the screen. Children 0 to 2 in attachment order are treated as
 * the block throughout, so rows revealed at the top are inserted at child index 3.
 */
package com.valsalio.didi.view

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.HashSet
import kotlin.math.abs

class InformationLayoutManager(context: Context) : LinearLayoutManager(context) {
    var firstVisibleViewTop = 0
    var offsetVertical = 0
    var firstVisibleItemPosition = 0
    var endVisibleItemPosition = 0
    /**
     * Renamed on the JVM so the property setter does not clash with setUpdateLayout.
     */
    @set:JvmName("updateLayoutValue")
    var updateLayout = true

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            //没有数据、预布局或无需更新时，不进行layout
            if (state.itemCount == 0 || state.isPreLayout || !updateLayout) {
                return
            }
            //获取当前可以展示view高度空间
            var freeSpace = height - paddingBottom

            //暂存当前已展示view,把它们全部放到scrap暂存区
            detachAndScrapAttachedViews(recycler)

            //正常的bind代码,如果第一次没有创建view,则创建
            var currentPosition = 0
            var item1Left = 0
            var item1Top = 0
            //已滚过前3项时，只重新布局前3项
            var itemNeedSet = 3
            // While the saved first visible row is still inside the block, every position is tried
            // from 0 until space runs out.
            if (firstVisibleItemPosition < 3) {
                itemNeedSet = state.itemCount
            }
            while (freeSpace >= 0 && currentPosition < itemNeedSet) {
                val view = recycler.getViewForPosition(currentPosition)
                addView(view)
                measureChild(view, 0, 0)
                layoutDecorated(
                    view,
                    item1Left,
                    item1Top,
                    item1Left + getDecoratedMeasuredWidth(view),
                    item1Top + getDecoratedMeasuredHeight(view)
                )
                // Example with a width of 100 for position 0, a height of 40 for position 1 and a
                // height of 30 for position 2: position 1 lands at (100, 0), position 2 at (100,
                // 40) and position 3 at (0, 70). From then on, each row starts at x = 0 under the
                // previous one.
                if (currentPosition == 0) {
                    item1Left += getDecoratedMeasuredWidth(view)
                }
                currentPosition++
                if (currentPosition > 1) {
                    item1Top += getDecoratedMeasuredHeight(view)
                }
                if (currentPosition > 2) {
                    item1Left = 0
                }
                // Only position 2 and later use up free space, since positions 0 and 1 share a row
                // with the others.
                if (currentPosition == 0 || currentPosition > 2) {
                    freeSpace -= getDecoratedMeasuredHeight(view)
                }
            }
            // Saved rows are placed only if the first loop stopped before them, starting at the
            // un-shifted top saved for the first one.
            if (firstVisibleItemPosition >= currentPosition) {
                //正常的bind代码,如果第一次没有创建view,则创建
                var postion = firstVisibleItemPosition
                var top = firstVisibleViewTop
                var left = 0
                //添加
                while (postion <= endVisibleItemPosition) {
                    val view = recycler.getViewForPosition(postion)
                    addView(view)
                    measureChild(view, 0, 0)
                    layoutDecorated(
                        view,
                        left,
                        top,
                        left + getDecoratedMeasuredWidth(view),
                        top + getDecoratedMeasuredHeight(view)
                    )
                    top += getDecoratedMeasuredHeight(view)
                    postion++
                }
            }

            //恢复之前保存的滚动偏移
            offsetChildrenVertical(offsetVertical)
            // The next pass is skipped until setUpdateLayout(true) is called again.
            updateLayout = false
        } catch (e: Exception) {

        }
    }


    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        //上下滚动时调用此方法
        val realOffset = fill(dy, recycler)
        // A positive offset moves content up to reveal rows at the bottom.
        offsetChildrenVertical(-realOffset)

        //保存当前位置和偏移，供重新layout时恢复
        saveCurrentLayout(-realOffset)

        //回收已经在屏幕外的view,并回到缓存中
        recycle(realOffset, recycler)
        return realOffset
    }

    //添加去除的view,并测量layout的位置
    private fun fill(dy: Int, recycler: RecyclerView.Recycler): Int {
        try {
            var currentPosition = 0
            //边界处理
            var itemLimit = 3
            var freeSpace = abs(dy)
            var bottomHeight = 0
            var topHeight = 0
            if (dy > 0) {
                val lastView = getChildAt(childCount - 1)
                currentPosition = getPosition(lastView!!) + 1
                bottomHeight = getDecoratedBottom(lastView)
                // Example at the end of the data with height 1000, last bottom 1050 and dy 80:
                // 1050 - 80 = 970 < 1000, so the scroll is clamped to 50.
                if (currentPosition >= itemCount && bottomHeight - abs(dy) < height) {
                    return if (bottomHeight < height) {
                        0
                    } else {
                        bottomHeight - height
                    }
                } else if (bottomHeight - abs(dy) > height) {
                    return dy
                }
            } else if (dy < 0) {
                // Child 3 is the first row after the block. Example: if the row before it is in
                // the block, the block top is -20 and dy is -50, then -20 + 50 > 0 and no scroll
                // is allowed.
                val firstView = getChildAt(3)
                currentPosition = getPosition(firstView!!) - 1
                val topView = getChildAt(0)
                val topTop = getDecoratedTop(topView!!)
                topHeight = getDecoratedTop(firstView)
                if (currentPosition < itemLimit && topTop + abs(dy) > 0) {
                    return 0
                } else if (topHeight + abs(dy) < 0) {
                    return dy
                }
            }
            //空间不足时
            while (freeSpace > 0) {
                //先从缓存中取
                if (currentPosition >= 3 && currentPosition < itemCount) {
                    val view = recycler.getViewForPosition(currentPosition)
                    if (dy > 0) { //添加在尾部
                        addView(view)
                    } else { //添加在头部
                        // Inserting at index 3 keeps the block as children 0 to 2.
                        addView(view, itemLimit)
                    }
                    measureChild(view, 0, 0)
                    var left: Int
                    var right: Int
                    var top: Int
                    var bottom: Int
                    if (dy > 0) {
                        left = 0
                        top = bottomHeight
                        right = left + getDecoratedMeasuredWidth(view)
                        bottom = top + getDecoratedMeasuredHeight(view)
                    } else {
                        left = 0
                        bottom = topHeight
                        right = left + getDecoratedMeasuredWidth(view)
                        top = bottom - getDecoratedMeasuredHeight(view)
                    }
                    layoutDecorated(view, left, top, right, bottom)
                    if (dy > 0) {
                        bottomHeight += getDecoratedMeasuredHeight(view)
                        currentPosition++
                    } else {
                        topHeight -= getDecoratedMeasuredHeight(view)
                        currentPosition--
                    }
                    // Space is only used up while the next position exists; otherwise the next
                    // check breaks the loop.
                    if (currentPosition >= 0 && itemCount > currentPosition) {
                        freeSpace -= getDecoratedMeasuredHeight(view)
                    }
                } else {
                    break
                }
            }
            return dy
        } catch (e: java.lang.Exception) {
            Log.e("InformationLayoutManager", e.toString())
            return 0
        }
    }

    private fun recycle(dy: Int, recycler: RecyclerView.Recycler) {
        // Views are collected first so that removing them does not shift the child indices being
        // iterated.
        val removeCache = HashSet<View>()
        if (dy > 0) { //往头部滑
            val childCount = childCount
            for (index in 0 until childCount) {
                val item = getChildAt(index)
                val childPosition = getPosition(item!!)
                // Block positions are never removed when scrolling up, even after they have left
                // the top.
                if (getDecoratedBottom(item) <= 0 && childPosition >= 3) { //如果整个view已滑出屏幕上方
                    removeCache.add(item)
                }
            }
        }
        if (dy < 0) { //往底部划
            val childCount = childCount
            for (index in childCount - 1 downTo 0) {
                val item: View = getChildAt(index)!!
                // Any child, block included, whose top has passed the bottom edge is removed.
                if (getDecoratedTop(item) >= height) { //如果整个view已滑出屏幕下方
                    removeCache.add(item)
                }
            }
        }
        for (item in removeCache) {
            removeAndRecycleView(item, recycler)
        }
        removeCache.clear()
    }

    /**
     * 存下当前第1个可视view，和最后1个可视的view 位置。
     * dy大于0是往上滚，小于0是往下滚。
     */
    fun saveCurrentLayout(dy: Int) {
        // Child 3 is taken as the first scrolling row, skipping the three block views.
        val firstVisibleView =
            getChildAt(3)
        val endVisibleView = getChildAt(childCount - 1)
        if (firstVisibleView != null) {
            firstVisibleItemPosition = getPosition(firstVisibleView)
            firstVisibleViewTop = getDecoratedTop(firstVisibleView)
        }
        if (endVisibleView != null) {
            endVisibleItemPosition = getPosition(endVisibleView)
        }
        offsetVertical += dy
        // This stores the row's top before the accumulated offset. Example: an offset of -300 and
        // a current top of 20 give 320, which onLayoutChildren places and then shifts by -300 back
        // to 20.
        firstVisibleViewTop = abs(offsetVertical - firstVisibleViewTop)
    }

    /** Called as a setter: true lets the next layout pass lay the items out again. */
    fun setUpdateLayout(update: Boolean) {
        updateLayout = update
    }
}
