/*
 * Lays out up to four adapter items as a fixed, non-scrolling grid whose shape depends on the item
 * count: one full-width tile, two side-by-side halves, a tall left half beside two stacked right
 * tiles, or a two-by-two grid. Each layout pass scraps the current children and rebuilds the whole
 * arrangement from positions 0 to 3. Only the corners facing the outside of the grid are rounded,
 * so the tiles read as one rounded block.
 */
package com.valsalio.didi.view

import androidx.recyclerview.widget.RecyclerView
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.DeviceUtil
import com.makeramen.roundedimageview.RoundedImageView

class TorrLayoutManger : RecyclerView.LayoutManager() {

    var isFirst=true
    /**
     * Total grid height in pixels; every arrangement ends its lowest tiles at h.
     */
    var h = DeviceUtil.dip2px(MainApp.getInstance(), 230f)
    /**
     * Half of a 226 dp value, so in dp the top row spans 0 to 113 and, after the 4 dp divider, the
     * bottom row spans 117 to 230, giving both rows the same height.
     */
    var topTileHeight = DeviceUtil.dip2px(MainApp.getInstance(), 226f) / 2
    /**
     * Corner radius in pixels, applied only to the outer corners of the tiles.
     */
    var r = DeviceUtil.dip2px(MainApp.getInstance(), 12f).toFloat()

    //item的分割线宽度
    var divider = DeviceUtil.dip2px(MainApp.getInstance(), 4f)

    /**
     * Children get MATCH_PARENT params, but their final bounds come only from the layoutDecorated
     * calls below.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // An empty adapter has its earlier tiles removed and nothing laid out, and pre-layout is
        // skipped because this manager runs no predictive animations.
        if (state.itemCount == 0 || state.isPreLayout) {
            if (state.itemCount == 0) removeAndRecycleAllViews(recycler)
            return
        }
        // Existing children go to scrap so getViewForPosition can hand the same views back instead
        // of creating new ones.
        detachAndScrapAttachedViews(recycler)

        val halfWidth = width / 2

        when (state.itemCount){
            // Every item view must be a RoundedImageView, or these casts throw.
            1->{
                val firstTile =
                    recycler.getViewForPosition(0) as RoundedImageView
                firstTile.cornerRadius=r
                addView(firstTile)
                layoutDecorated(firstTile, 0, 0, width, h)
            }

            // setCornerRadius takes top-left, top-right, bottom-left and bottom-right in that
            // order. The right tile starts divider pixels past the midpoint, so with a width of
            // 1000 and a divider of 8 the left tile is 500 wide and the right tile 492.
            2->{
                val firstTile =
                    recycler.getViewForPosition(0) as RoundedImageView
                firstTile.setCornerRadius(r,0f,r,0f)
                addView(firstTile)
                layoutDecorated(firstTile, 0, 0, halfWidth, h)

                val secondTile =
                    recycler.getViewForPosition(1) as RoundedImageView
                secondTile.setCornerRadius(0f,r,0f,r)
                addView(secondTile)
                layoutDecorated(secondTile, halfWidth + divider, 0, width, h)
            }
            3->{
                val firstTile =
                    recycler.getViewForPosition(0) as RoundedImageView
                firstTile.setCornerRadius(r,0f,r,0f)
                addView(firstTile)
                layoutDecorated(firstTile, 0, 0, halfWidth, h)

                val secondTile =
                    recycler.getViewForPosition(1) as RoundedImageView
                secondTile.setCornerRadius(0f,r,0f,0f)
                addView(secondTile)
                layoutDecorated(secondTile, halfWidth + divider, 0, width, topTileHeight)

                val thirdTile =
                    recycler.getViewForPosition(2) as RoundedImageView
                thirdTile.setCornerRadius(0f,0f,0f,r)
                addView(thirdTile)
                layoutDecorated(
                    thirdTile,
                    halfWidth + divider,
                    topTileHeight + divider,
                    width,
                    h
                )
            }
            else->{
                // With four or more items only positions 0 to 3 are laid out; any further items
                // get no view.
                val firstTile =
                    recycler.getViewForPosition(0) as RoundedImageView
                firstTile.setCornerRadius(r,0f,0f,0f)
                addView(firstTile)
                layoutDecorated(firstTile, 0, 0, halfWidth, topTileHeight)

                val secondTile =
                    recycler.getViewForPosition(1) as RoundedImageView
                secondTile.setCornerRadius(0f,r,0f,0f)
                addView(secondTile)
                layoutDecorated(secondTile, halfWidth + divider, 0, width, topTileHeight)

                val thirdTile =
                    recycler.getViewForPosition(2) as RoundedImageView
                thirdTile.setCornerRadius(0f,0f,r,0f)
                addView(thirdTile)
                layoutDecorated(thirdTile, 0, topTileHeight + divider, halfWidth, h)

                val fourthTile =
                    recycler.getViewForPosition(3) as RoundedImageView
                fourthTile.setCornerRadius(0f,0f,0f,r)
                addView(fourthTile)
                layoutDecorated(
                    fourthTile,
                    halfWidth + divider,
                    topTileHeight + divider,
                    width,
                    h
                )
            }
        }
    }

    /**
     * Lets RecyclerView measure itself from the laid-out children, so a wrap_content height
     * follows the tiles' bottom edge at h.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }
}
