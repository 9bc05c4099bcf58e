/*
 * Shows the signed-in user's profile header and their badges, split across five tabbed
 * MyBadgesFragment pages. On start it sends two independent requests. The user-info response is
 * stored through SpUtil and then drawn into the header. The medal response first builds the tab
 * strip and pager, then turns five digit strings into badge groups and hands them to the
 * fragments. Each character of a string is one badge group, and its digit is how many of that
 * group's badges are earned. Every badge name, icon, background and colour is found by building a
 * resource name at run time, and closing the screen posts an EventBus event.
 */
package com.valsalio.didi.main.badges

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.BadgesBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.ListBadgesBean
import com.valsalio.didi.model.ListBadgesTypeBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_badges.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * Screen that owns the five badge fragments, the pager that shows them, and the two network calls
 * that fill the header and the badge data.
 */
class MyBadgesActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_badges
    }

    /**
     * Sets up the toolbar and starts both requests; everything else on the screen is drawn from
     * their callbacks.
     */
    override fun initView() {
        // The back icon comes from the theme attribute ic_back_white and falls back to
        // R.drawable.ic_back when the current theme does not define it.
        initToolbar(false, R.string.personal_0001,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        // The two requests do not wait for each other, so the header and the tabs can fill in
        // either order.
        getUserInfo()
        getUserMedalByUserId(SpUtil.getUserId())
    }

    /**
     * Fills the header from the user bean stored by SpUtil rather than from a response object, so
     * it shows whatever getUserInfo last wrote.
     */
    private fun initUserTextView() {
        val userBean= SpUtil.readUserBean()
        // With no stored bean the header is left untouched, and the help icon gets no click
        // listener.
        if (userBean!=null) {
            GlideUtils.loadMyHeadImg(userBean.headImg,ci_user_header)
            tv_user_name.text=userBean.nickName
            tv_user_id.text= java.lang.String.format(UIUtils.getString(R.string.Universal_0262), SpUtil.readUserBean().inviteCode)
            // The !! on headImg, inviteCode and nickName throw a NullPointerException if any of
            // them is null, and the rest of this method (medal count, help dialog, locale text) is
            // then skipped.
            UserInfoSetUtil.setInfo(mContext,ci_user_header,touxikuang,iv_vip_logo,tv_level,tv_user_id,lightingview,userBean.vipType,userBean.headImg!!,userBean.userRank,
                userBean.inviteCode!!,userBean.inviteCodeType,tv_user_name,userBean.nickName!!)
            tv_userMedalNum.text=""+userBean.userMedalNum
            // The help icon opens a dialog built from my_badges_0052 and my_badges_0053. Both
            // button callbacks are empty, so neither button triggers any action in this class.
            badges_qm_iv.setOnClickListener {
                DialogUtil.showDialog(this,getString(R.string.my_badges_0052),getString(R.string.my_badges_0053),false,getString(
                R.string.Universal_0063),getString(R.string.Universal_0062),true,object : DialogUtil.OnBtnListener {
                    override fun onBtnCancel(obj: Any?) {
                        
                    }

                    override fun onBtnConfirm(obj: Any?) {

                    }
                })
            }
            // The count text is the same in both branches. For a non-Chinese locale,
            // tv_userMedalNum1 is hidden and tv_userMedalNum2 shows my_badges_0001 with its "%s"
            // placeholder removed rather than filled, so the number appears only in
            // tv_userMedalNum.
            if (isZh(this)) {
                tv_userMedalNum.text=""+userBean.userMedalNum
            }else{
                tv_userMedalNum.text=""+userBean.userMedalNum
                tv_userMedalNum1.visibility=View.GONE
                val translateString = resources.getString(R.string.my_badges_0001)
                tv_userMedalNum2.text=translateString.replace("%s","")
            }
        }
    }

    /**
     * Reads the language of the configuration's primary locale; region is ignored, so zh_CN and
     * zh_TW both return true while en_US returns false.
     */
    fun isZh(context: Context): Boolean {
        val locale: Locale = context.getResources().getConfiguration().locale
        val language: String = locale.language
        return language.endsWith("zh")
    }

    /**
     * The page fragments are created together with the activity and kept in fields, so the medal
     * callback can push data into the same instances the pager displays.
     */
    private val businessTalentFragment=MyBadgesFragment()
    private val helloDidiFragment=MyBadgesFragment()
    private val didiTalentFragment=MyBadgesFragment()
    private val playTalentFragment=MyBadgesFragment()
    private val socialTalentFragment=MyBadgesFragment()
    /**
     * Pager page list, rebuilt by initTabAdapter; its index is the page position.
     */
    private var fragments=ArrayList<Fragment>()

    /**
     * Builds the tab strip and pager. It is called from the medal callback, so until that response
     * arrives the pager has no adapter and no tabs.
     */
    private fun initTabAdapter() {
        val builder = tabSegment.tabBuilder()
        // Colours come from theme attributes, with white and color_f7931a as fallbacks when an
        // attribute is missing. The !! after the safe calls throws only if theme itself is null.
        val color_333333 :Int = theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_white_191919))
            ?.getColor(0, resources.getColor(R.color.white))!!
        val color_f7931a :Int = theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_FF704C_FF704C))
            ?.getColor(0, resources.getColor(R.color.color_f7931a))!!
        // The builder takes the normal colour first and the selected colour second; text sizes
        // likewise go sp_13 for normal and sp_17 for selected.
        builder.setColor(color_333333, color_f7931a)
        builder.setTextSize(resources.getDimensionPixelSize(R.dimen.sp_13), resources.getDimensionPixelSize(R.dimen.sp_17))
        // Clearing first keeps the list at exactly five entries even if this method runs again.
        fragments.clear()
        // The list order decides which fragment each tab shows: the first tab title is hello_DiDi
        // and shows helloDidiFragment, which the helloDidi loop fills, and so on. Change this order
        // together with the addTab calls below.
        fragments.add(helloDidiFragment)
        fragments.add(didiTalentFragment)
        fragments.add(businessTalentFragment)
        fragments.add(playTalentFragment)
        fragments.add(socialTalentFragment)
        // Each addTab creates one tab from the shared builder, with only the text changed, so the
        // five tabs differ only in their titles.
        tabSegment.addTab(builder
            .setText(getString(R.string.hello_DiDi))
            .build(this).apply {
                setSpaceWeight(1f, 0f)
            })
        tabSegment.addTab(builder
            .setText(getString(R.string.DiDi_talent))
            .build(this).apply {
                setSpaceWeight(1f, 0f)
            })
        tabSegment.addTab(builder
            .setText(getString(R.string.business_talent))
            .build(this).apply {
                setSpaceWeight(1f, 0f)
            })
        tabSegment.addTab(builder
            .setText(getString(R.string.play_talent))
            .build(this).apply {
                setSpaceWeight(1f, 0f)
            })
        tabSegment.addTab(builder
            .setText(getString(R.string.my_badges_0024))
            .build(this).apply {
                setSpaceWeight(1f, 0f)
            })
        // With five pages, a limit of 5 keeps every page created and alive once the pager lays
        // out, so every fragment gets its view without being swiped to.
        contentViewPager.offscreenPageLimit = 5
        // Pages left over from a recreated activity would be reused by tag instead of the
        // instances in fragments, so they are removed before the adapter is set.
        val restoredPages = supportFragmentManager.fragments.filter { it is MyBadgesFragment && it !in fragments }
        if (restoredPages.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            restoredPages.forEach { transaction.remove(it) }
            transaction.commitNowAllowingStateLoss()
        }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED while the
        // others stay STARTED. getItem is consulted only for positions that have no fragment under
        // the pager's tag in the manager, which is why leftover pages are removed above.
        contentViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // 20dp converted to pixels serves both as the gap between tabs in scroll mode and as the
        // strip's left and right padding.
        val space = QMUIDisplayHelper.dp2px(this, 20)
        // The indicator is 2dp thick.
        tabSegment.setIndicator(QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true))
        tabSegment.apply {
            mode = QMUITabSegment.MODE_SCROLLABLE
            setItemSpaceInScrollMode(space)
            // Passing false keeps the five tabs added above rather than building titles from the
            // adapter, which defines no page titles anyway.
            setupWithViewPager(contentViewPager, false)
            setPadding(space, 0, space, 0)
        }
        // All four callbacks are empty; tab switching is handled by the pager link set up above.
        tabSegment.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {}
            override fun onTabUnselected(index: Int) {}
            override fun onTabReselected(index: Int) {}
            override fun onDoubleTap(index: Int) {}
        })
    }

    /**
     * Fetches the current user's profile with argument 1, runs the request on the io scheduler and
     * delivers the result on the main thread, so initUserTextView updates views on the UI thread.
     */
    private fun getUserInfo(){
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getMyUserInfo(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    assert(data!=null)
                    // The bean must be written before initUserTextView runs, because that method
                    // reads it back from SpUtil instead of taking data as a parameter.
                    SpUtil.writeUserBean(data)
                    initUserTextView()
                }
            })
    }

    /**
     * Loads the medal progress for userid and turns each of its five strings into badge groups for
     * one fragment.
     */
    private fun getUserMedalByUserId(userid :String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getUserMedalByUserId(userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<BadgesBean>() {
                override fun onSuccess(badgesBean: BadgesBean?) {
                    // A null body builds neither the tabs nor any groups, leaving the pager empty.
                    if (badgesBean!=null) {
                        // Tabs and pager are created before any setData call, on the first
                        // successful response.
                        initTabAdapter()
                        // i numbers the groups from 1 and is used in every resource name of the
                        // current group.
                        var i=1
                        val businessTalent=badgesBean.businessTalent.toCharArray()
                        var index=0
                        // Each character of businessTalent is one group; only the first 8
                        // characters are used, because index passes 8 on the ninth and breaks.
                        for (okValue in businessTalent) {
                            index++
                            if (index>8) break
                            else {
                                val listBadgesBeans=ArrayList<ListBadgesBean>()
                                var vIndex=0
                                // Business groups always get exactly five badges; unlike the other
                                // four categories, there is no check that the name resource
                                // exists.
                                while (true) {
                                    if (vIndex<5) {
                                        val listbadgesBean=ListBadgesBean()
                                        // vIndex is incremented inside the name, so the first pass
                                        // for i = 2 builds "bt_2_01", and the explain and icon
                                        // lookups that follow reuse vIndex 1.
                                        listbadgesBean.nameStringsId=UIUtils.getResource(mContext, "string", "bt_"+i+"_0"+(++vIndex))
                                        listbadgesBean.explainStringsId=UIUtils.getResource(mContext, "string", "bt_"+i+"_0"+vIndex+"_explain")
                                        // The badge is earned when vIndex is at most the digit's
                                        // value (code minus 48). For '3' (code 51) the right side
                                        // is 2: vIndex 3 gives 2 <= 2 and is earned, while vIndex
                                        // 4 gives 3 <= 2 and is locked. For '0' every badge in the
                                        // group is locked.
                                        if (vIndex-1<=okValue.code-48-1) {
                                            listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_bt_"+i+"_0"+vIndex+"_true")
                                            listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges")
                                            // Earned badges take their explanation colour from the
                                            // stored theme flag: color_191919 when
                                            // SpUtil.getTheme() is true, white otherwise.
                                            if (SpUtil.getTheme()) {
                                                listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "color_191919")
                                            } else {
                                                listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "white")
                                            }
                                        } else {
                                            // Locked badges get the bg_badges_false background,
                                            // the gray7 colour and the icon whose name ends in
                                            // "_false".
                                            listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges_false")
                                            listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_bt_"+i+"_0"+vIndex+"_false")
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "gray7")
                                        }
                                        listBadgesBeans.add(listbadgesBean)
                                    } else {
                                        break
                                    }
                                }
                                // The group heading uses bt_name_i and bt_name_i_type, for example
                                // bt_name_2 and bt_name_2_type for the second character.
                                val listBadgesTypeBean=ListBadgesTypeBean()
                                listBadgesTypeBean.nameStringId=UIUtils.getResource(mContext, "string", "bt_name_"+i)
                                listBadgesTypeBean.nameTypeStringId=UIUtils.getResource(mContext, "string", "bt_name_"+i+"_type")
                                listBadgesTypeBean.listBadgesBeans=listBadgesBeans
                                // setData is called once per group, in string order, on the same
                                // fragment instance.
                                businessTalentFragment.setData(listBadgesTypeBean)
                                i++
                            }
                        }
                        // Counters are reset so each category numbers its groups and resources
                        // from 1 again.
                        index=0
                        i=1
                        val didiTalent=badgesBean.didiTalent.toCharArray()
                        // At most the first 3 characters of didiTalent become groups.
                        for (okValue in didiTalent) {
                            index++
                            if (index>3) break
                            else {
                                val listBadgesBeans=ArrayList<ListBadgesBean>()
                                var vIndex=0
                                while (true) {
                                    if (vIndex<5) {
                                        // A group ends at the first vIndex whose name lookup
                                        // returns 0, so a DiDi group can hold fewer than five
                                        // badges; its explanation and icons follow the same "_0"
                                        // naming.
                                        if (UIUtils.getResource(mContext, "string", "dt_"+i+"_0"+(++vIndex))==0)break
                                        val listbadgesBean=ListBadgesBean()
                                        listbadgesBean.nameStringsId=UIUtils.getResource(mContext, "string", "dt_"+i+"_0"+vIndex)
                                        listbadgesBean.explainStringsId=UIUtils.getResource(mContext, "string", "dt_"+i+"_0"+vIndex+"_explain")
                                        // Same earned rule as above: the digit gives how many
                                        // badges, counted from the first, are earned.
                                        if (vIndex-1<=okValue.code-48-1) {
                                            if (SpUtil.getTheme()) {
                                                listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "color_191919")
                                            } else {
                                                listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "white")
                                            }
                                            listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges")
                                            listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_dt_"+i+"_0"+vIndex+"_true")
                                        } else {
                                            listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges_false")
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "gray7")
                                            listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_dt_"+i+"_0"+vIndex+"_false")
                                        }
                                        listBadgesBeans.add(listbadgesBean)
                                    } else {
                                        break
                                    }
                                }
                                val listBadgesTypeBean=ListBadgesTypeBean()
                                listBadgesTypeBean.nameStringId=UIUtils.getResource(mContext, "string", "dt_name_"+i)
                                listBadgesTypeBean.nameTypeStringId=UIUtils.getResource(mContext, "string", "dt_name_"+i+"_type")
                                listBadgesTypeBean.listBadgesBeans=listBadgesBeans
                                didiTalentFragment.setData(listBadgesTypeBean)
                                i++
                            }
                        }
                        index=0
                        i=1
                        val helloDidi=badgesBean.helloDidi.toCharArray()
                        // Up to 10 helloDidi characters become groups. The break without an else
                        // has the same effect as the if/else used in the first two loops.
                        for (okValue in helloDidi) {
                            index++
                            if (index>10) break
                            val listBadgesBeans=ArrayList<ListBadgesBean>()
                            var vIndex=0
                            while (true) {
                                if (vIndex<5) {
                                    // Each hello group stops at its first missing ht_ name, capped
                                    // at five badges.
                                    if (UIUtils.getResource(mContext, "string", "ht_"+i+"_0"+(++vIndex))==0) break
                                    val listbadgesBean=ListBadgesBean()
                                    listbadgesBean.nameStringsId=UIUtils.getResource(mContext, "string", "ht_"+i+"_0"+vIndex)
                                    listbadgesBean.explainStringsId=UIUtils.getResource(mContext, "string", "ht_"+i+"_0"+vIndex+"_explain")
                                    if (vIndex-1<=okValue.code-48-1) {
                                        if (SpUtil.getTheme()) {
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "color_191919")
                                        } else {
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "white")
                                        }
                                        listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges")
                                        listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_ht_"+i+"_0"+vIndex+"_true")
                                    } else {
                                        listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges_false")
                                        listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "gray7")
                                        listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_ht_"+i+"_0"+vIndex+"_false")
                                    }
                                    listBadgesBeans.add(listbadgesBean)
                                } else {
                                    break
                                }
                            }
                            val listBadgesTypeBean=ListBadgesTypeBean()
                            listBadgesTypeBean.nameStringId=UIUtils.getResource(mContext, "string", "ht_name_"+i)
                            listBadgesTypeBean.nameTypeStringId=UIUtils.getResource(mContext, "string", "ht_name_"+i+"_type")
                            listBadgesTypeBean.listBadgesBeans=listBadgesBeans
                            // These groups go to the fragment shown on the first tab.
                            helloDidiFragment.setData(listBadgesTypeBean)
                            i++
                        }
                        index=0
                        i=1
                        val playTalent=badgesBean.playTalent.toCharArray()
                        // Up to 10 playTalent characters become groups with pt_ resource names.
                        for (okValue in playTalent) {
                            index++
                            if (index>10) break
                            val listBadgesBeans=ArrayList<ListBadgesBean>()
                            var vIndex=0
                            while (true) {
                                if (vIndex<5) {
                                    // The existence check works as in the other categories: a
                                    // lookup of 0 ends the group early.
                                    if (UIUtils.getResource(mContext, "string", "pt_"+i+"_0"+(++vIndex))==0) break
                                    val listbadgesBean=ListBadgesBean()
                                    listbadgesBean.nameStringsId=UIUtils.getResource(mContext, "string", "pt_"+i+"_0"+vIndex)
                                    listbadgesBean.explainStringsId=UIUtils.getResource(mContext, "string", "pt_"+i+"_0"+vIndex+"_explain")
                                    if (vIndex-1<=okValue.code-48-1) {
                                        if (SpUtil.getTheme()) {
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "color_191919")
                                        } else {
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "white")
                                        }
                                        listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_pt_"+i+"_0"+vIndex+"_true")
                                        listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges")
                                    } else {
                                        listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges_false")
                                        listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "gray7")
                                        listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_pt_"+i+"_0"+vIndex+"_false")
                                    }
                                    listBadgesBeans.add(listbadgesBean)
                                } else {
                                    break
                                }
                            }
                            val listBadgesTypeBean=ListBadgesTypeBean()
                            listBadgesTypeBean.nameStringId=UIUtils.getResource(mContext, "string", "pt_name_"+i)
                            listBadgesTypeBean.nameTypeStringId=UIUtils.getResource(mContext, "string", "pt_name_"+i+"_type")
                            listBadgesTypeBean.listBadgesBeans=listBadgesBeans
                            // Each play group is added to the fourth page in string order.
                            playTalentFragment.setData(listBadgesTypeBean)
                            i++
                        }
                        // index is not used for this category, so every character of socialTalent
                        // becomes a group.
                        i=1
                        val socialTalent=badgesBean.socialTalent.toCharArray()
                        // With no cap, the group count equals the string length, and resource
                        // names such as st_name_12 are built for however many characters arrive.
                        for (okValue in socialTalent) {
                            val listBadgesBeans=ArrayList<ListBadgesBean>()
                            var vIndex=0
                            while (true) {
                                if (vIndex<5) {
                                    // Each social group stops at the first missing st_ name or
                                    // after five badges.
                                    if (UIUtils.getResource(mContext, "string", "st_"+i+"_0"+(++vIndex))==0) break
                                    val listbadgesBean=ListBadgesBean()
                                    listbadgesBean.nameStringsId=UIUtils.getResource(mContext, "string", "st_"+i+"_0"+vIndex)
                                    listbadgesBean.explainStringsId=UIUtils.getResource(mContext, "string", "st_"+i+"_0"+vIndex+"_explain")
                                    if (vIndex-1<=okValue.code-48-1) {
                                        if (SpUtil.getTheme()) {
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "color_191919")
                                        } else {
                                            listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "white")
                                        }
                                        listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges")
                                        listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_st_"+i+"_0"+vIndex+"_true")
                                    } else {
                                        listbadgesBean.itemBackGroundId=UIUtils.getResource(mContext, "drawable", "bg_badges_false")
                                        listbadgesBean.explainColor=UIUtils.getResource(mContext, "color", "gray7")
                                        listbadgesBean.mip_true=UIUtils.getResource(mContext, "mipmap", "icon_st_"+i+"_0"+vIndex+"_false")
                                    }
                                    listBadgesBeans.add(listbadgesBean)
                                } else {
                                    break
                                }
                            }
                            val listBadgesTypeBean=ListBadgesTypeBean()
                            listBadgesTypeBean.nameStringId=UIUtils.getResource(mContext, "string", "st_name_"+i)
                            listBadgesTypeBean.nameTypeStringId=UIUtils.getResource(mContext, "string", "st_name_"+i+"_type")
                            listBadgesTypeBean.listBadgesBeans=listBadgesBeans
                            // Social groups go to the fifth page, titled by my_badges_0024.
                            socialTalentFragment.setData(listBadgesTypeBean)
                            i++
                        }
                    }
                }
            })
    }

    /**
     * Posts EventBusBean(211) on the default bus after the activity is torn down, so any
     * subscriber to EventBusBean hears that this screen has closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //发送EventBus消息
        EventBus.getDefault().post(EventBusBean(211))
    }
}
