/*
 * Shows a list of post pictures in a full-screen pager, opening at the index passed in the intent,
 * and lets the user delete pictures. `currentPostion` and `imageData` are shared state: the page
 * listener updates the index, and the delete button removes the item at that index. Every way out
 * (back button, back key, system back, deleting the last picture) goes through `goBack`, which
 * returns the remaining list as the activity result.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.model.BlogPostPicBean
import com.gyf.immersionbar.ImmersionBar

class PhotoViewActivity : BaseActivity() ,View.OnClickListener {

    private var pagerAdapter: MyPagerAdapter? = null
    /**
     * Starts at -1 but is replaced in `initView` by the "position" extra, which defaults to 0.
     */
    private var currentPostion = -1
    private var imageData: ArrayList<BlogPostPicBean> = arrayListOf()

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.status_bar_view))
            .init()
        currentPostion = intent.getIntExtra("position", 0)
        imageData = intent.getSerializableExtra("imgList") as ArrayList<BlogPostPicBean>
        //initview
        pagerAdapter = MyPagerAdapter(this, imageData)
        findViewById<ViewPager>(R.id.dialog_photo_vp).adapter = pagerAdapter
        // Counter is 1-based: opening at index 2 of 5 pictures shows "3/5".
        findViewById<TextView>(R.id.dialog_photo_tv).text = "${currentPostion + 1}/${imageData.size}"
        // Jumps without animation, so the first page shown is the requested one.
        findViewById<ViewPager>(R.id.dialog_photo_vp).setCurrentItem(currentPostion,false)
        initListener()

        //add listener
        findViewById<ImageView>(R.id.iv_photo_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_photo_delete).setOnClickListener(this)

    }

    override fun getLayoutResId()= R.layout.activity_photo_view


    private fun initListener() {
        //vp切换监听
        findViewById<ViewPager>(R.id.dialog_photo_vp).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
            }

            // Keeps `currentPostion` in step with the visible page, because delete removes by this
            // index rather than asking the pager.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.dialog_photo_tv).text = "${position + 1}/${imageData.size}"
                currentPostion = position

            }
        })
        pagerAdapter!!.setCallBack(object : MyPagerAdapter.onCallBack {
            override fun onItemClick() {

            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_photo_delete -> {
                if (imageData.size > 0)
                    // Removes by the last selected index; after deleting the final item the pager
                    // moves back and currentPostion is clamped to the new last index.
                    imageData.removeAt(currentPostion)
                pagerAdapter?.notifyDataSetChanged()
                // Deleting the only remaining picture leaves size 0, so the index becomes -1 and
                // the counter reads "0/0" just before `goBack` closes the screen.
                if (currentPostion >= imageData.size) currentPostion = imageData.size - 1
                findViewById<TextView>(R.id.dialog_photo_tv).text = "${currentPostion + 1}/${imageData.size}"

                if( imageData.size==0){
                    goBack()
                }

            }
            R.id.iv_photo_back->{
                goBack()

            }
        }
    }


    /**
     * Back key is consumed, so the finish always carries the edited list back instead of going
     * through the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return false
    }

  override fun onBackPressed() {
       goBack()
    }
    /**
     * The caller gets the possibly shortened list under the same "imgList" key it sent, with
     * RESULT_OK even when nothing was deleted.
     */
    private fun goBack() {
        val intent = Intent()
        intent.putExtra("imgList" , imageData)
        setResult(RESULT_OK,intent)
        finish()

    }

}
