/*
 * Shows another user's badges. initView reads that user's profile fields from the launching Intent
 * and fills the shared header through UserInfoSetUtil. It then binds a MyBadgesAdapter to the
 * list, shows or hides the empty placeholder from the passed medal count, and last requests the
 * user's medals. The response holds five strings: helloDidi, didiTalent, businessTalent,
 * playTalent and socialTalent. Each character position in a string is one badge and its digit is
 * the level earned. Every nonzero level becomes a ListBadgesBean whose icon and name resources are
 * found by building their names. These are grouped under one ListBadgesTypeBean per category, and
 * only categories with at least one badge reach the adapter.
 */
package com.valsalio.didi.main.badges

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.BadgesBean
import com.valsalio.didi.model.ListBadgesBean
import com.valsalio.didi.model.ListBadgesTypeBean
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UserInfoSetUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_other_badges.*

//其他人徽章展示
class OtherBadgesActivity : BaseActivity() {

    // User whose medals are requested; it stays empty when the Intent carries no "userId", and the
    // request is still sent.
    var userId=""
    var vipType=0
    // Defaults to 1, the same fallback initView uses when the Intent has no "userRank".
    var userRank = 1
    var inviteCodeType=0
    // Count supplied by the caller; it alone decides whether the empty placeholder is shown,
    // whatever the medal request later returns.
    var userMedalNum=0
    var inviteCode=""
    var headImag=""
    var nickname=""
    // Created in initView before the request is made, so onSuccess always finds it bound to the
    // list.
    var  myBadgesAdapter:MyBadgesAdapter?=null

    override fun getLayoutResId(): Int {
        return R.layout.activity_other_badges
    }
    @SuppressLint("ResourceAsColor")
    override fun initView() {

        // String extras fall back to "" and int extras to the given defaults, so a missing value
        // never stops the screen from opening.
        userId=intent.getStringExtra("userId")?:""
        vipType=intent.getIntExtra("vipType",0)
        userRank=intent.getIntExtra("userRank",1)
        inviteCodeType=intent.getIntExtra("inviteCodeType",0)
        userMedalNum=intent.getIntExtra("userMedalNum",0)
        inviteCode=intent.getStringExtra("inviteCode")?:""

        // headImag and nickname keep their "" defaults unless the extra exists; an extra stored
        // with a null value would throw here because of the non-null assertion.
        if (intent.hasExtra("headImag")) {
            headImag = intent.getStringExtra("headImag")!!
        }

        if (intent.hasExtra("nickname")) {
            nickname = intent.getStringExtra("nickname")!!
        }
        // The back icon comes from the theme attribute ic_back_white, falling back to ic_back when
        // the current theme does not define it.
        initToolbar(false,R.string.personal_0001,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        initUserTextView()
        myBadgesAdapter=MyBadgesAdapter()
        // The adapter is bound with no data; the badge categories are appended later by
        // getUserByUserId.
        myBadgesAdapter?.bindToRecyclerView(my_badges_list)


        // Example: userMedalNum 0 shows ll_empty, and 3 hides it, even if the server later returns
        // no earned badges.
        if (userMedalNum==0){
            ll_empty.visibility=View.VISIBLE
        }else{
            ll_empty.visibility=View.GONE
        }


        // Runs last so the header, adapter and placeholder are ready before any response can
        // arrive.
        getUserByUserId(userId)

    }

    @SuppressLint("SetTextI18n")
    private fun initUserTextView(){
        // All header views and values are handed to UserInfoSetUtil, which does the rendering of
        // avatar, frame, VIP logo, level, id and name.
        UserInfoSetUtil.setInfo(mContext,ci_user_header, touxikuang, iv_vip_logo, tv_level, tv_user_id,lightingview,vipType,headImag,userRank,inviteCode,inviteCodeType,tv_user_name,nickname)


        // Both branches show the raw count. Only the non-Chinese branch hides tv_userMedalNum1 and
        // fills tv_userMedalNum2, so in Chinese those two views keep their layout text.
        if (isZh(this)){

            tv_userMedalNum.setText(""+userMedalNum)

        }else{

            tv_userMedalNum.setText(""+userMedalNum)
            tv_userMedalNum1.visibility=View.GONE
            // The "%s" placeholder is cut out of my_badges_0001 rather than filled, since the
            // count already sits in tv_userMedalNum.
            tv_userMedalNum2.setText(resources.getString(R.string.my_badges_0001).replace("%s", ""))
        }
    }

    // Reads the primary locale from the resources configuration; example "zh" gives true and "en"
    // gives false, because only the ending of the language code is checked.
    fun isZh(context: Context): Boolean {
        val locale = context.getResources().getConfiguration().locale
        val language = locale.language
        if (language.endsWith("zh"))
            return true
        else
            return false
    }

    @SuppressLint("ResourceAsColor")
    private fun getUserByUserId(userid: String) {
        // A fresh ApiService proxy is built from the shared RetrofitClient on each call.
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the adapter and resource lookups in onSuccess run on the UI thread.
        apiService.getUserMedalByUserId(userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<BadgesBean>(){
            override fun onSuccess(data: BadgesBean?) {
                // A null body adds nothing, leaving the list empty.
                if (data!=null){

                    // Categories are appended in a fixed order: hello, DiDi talent, business,
                    // play, social.
                    var adapterList: MutableList<ListBadgesTypeBean> = mutableListOf()

                    var ht= data.helloDidi
                    // Character index j maps to badge number j+1 in the resource names.
                    var htLevels=ht.toCharArray()
                    var listBadgesTypeBean=
                        ListBadgesTypeBean()
                    listBadgesTypeBean.setNameStringId(R.string.hello_DiDi)
                    for (j in 0 until htLevels.size){
                        // 每位数字字符表示该徽章的等级
                        var k=htLevels[j].toInt()-48



                        // k is the character code minus 48, so '0'..'9' give 0..9, and level 0
                        // means not earned. Example: helloDidi "0201" yields badge 2 at level 2,
                        // with icon_ht_2_02_true and ht_2_02, and badge 4 at level 1, with
                        // icon_ht_4_01_true and ht_4_01.
                        if (k>0){
                            // Background, icon and name ids are resolved at runtime from the built
                            // names through UIUtils.getResource.
                            var listBadgesBean=
                                ListBadgesBean()
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            //设置图标
                            listBadgesBean.setMip_true(
                                UIUtils.getResource(
                                    getMContext(),
                                    "mipmap",
                                    "icon_ht_" +(j+1)+"_0" + k + "_true"
                                )
                            )
                            //设置名称
                            listBadgesBean.setNameStringsId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "string",
                                    "ht_" +(j+1) +"_0"+ k
                                )
                            )

                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            // Earned badges keep the order of their positions in the string.
                            listBadgesTypeBean.listBadgesBeans.add(listBadgesBean)
                        }

                    }
                    // A category header appears only when at least one of its badges was earned.
                    if(listBadgesTypeBean.listBadgesBeans.size!=0){
                        adapterList.add(listBadgesTypeBean)
                    }

                    ///滴滴天赋，只有三个图标吧原来的显示出来

                    var dt= data.didiTalent
                    // Same digit-per-position rule as helloDidi, but only the first three
                    // positions are read.
                    var dtLevels=dt.toCharArray()
                    var didiTalentTypeBean=
                        ListBadgesTypeBean()
                    didiTalentTypeBean.setNameStringId(R.string.DiDi_talent)
                    // The loop bound is the smaller of the length and 3. Example: "10203" checks
                    // only '1', '0' and '2', giving dt_1_01 and dt_3_02 and ignoring the trailing
                    // "03".
                    for (j in 0 until   if (dtLevels.size<3) {

                        dtLevels.size
                    }else{
                        3
                    }){
                        // As above, a '0' in any of the first three positions produces no item.
                        var k=dtLevels[j].toInt()-48
                        if (k>0){
                            var listBadgesBean=
                                ListBadgesBean()
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )

                            //设置图标
                            listBadgesBean.setMip_true(
                                UIUtils.getResource(
                                    getMContext(),
                                    "mipmap",
                                    "icon_dt_" + (j+1) +"_0" + k + "_true"
                                )
                            )
                            //设置名称
                            listBadgesBean.setNameStringsId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "string",
                                    "dt_" + (j+1) +"_0"+ k
                                )
                            )
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            // Added under the DiDi talent header.
                            didiTalentTypeBean.listBadgesBeans.add(listBadgesBean)
                        }

                    }
                    // Omitted entirely when none of the first three DiDi talent positions is
                    // nonzero.
                    if(didiTalentTypeBean.listBadgesBeans.size!=0){
                        adapterList.add(didiTalentTypeBean)
                    }


                    //商务才华

                    var bt= data.businessTalent
                    // Unlike didiTalent, every position of businessTalent is read, with no cap.
                    var btLevels=bt.toCharArray()
                    var businessTalentTypeBean=
                        ListBadgesTypeBean()
                    // Header text is R.string.business_talent.
                    businessTalentTypeBean.setNameStringId(R.string.business_talent)
                    for (j in 0 until btLevels.size){
                        // Example: "30" gives one item, bt_1_03 with icon_bt_1_03_true; position 2
                        // is level 0 and is skipped.
                        var k=btLevels[j].toInt()-48
                        if (k>0){
                            var listBadgesBean=
                                ListBadgesBean()
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            //设置图标
                            listBadgesBean.setMip_true(
                                UIUtils.getResource(
                                    getMContext(),
                                    "mipmap",
                                    "icon_bt_" + (j+1) +"_0" + k + "_true"
                                )
                            )
                            //设置名称
                            listBadgesBean.setNameStringsId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "string",
                                    "bt_" + (j+1) +"_0"+ k
                                )
                            )
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            // Added under the business talent header.
                            businessTalentTypeBean.listBadgesBeans.add(listBadgesBean)
                        }

                    }
                    // Business category kept only if non-empty.
                    if(businessTalentTypeBean.listBadgesBeans.size!=0){
                        adapterList.add(businessTalentTypeBean)
                    }


                    //玩家天赋

                    var pt= data.playTalent
                    // playTalent follows the same uncapped rule, with "pt" name prefixes.
                    var ptLevels=pt.toCharArray()
                    var playTalentTypeBean=
                        ListBadgesTypeBean()
                    playTalentTypeBean.setNameStringId(R.string.play_talent)
                    for (j in 0 until ptLevels.size){
                        // Example: "011" gives pt_2_01 and pt_3_01.
                        var k=ptLevels[j].toInt()-48
                        if (k>0){
                            var listBadgesBean=
                                ListBadgesBean()
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            //设置图标
                            listBadgesBean.setMip_true(
                                UIUtils.getResource(
                                    getMContext(),
                                    "mipmap",
                                    "icon_pt_" + (j+1) +"_0" + k + "_true"
                                )
                            )

                            //设置名称
                            listBadgesBean.setNameStringsId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "string",
                                    "pt_" + (j+1) +"_0"+ k
                                )
                            )
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            // Added under the play talent header.
                            playTalentTypeBean.listBadgesBeans.add(listBadgesBean)
                        }

                    }
                    // Play category kept only if non-empty.
                    if(playTalentTypeBean.listBadgesBeans.size!=0){
                        adapterList.add(playTalentTypeBean)
                    }


                    //社交才华

                    var st= data.socialTalent
                    // socialTalent is read the same way, with "st" name prefixes.
                    var stLevels=st.toCharArray()
                    var socialTalentTypeBean=
                        ListBadgesTypeBean()
                    // The header for this category is my_badges_0024, not a talent-named string.
                    socialTalentTypeBean.setNameStringId(R.string.my_badges_0024)
                    for (j in 0 until stLevels.size){
                        // Example: "2" gives a single item, st_1_02 with icon_st_1_02_true.
                        var k=stLevels[j].toInt()-48
                        if (k>0){
                            var listBadgesBean=
                                ListBadgesBean()
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            //设置图标
                            listBadgesBean.setMip_true(
                                UIUtils.getResource(
                                    getMContext(),
                                    "mipmap",
                                    "icon_st_" + (j+1) +"_0" + k + "_true"
                                )
                            )


                            //设置名称
                            listBadgesBean.setNameStringsId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "string",
                                    "st_" + (j+1) +"_0"+ k
                                )
                            )
                            //设置背景
                            listBadgesBean.setItemBackGroundId(
                                UIUtils.getResource(
                                    getMContext(),
                                    "drawable",
                                    "bg_badges"
                                )
                            )
                            // Added under the social header.
                            socialTalentTypeBean.listBadgesBeans.add(listBadgesBean)
                        }

                    }
                    // Social category kept only if non-empty.
                    if(socialTalentTypeBean.listBadgesBeans.size!=0){
                        adapterList.add(socialTalentTypeBean)
                    }

                    // All surviving categories are appended in one call; if every string is all
                    // zeros or empty, an empty list is appended and nothing is shown.
                    myBadgesAdapter?.addData(adapterList)



                }
            }

        })
    }


}
