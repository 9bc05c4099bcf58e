/*
 * Screen that shows every tool in three grids: general functions, financial tools and
 * entertainment. initView fills the grids one after another. Each setup method builds a list of
 * localized labels and a list of icon resources, hands both to a DiGridViewAdapter and attaches
 * that adapter to a CustomGridView looked up by id. The label and icon lists are kept in lateinit
 * fields, so they exist only after initView has run.
 */
package com.valsalio.didi.main.personal

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.im.adapter.DiGridViewAdapter
import com.valsalio.didi.view.CustomGridView

/**
 * 全部工具
 */
class DiAddAllActivity : BaseActivity() {


    /**
     * Each label list is built in the same order as its icon list, and both go to one adapter.
     * Reading any of these fields before initView throws UninitializedPropertyAccessException.
     */
    lateinit var iconNameFunction: List<String>
    lateinit var iconFunction: List<Int>
    lateinit var iconNameInfotainment: List<String>
    lateinit var iconInfotainment: List<Int>
    lateinit var iconNameTool: List<String>
    lateinit var iconTool: List<Int>
    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_diadd_all
    }

    override fun initView() {

        // The three setups touch separate fields and views, so their order here only decides which
        // grid is filled first.
        setGrideViewptgl()
        setGrideViewjrgj()
        setGrideViewTool()



    }

    /**
     * 普通功能
     */
    private fun setGrideViewptgl() {
        // Labels are read from string resources when the screen is built, so they follow the
        // current locale.
        iconNameFunction = mutableListOf(resources.getString(R.string.chat_addfriend_0004),
                resources.getString(R.string.personal_0004),
                resources.getString(R.string.my_safety_0083),
                resources.getString(R.string.my_vip_0025),
                resources.getString(R.string.my_luckyid_0024),
                resources.getString(R.string.di_my_family)
        )
        // The first six icons are the same drawables in all three grids. The financial and
        // entertainment grids add the iccswap icon as a seventh.
        iconFunction = mutableListOf(R.mipmap.icon_me_hyfw,
                R.mipmap.icon_me_wdzb,
                R.mipmap.icon_me_wdkd,
                R.mipmap.icon_me_wdjz,
                R.mipmap.icon_me_wdqb,
                R.mipmap.icon_me_yqyl
        )

        // The 8 and false arguments are the same for all three grids.
        val functionAdapter = DiGridViewAdapter(this, iconFunction, iconNameFunction, 8, false)
        val gridView_ptgn = findViewById<CustomGridView>(R.id.grid_ptgn)
        gridView_ptgn.adapter = functionAdapter
    }

    /**
     * 金融工具
     */
    private fun setGrideViewjrgj() {
        iconNameInfotainment = mutableListOf(resources.getString(R.string.otc_list_0001),
                resources.getString(R.string.popup_iccswap),
                resources.getString(R.string.di_mortgage),
                resources.getString(R.string.red_all_0001),
                resources.getString(R.string.assets_jk),
                resources.getString(R.string.di_liquidity_mining),
                resources.getString(R.string.di_markets)
        )
        iconInfotainment = mutableListOf(R.mipmap.icon_me_hyfw,
                R.mipmap.icon_me_wdzb,
                R.mipmap.icon_me_wdkd,
                R.mipmap.icon_me_wdjz,
                R.mipmap.icon_me_wdqb,
                R.mipmap.icon_me_yqyl,
                R.mipmap.icon_me_iccswap

        )
        val adapter = DiGridViewAdapter(this, iconInfotainment, iconNameInfotainment, 8, false)
        // Each grid is found by its own id in the layout returned by getLayoutResId.
        val gridView_jrgj = findViewById<CustomGridView>(R.id.grid_jrgj)
        gridView_jrgj.adapter = adapter
    }

    /**
     * 娱乐中心
     */
    private fun setGrideViewTool() {
        iconNameTool = mutableListOf(resources.getString(R.string.di_activity),
                resources.getString(R.string.my_Live),
                resources.getString(R.string.my_opinion),
                resources.getString(R.string.di_steal_food),
                resources.getString(R.string.chat_createcommunity_0012),
                resources.getString(R.string.game)
        )
        iconTool = mutableListOf(R.mipmap.icon_me_hyfw,
                R.mipmap.icon_me_wdzb,
                R.mipmap.icon_me_wdkd,
                R.mipmap.icon_me_wdjz,
                R.mipmap.icon_me_wdqb,
                R.mipmap.icon_me_yqyl,
                R.mipmap.icon_me_iccswap
        )
        val adapter = DiGridViewAdapter(this, iconTool, iconNameTool, 8, false)
        val gridView_ylzx = findViewById<CustomGridView>(R.id.grid_ylzx)
        gridView_ylzx.adapter = adapter
    }
}
