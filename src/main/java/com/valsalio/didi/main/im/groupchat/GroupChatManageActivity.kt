/*
 * Shows and edits one group chat's settings, using the group id and caller role from the launching
 * intent. Cached group info from the local database appears first, then a server fetch merges the
 * max-member count and redraws. Each row either opens a child screen whose request code
 * onActivityResult handles, or opens a sheet or dialog whose choice is shown at once and sent to
 * the server. The avatar path runs camera or gallery, then setData, then an SDK image upload, then
 * updateAvatar. Area picking is a two-step list driven by defaultSelect and hasClicked. Dissolving
 * or quitting clears local data and returns to MainActivity.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.GroupMemberPermissionDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.SelectAreaAdapter
import com.valsalio.didi.main.im.GoUpGroupActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.AreaListBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.SaveTimeBean
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.GlideEngine
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.showBottomDialog
import com.valsalio.didi.view.MyListDialog
import com.valsalio.didi.view.itemOnClickListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.ScreenUtils
import com.nanchen.compresshelper.StringUtil
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.wl.vod.IUGCPublish
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_group_chat_manage.*

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 群聊设置
 * */
class GroupChatManageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Empty when the intent carries no "groupId" extra; every request and database lookup below
     * uses it as it stands.
     */
    var groupId: String = ""  //群id
    var groupName: String = ""  //群名称
    var groupProfile: String = ""  //群简介
    var people: String = ""  //群成员数量
    var groupAvatar: String = ""  //群头像
    /**
     * Comes from the "type" extra, defaulting to 3. A value of 1 shows the dissolve button and
     * dissolves on confirm, 2 shows the quit button, and any other value hides the button.
     */
    var authStatus: Int = 0  //群主权限
    /**
     * The values 0, 1 and anything else pick one of three join-policy labels. The value is passed
     * to GroupCheckActivity and replaced by its result.
     */
    var addCheck: Int = 0  //加群验证
    /**
     * The upgrade row opens UpgradeGroupActivity only while this is 300 or less.
     */
    var maxPeople: Int = 0  //最大人数
    var inviteAuth: Int = 0  //是否允许群成员邀请他人进群
    var dialogHeadPhoto: MyListDialog? = null
    /**
     * Positions in this array match the dialog callback in initView: 0 opens the camera and 1
     * opens the gallery.
     */
    private var headPhotoItem: Array<Int> = arrayOf(R.string.Universal_0040, R.string.Universal_0194)
    private var albumOnlyHeadPhotoItem: Array<Int> = arrayOf(R.string.Universal_0194)
    /**
     * Each list holds the last picker result for its request code; setData uploads only its first
     * item.
     */
    private var selectFrontList: List<LocalMedia> = ArrayList()
    private var selectReverseList: List<LocalMedia> = ArrayList()
    /**
     * Holds the local file path chosen in setData, and is then overwritten with the uploaded
     * small-image URL when the upload reports success.
     */
    private lateinit var tempPath: String
    private var tempPathBig: String = ""
    /**
     * Filled from Helper.messageTimeData() at the end of initView. loadDataOnView marks a bean as
     * selected when its time, in hours times 3600000, equals the group's saveTime.
     */
    val saveTimeList: ArrayList<SaveTimeBean> = arrayListOf() //保留聊天记录时长保存列表
    var groupTab: Int = 0   //群标签

    /**
     * False means the area dialog shows top-level entries and the next tap picks the country. True
     * means it shows the second level and the next tap picks the city.
     */
    var defaultSelect: Boolean = false//默认点击在省的位置
    var adapter: SelectAreaAdapter? = null
    private val messageDBDao by lazy { MessageDBDao() }
    /**
     * Set to false on a tap and back to true when an area list arrives or after the city pick, so
     * taps made while a child list is loading are ignored.
     */
    var hasClicked: Boolean = true//是否可以点击
    var country: String = "" //国家
    var city: String = "" //市
    var countryCode: String = "" //国家
    var cityCode: String = "" //市
    /**
     * The list the area adapter displays. getAreaList replaces its contents in place, so the
     * adapter and this activity share the same instance.
     */
    var countryList: ArrayList<AreaListBean> = arrayListOf()//列表
    /**
     * Top-level areas from the first getAreaList("", false) call. They are copied back into
     * countryList each time the dialog opens, so the dialog restarts at the first level.
     */
    var mlist: ArrayList<AreaListBean> = arrayListOf()//列表


    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_manage
    }

    /**
     * Wires the click listeners, then reads the intent, shows cached data, and starts the group
     * and top-level area requests. The photo dialog and the save-time list are built last.
     */
    override fun initView() {
        initToolbar(false, R.string.chat_comm_manage_0001,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        iv_group_chat_manage_avater.setOnClickListener(this)
        ll_group_chat_manage_name.setOnClickListener(this)
        ll_group_chat_manage_content.setOnClickListener(this)
        ll_group_chat_manage_permisson.setOnClickListener(this)
        ll_group_chat_manage_currency.setOnClickListener(this)
        ll_group_chat_manage_more.setOnClickListener(this)
        ll_group_chat_setting_type.setOnClickListener(this)
        ll_group_chat_manage_save.setOnClickListener(this)
        tv_group_chat_manage_delete.setOnClickListener(this)
        ll_group_chat_setting_area.setOnClickListener(this)
        ll_group_chat_setting_upgrade.setOnClickListener(this)
        ll_group_chat_setting_add_status.setOnClickListener(this)
        ll_group_chat_setting_tab.setOnClickListener(this)
        go_up_group.setOnClickListener(this)

        // A missing "type" extra gives 3, which falls into the else branch below and hides the
        // dissolve/quit button.
        groupId = intent.getStringExtra("groupId") ?: ""
        authStatus = intent.getIntExtra("type", 3) //权限

        // Asynchronous. Its success path redraws from the database, so the local load on the next
        // lines reaches the screen first.
        queryGroupByGroupId(groupId) //获取群详情
        var groupBean: GroupDataBean? = messageDBDao.loadGroupInfo4DB(groupId)
        loadDataOnView(groupBean)  //加载本地数据显示在控价上

        // An empty id with select=false loads the top-level list into mlist, ready for the area
        // dialog.
        getAreaList("", false)
        when (authStatus) {
            1 -> {//1-群主
                tv_group_chat_manage_delete.visibility = View.VISIBLE
                tv_group_chat_manage_delete.text =
                    mContext.resources.getString(R.string.chat_comm_set_0004) //解散群
            }
            2 -> {
                tv_group_chat_manage_delete.visibility = View.VISIBLE
                tv_group_chat_manage_delete.text =
                    mContext.resources.getString(R.string.chat_comm_set_0006) //退出群
            }
            else -> {
                tv_group_chat_manage_delete.visibility = View.GONE
                tv_group_chat_manage_delete.text =
                    mContext.resources.getString(R.string.chat_comm_set_0006) //退出群
            }
        }

        // The callback position indexes headPhotoItem: 0 opens the camera and 1 opens the album.
        dialogHeadPhoto = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(positon: Int) {
                when (positon) {
                    0 -> toCamera()
                    1 -> toAlbum()
                }
            }
        })

        // Cleared first so the list holds exactly the rows returned by Helper.messageTimeData().
        saveTimeList.clear()
        saveTimeList.addAll(Helper.messageTimeData())
    }


    /**
     * 根据群id获取群详情
     */
    private fun queryGroupByGroupId(id: String?) {
        // Fetches the server copy but merges only maxPeople into the local record, then redraws
        // from the database rather than from the response.
        RetrofitClient.get()
            .getRetrofit()
            .create(ApiService::class.java)
            .queryGroupByGroupId(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GroupDataBean>() {
                override fun onSuccess(data: GroupDataBean?) {
                    dismissLoadingDialog()
                    try {
                        val localGroup = messageDBDao.loadGroupInfo(id ?: "") //获取本地群信息
                        // The local record changes only when it exists. Any exception in this
                        // block is swallowed, and the screen stays on the cached data.
                        if ((data == null || data.maxPeople != 0) && localGroup != null) {
                            localGroup.maxPeople =
                                data?.maxPeople!!.toString() //服务器数据的最大群人数不为空  同步到本地群信息
                        }
                        // Matches the ids column against the response id. With no local record,
                        // nothing is saved.
                        localGroup?.saveOrUpdate("ids=?", data?.id)//保存群信息

                        // Reloads the stored record so that the merged maxPeople is what gets
                        // shown.
                        loadDataOnView(messageDBDao.loadGroupInfo4DB(groupId))

                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * 显示数据
     */
    private fun loadDataOnView(data: GroupDataBean?) {
        // Null data leaves every view unchanged. Values are also copied into fields so that later
        // clicks pass current values to the child screens.
        if (data != null) {
            // 群头像
            if (!TextUtils.isEmpty(data.groupAvatar)) {
                GlideUtils.load(iv_group_chat_manage_avater, data.groupAvatar)
            }

            // 群名称
            if (!TextUtils.isEmpty(data.groupName)) {
                tv_group_chat_manage_name.text = data.groupName
                groupName = data.groupName //群名称本地
            }

            //群简介
            groupProfile = if (!TextUtils.isEmpty(data.groupProfile)) { //群介绍
                data.groupProfile
            } else {
                ""
            }
            //群编号
            if (!TextUtils.isEmpty(data.groupCode)) { //群编号
                tv_group_chat_setting_code.text = data.groupCode
            }
            // The area label is filled only when both codes are present, and it comes from a
            // separate request.
            if (!TextUtils.isEmpty(data.country) && !TextUtils.isEmpty(data.city)) {//地区
                getAreaByCode(data.country, data.city)
            }

            maxPeople = data.maxPeople //最大人数
            people = data.people //已入群人数
            groupAvatar = data.groupAvatar ?: "" //头像
            addCheck = data.addCheck // 加群验证
            inviteAuth = data.inviteAuth //允许邀请
            // Shown as people/max, for example "12/300"; people is already a string.
            groupCapacity.text = people + "/" + maxPeople //群容量
            tv_group_upgrade.text = maxPeople.toString()  //群升级
            // Same three-way mapping as the 403 result branch in onActivityResult.
            when (data.addCheck) { //加群设置
                0 -> tv_group_add_status.text =
                    getResourcesString(R.string.chat_comm_manage_0003) //允许加群，无需群主同意
                1 -> tv_group_add_status.text =
                    getResourcesString(R.string.chat_comm_manage_0005) //允许加群，但需要群主同意后才可加入
                else -> tv_group_add_status.text =
                    getResourcesString(R.string.chat_comm_manage_0007) //不允许加群
            }

            //群聊性质 1：私有群 2：共有群
            if (data.groupStatus == 1) {
                tv_group_type.text =
                    mContext.resources.getString(R.string.chat_createcommunity_0008)
            } else {
                tv_group_type.text =
                    mContext.resources.getString(R.string.chat_createcommunity_0009)
            }


            // For example, a bean whose time is "24" gives 86400000 and is selected when
            // data.saveTime is 86400000. This loop only sets flags and never clears them.
            for (bean in saveTimeList) {
                val time = bean.time
                if ((time.toLong() * 3600000).toString() == data.saveTime.toString()) { //保存数据时长
                    bean.isSelect = true
                }
            }
            // Also writes the save-time label from the raw value.
            saveTime(data.saveTime, tv_group_save_time)

            groupTab = data.groupTab //群标签
            // Tag values 1 to 10 each pick a label; any other value clears the text.
            when (data.groupTab) {
                1 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0012)
                2 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0013)
                3 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0014)
                4 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0015)
                5 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0016)
                6 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0017)
                7 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0018)
                8 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0019)
                9 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0020)
                10 -> tv_group_tab.text =
                    getResourcesString(R.string.chat_createcommunity_0021)
                else ->  tv_group_tab.text  = ""
            }

        }
    }


    /**
     * 根据区域编码获取区域
     */
    private fun getAreaByCode(countryCode: String, cityCode: String) {
        // Sends both codes joined by a comma and reads the response as a map keyed by code. The
        // label is written as city-country, and only when both names come back.
        RetrofitClient.get()
            .getRetrofit()
            .create(ApiService::class.java)
            .getAreaByCode(countryCode + "," + cityCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Map<String, AreaListBean>>() {
                override fun onSuccess(data: Map<String, AreaListBean>?) {
                    if (data != null) {
                        if (data[cityCode]?.name != null && data[countryCode]?.name != null) {
                            tv_group_area.text =
                                data[cityCode]?.name + "-" + data[countryCode]?.name //地区
                        }
                    }
                }
            })
    }

    /**
     * 群聊天记录保留时间
     */
    private fun saveTime(saveTime: Long, text: TextView) {
        // Values of 168 or less are treated as hours and turned into milliseconds; larger values
        // are taken as milliseconds already. For example, 24 becomes 86400000 and shows the first
        // format with "24". 259200000, which is 72 hours, shows the second format with "3". A
        // value matching no case leaves the text unchanged.
        var time = saveTime
        if (StringUtil.isEmpty(time.toString())) {
            return
        }

        if (time <= 168) {
            time *= 3600000
        }
        if (time == 3600000L) {
            text.text = String.format(mContext.resources.getString(R.string.Universal_0004), "1")
        } else if (time == 10800000L) {
            text.text = String.format(mContext.resources.getString(R.string.Universal_0004), "3")
        } else if (time == 43200000L) {
            text.text = String.format(mContext.resources.getString(R.string.Universal_0004), "12")
        } else if (time == 86400000L) {
            text.text = String.format(mContext.resources.getString(R.string.Universal_0004), "24")
        } else if (time == 259200000L) {
            text.text = String.format(mContext.resources.getString(R.string.Universal_0008), "3")
        } else if (time == 432000000L) {
            text.text = String.format(mContext.resources.getString(R.string.Universal_0008), "5")
        } else if (time == 604800000L) {
            text.text = String.format(mContext.resources.getString(R.string.Universal_0008), "7")
        } else if (time == 3153600000000L) {
            text.text = SpannableUtil.getLocalString(this, R.string.chat_0130)
        }
    }


    /**
     * Each row either opens a screen, with request codes 400, 401, 403 and 405 read back in
     * onActivityResult, or opens a dialog handled in this class.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_group_chat_manage_avater -> {//群头像
                showPhotoDialog()
            }
            R.id.ll_group_chat_manage_name -> {//群名字
                val bundle = Bundle()
                // The same child screen edits both the name and the profile. "type" tells it which
                // field, and the request code 400 or 401 tells onActivityResult which field came
                // back.
                bundle.putString("type", "nickName")
                bundle.putString("content", groupName)
                bundle.putString("groupId", groupId)
                startActivityForResult(
                    ChangeGroupChatNameActivity::class.java,
                    bundle,
                    400
                )
            }
            R.id.ll_group_chat_manage_content -> {//群简介
                val bundle = Bundle()
                bundle.putString("type", "sign")
                bundle.putString("content", groupProfile)
                bundle.putString("groupId", groupId)
                startActivityForResult(
                    ChangeGroupChatNameActivity::class.java,
                    bundle,
                    401
                )
            }
            R.id.ll_group_chat_manage_permisson -> { //群权限
                val intent = Intent(mContext, GroupChatPermissionActivity::class.java)
                intent.putExtra("groupId", groupId)
                startActivity(intent)
            }
            R.id.ll_group_chat_manage_currency -> {//币种选择
                startActivity(Intent(mContext, GroupChatCurrencySecletActivity::class.java))
            }
            R.id.ll_group_chat_setting_type -> { //群类型
                showGroupType()
            }
            R.id.ll_group_chat_manage_save -> {//设置聊天记录保存时长
                // Leaves only the tapped bean selected and pushes the list back to the sheet
                // before chooseTime sends the value.
                showBottomDialog.showBottomDialog(mContext, saveTimeList, object : itemOnClickListener {
                    override fun onClick(postion: Int) {
                        for (bean in saveTimeList) {
                            bean.isSelect = false
                        }
                        saveTimeList[postion].isSelect = true
                        showBottomDialog.setNotifyData(saveTimeList)

                        // chooseTime maps the position to its own label and hour count, not to the
                        // bean's time, so the list order and chooseTime's order need to agree.
                        chooseTime(postion)
                    }
                })
            }
            R.id.ll_group_chat_manage_more -> { //更多
                startActivity(Intent(mContext, GroupChatMoreActivity::class.java))
            }

            R.id.tv_group_chat_manage_delete -> {//解散退出群
                deleteGroupChat()
            }
            R.id.ll_group_chat_setting_area -> {//选择地区
                // Reset so that the dialog always starts at the country level.
                defaultSelect = false
                showAreaDialog() //展示区域dialog
            }
            R.id.ll_group_chat_setting_upgrade -> { //群升级
                if (maxPeople <= 300) {
                    val intent = Intent(mContext, UpgradeGroupActivity::class.java)
                    intent.putExtra("groupId", groupId)
                    intent.putExtra("maxPeople", maxPeople)
                    startActivity(intent)
                }
            }
            R.id.ll_group_chat_setting_add_status -> { //加群设置
                val bundle = Bundle()
                bundle.putString("groupId", groupId)
                bundle.putInt("addCheck", addCheck)
                bundle.putInt("inviteAuth", inviteAuth)
                // GroupCheckActivity returns addCheck and inviteAuth under request code 403.
                startActivityForResult(GroupCheckActivity::class.java, bundle, 403)
            }

            R.id.ll_group_chat_setting_tab -> {//群标签
                val bundle = Bundle()
                bundle.putInt("groupTab", groupTab)
                bundle.putString("groupId", groupId)
                // Under 405, the result handler reloads from the database instead of reading the
                // result intent.
                startActivityForResult(GroupChatTabActivity::class.java, bundle, 405)
            }

            R.id.go_up_group -> {//我要进阶
                // Passes the cached counts, name and avatar; these are the values from the last
                // loadDataOnView.
                val intent = Intent(mContext, GoUpGroupActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("maxPeople", maxPeople)
                intent.putExtra("people", people)
                intent.putExtra("groupName", groupName)
                intent.putExtra("groupAvatar", groupAvatar)
                startActivity(intent)
            }
        }
    }


    /**
     *展示区域选择列表dialog--根据地域id获取地域列表
     */
    private fun showAreaDialog() {
        // Builds a new dialog each time. The first tap requests the children of a country, which
        // replace countryList and refresh the adapter. The second tap records the city, sends
        // setGroupArea and closes the dialog.
        val dialog = Dialog(mContext, R.style.DialogTheme) //提示框
        val inflate = View.inflate(mContext, R.layout.dialog_select_area_layout, null) //布局
        val listView = inflate.findViewById<ListView>(R.id.dialog_listview) //布局数据源
        val tvArea = inflate.findViewById<TextView>(R.id.tv_area) //title 区域
        val tvCancel = inflate.findViewById<TextView>(R.id.tv_cancel) //取消
        tvCancel.setOnClickListener { dialog.dismiss() } //点击取消，销毁dialog

        tvArea.text = getResourcesString(R.string.Universal_0211)//地区

        dialog.setContentView(inflate)
        val window = dialog.window //窗口
        // If the first area load has not arrived yet, the adapter is given the shared countryList
        // as it stands.
        if (mlist.isEmpty()) {
            adapter = SelectAreaAdapter(mContext, countryList)
        } else {
            countryList.clear() //数据源清空
            countryList.addAll(mlist) //数据源添加数据
            adapter = SelectAreaAdapter(mContext, countryList) //设置数据源适配器
        }
        listView.adapter = adapter //数据源适配器
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (hasClicked) {
                    hasClicked = false
                    if (!defaultSelect) {  //根据position获取到下一级地点
                        defaultSelect = true
                        getAreaList(countryList[position].id, true)
                        // The name and code are read now, before the response replaces countryList
                        // in getAreaList's callback.
                        country = countryList[position].name
                        countryCode = countryList[position].code
                        tvArea.text = getResourcesString(R.string.Universal_0393)//区域
                    } else {
                        city = countryList[position].name
                        cityCode = countryList[position].code
                        // Shown as city-country, the same order getAreaByCode uses. The request
                        // then sends cityCode before countryCode.
                        tv_group_area.text = "${city}-$country"
                        defaultSelect = false

                        //发起请求请求更新
                        setGroupArea(groupId,cityCode,countryCode)
                        dialog.dismiss()
                        hasClicked = true
                    }
                }
            }
        // Places the dialog at the bottom, full width and two thirds of the screen height; for
        // example, a 1920-pixel screen gives 1280.
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.main_menu_animStyle)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtils.getScreenHeight(mContext) * 2 / 3
        )
        dialog.show()
    }

    /**
     * 根据地域id获取地域列表
     */
    private fun getAreaList(id: String?, select: Boolean) {
        // An empty id asks for the top level. select=true pushes the new list into the open
        // adapter, while select=false appends it to mlist. A null response changes nothing,
        // including hasClicked.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getAreaList(id ?: "")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AreaListBean>>() {
                override fun onSuccess(data: ArrayList<AreaListBean>?) {
                    if (data != null) {
                        hasClicked = true
                        countryList.clear()
                        countryList.addAll(data)
                        if (select) {
                            adapter?.setData(countryList) //选择国家
                        } else {
                            mlist.addAll(countryList) //初始化
                        }
                    }
                }
            })
    }

    /**
     * 拍照
     */
    private fun toCamera() {
        // Asks for storage and camera in one request that gives a single combined result, so
        // refusing either opens the app settings screen. The square, cropped and compressed photo
        // comes back under request code 188.
        RxPermissions(this)
            .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
            .subscribe { granted ->
                if (granted) {
                    PictureSelector.create(this@GroupChatManageActivity)
                        .openCamera(PictureMimeType.ofImage()) //拍照
                        .loadImageEngine(GlideEngine.createGlideEngine()) // 加载图片引擎
                        .enableCrop(true) // 是否裁剪 true or false
                        .compress(true) // 是否压缩 true or false
                        .isZoomAnim(true)  //动画
                        .isDragFrame(false)// 是否可拖动裁剪框(固定)
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .minimumCompressSize(100)// 小于多少kb的图片不压缩
                        .forResult(188)
                } else {
                    AppGoSettingUtil.toSelfSetting(this@GroupChatManageActivity)
                }
            }
    }

    /**
     * 调用相册
     */
    private fun toAlbum() {
        // With only storage requested, one emitted result decides. The gallery uses single
        // selection, no camera tile and no GIFs, with the same crop and compress settings and the
        // same request code 188 as the camera.
        RxPermissions(this)
            .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribe { permission ->
                if (permission.granted) {
                    PictureSelector.create(this@GroupChatManageActivity) //相片
                        .openGallery(PictureMimeType.ofImage()) //打开图片
                        .loadImageEngine(GlideEngine.createGlideEngine()) // 加载图片引擎
                        .imageSpanCount(4)// 每行显示个数
                        .isCamera(false)// 是否显示拍照按钮 true or false
                        .enableCrop(true) // 是否裁剪 true or false
                        .compress(true) // 是否压缩 true or false
                        .isZoomAnim(true)  //相片动画
                        .isDragFrame(false)// 是否可拖动裁剪框(固定)
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .isGif(false)// 是否显示gif图片 true or false
                        .minimumCompressSize(100)// 小于多少kb的图片不压缩
                        .selectionMode(1) //单选
                        .forResult(188)
                } else {
                    AppGoSettingUtil.toSelfSetting(this@GroupChatManageActivity)
                }
            }
    }


    /**
     * 显示选择头像弹窗
     */
    private fun showPhotoDialog() {
        // The dialog is built in initView, so before that runs, a tap does nothing.
        if (dialogHeadPhoto != null) {
            dialogHeadPhoto!!.show()
        }
    }

    /**
     * 退出群或解散群
     */
    private fun deleteGroupChat() {
        // The owner (authStatus 1) gets the dissolve prompt and releaseGroup on confirm. Anyone
        // else gets the quit prompt and quitGroup. Only the positive button acts.
        val confirmText: String
        if (authStatus == 1) { //解散群
            confirmText = mContext.resources.getString(R.string.chat_comm_set_0005)
        } else { //退出群
            confirmText = mContext.resources.getString(R.string.chat_comm_set_0007)
        }
        MaterialDialog.Builder(mContext)
            .content(confirmText)
            .negativeText(mContext.resources!!.getString(R.string.Universal_0063))
            .positiveText(mContext.resources!!.getString(R.string.Universal_0062))
            .onPositive { dialog, which ->
                if (authStatus == 1) releaseGroup(groupId) else quitGroup(groupId)
            }
            .build()
            .show()
    }

    /**
     * 修改群资料回传
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //单图选择回调
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results need RESULT_OK and non-null data. The edit branches below check only for
        // non-null data, not for resultCode.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // Request code 188 is used by both the camera and the gallery, so one branch
                // covers both sources.
                188 -> {
                    selectFrontList = PictureSelector.obtainMultipleResult(data)
                    selectFrontList.forEach {
                        Log.i("图片-----》", it.path)
                    }
                    setData(selectFrontList)
                }
                909 -> {
                    selectReverseList = PictureSelector.obtainMultipleResult(data)
                    selectReverseList.forEach {
                        Log.i("图片-----》", it.path)
                    }
                    setData(selectReverseList)
                }
            }
        }

        // Updates the label and the cached name, then posts EventBusBean(103), the same event the
        // avatar and tag updates post.
        if (requestCode == 400) {//编辑群聊名称
            if (data != null) {
                val nickName = data.getStringExtra("nickName")
                tv_group_chat_manage_name.text = nickName
                groupName = nickName!! //群名称本地
                EventBus.getDefault().post(EventBusBean(103));
            }
        }

        // The profile has no label set in loadDataOnView; it is shown only after an edit here.
        if (requestCode == 401) {//编辑群聊简介
            if (data != null) {
                val content = data.getStringExtra("content")
                tv_group_chat_setting_sign.text = content
                groupProfile = content!!
                EventBus.getDefault().post(EventBusBean(103));
            }
        }


        // A missing extra reads as 0, which shows the first join-policy label.
        if (requestCode == 403) {//加群验证
            if (data != null) {
                val addCheck = data.getIntExtra("addCheck", 0) //加群设置
                val inviteAuth = data.getIntExtra("inviteAuth", 0) //邀请加群的设置
                this.addCheck = addCheck
                this.inviteAuth = inviteAuth
                when (addCheck) { //加群设置
                    0 -> tv_group_add_status.text =
                        getResourcesString(R.string.chat_comm_manage_0003) //允许加群，无需群主同意
                    1 -> tv_group_add_status.text =
                        getResourcesString(R.string.chat_comm_manage_0005) //允许加群，但需要群主同意后才可加入
                    else -> tv_group_add_status.text =
                        getResourcesString(R.string.chat_comm_manage_0007) //不允许加群
                }
            }
        }

        // Reloads from the database instead of reading the result intent, and runs even when data
        // is null or the result was cancelled.
        if (requestCode == 405) { //群标签
            loadDataOnView(
                messageDBDao.loadGroupInfo4DB(
                    groupId
                )
            )
            EventBus.getDefault().post(EventBusBean(103))
        }


    }

    /**
     * 上传头像
     */
    private fun setData(selectFrontList: List<LocalMedia>) {
        // Uses only the first item, so an empty list throws. A cropped, uncompressed item uses
        // cutPath, and an uncompressed, uncropped item uses path. A compressed item uses cutPath
        // if set, otherwise compressPath. The upload starts only when a network is connected; the
        // loading dialog shown here is closed by the upload or update callbacks.
        val media = selectFrontList[0]
        media.mimeType
        tempPath =
            if (media.isCut() && !media.isCompressed()) { //是否剪切,不压缩
                // 裁剪过   返回是全路径
                media.cutPath
            } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {//不裁剪并且选择是压缩
                media.path
            } else {
                if (media.cutPath != null) media.cutPath else media.compressPath
            }
        if (NetUtil.isConnected()) {
            showLoadingDialog()
            uploadAvatarNew(tempPath)
        } else {
            ToastUtil.showToast(getString(R.string.Universal_0438))
        }
    }

    /**
     * 使用AWS new上传头像
     */
    private fun uploadAvatarNew(path: String) {
        // Uploads the image in two resolutions, small then big. The listener reads images[0] as
        // the small URL and images[1], when present, as the big one, then calls updateAvatar.
        val factory = UGCPublishFactory(this, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val publisher: IUGCPublish = factory.create(UGCPublishFactory.CSP.aws)
        // 监听图片上传结果
        publisher.setListener(object : UGCPublishTypeDef.IImagePublishListener {

            override fun onImagePublishProgress(uploaded: Long, total: Long) {

            }

            // The first block only logs. The second decides between success and the failure
            // toasts.
            override fun onImagePublishComplete(result: UGCPublishTypeDef.ImagePublishResult?) {
                Log.d("群头像上传图片：", "retCode-：" + result?.retCode)
                if (result != null) {
                    if (!TextUtils.isEmpty(result.descMsg)) {
                        LogMessage.log_registerUploadHeadImg("GroupChatManageActivity modify groupHeader retCode：${result.retCode}   descMsg：${result.descMsg}")
                    } else {
                        LogMessage.log_registerUploadHeadImg("GroupChatManageActivity modify groupHeader retCode：${result.retCode}")
                    }
                } else{
                    LogMessage.log_registerUploadHeadImg("GroupChatManageActivity modify groupHeader SDK error：imageResult is null")
                }
                if (result != null) {
                    // A retCode of 0 counts as success. An exception while reading the images is
                    // caught and reported like a failed upload.
                    if (result.retCode == 0) {
                        try {
                            tempPath = result.images[0].url//群头像地址
                            Log.d("群大头像上传图片1：", "headerUrl-：$tempPath")
                            // With only one image returned, tempPathBig keeps its earlier value,
                            // which is empty on the first upload.
                            if (result.images.size > 1) {
                                if (result.images[1] != null) {
                                    tempPathBig = result.images[1].url
                                    Log.d("群大头像上传图片2：", "tempPathBig-：$tempPathBig")
                                }
                            }

                            //发起请求更新头像
                            updateAvatar(groupId, tempPath, tempPathBig)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            dismissLoadingDialog()
                            ToastUtil.showToast(getString(R.string.Universal_0097))
                            LogMessage.log_ExceptionMsg(e, "GroupChatManageActivity modify groupHeader Error")
                        }
                    } else {
                        dismissLoadingDialog()
                        Log.d("群头像上传图片2--", "失败2")
                        ToastUtil.showToast(getString(R.string.Universal_0097))
                        LogMessage.log_registerUploadHeadImg("GroupChatManageActivity modify groupHeader imageResult?.retCode != 0")
                    }
                } else {
                    dismissLoadingDialog()
                    Log.d("群头像上传图片2--", "失败2")
                    ToastUtil.showToast(getString(R.string.Universal_0097))
                    LogMessage.log_registerUploadHeadImg("GroupChatManageActivity modify groupHeader imageResult?.retCode != 0")
                }
            }
        })
        /**
         * 填写参数
         */
        // 设置图片上传参数
        val param = UGCPublishTypeDef.ImagePublishParam()
        // 设置需要上传的图片路径
        param.imagePath = path //单张照片
        // Both resolutions use the "headshot" label and differ only in the quality and size
        // constants, listed small before big.
        val small = UGCPublishTypeDef.Resolution("headshot", Constants.UPDATA_HEADER_IMAGE_QSMALL, Constants.UPDATA_HEADER_IMAGE_SMALL) //小头像 画质  尺寸
        val big = UGCPublishTypeDef.Resolution("headshot", Constants.UPDATA_HEADER_IMAGE_QBIG, Constants.UPDATA_HEADER_IMAGE_BIG) //大头像 画质   尺寸
        param.resolutions = arrayOf(small, big)//画质与尺寸
        // 上传的图片用途
        param.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot //使用

        //设置业务接口地址
        publisher.setAppServerUrl(HttpUrl.getFileSdkUrl()) //业务接口地址

        // 提交图片上传
        try {
            var accessToken = SpUtil.getAccessToken()
            // The call uses the stored access token. A nonzero publishCode is handled here by
            // closing the loading dialog and showing the failure toast.
            val publishCode = publisher.publishImage(param, accessToken)
            Log.d("群头像上传图片：", "publishCode：$publishCode")
            if (publishCode != 0) {
                LogMessage.log_registerUploadHeadImg("GroupChatManageActivity modify groupHeader publishCode$publishCode")
                dismissLoadingDialog()
                ToastUtil.showToast(getString(R.string.Universal_0097))
                Log.d("群头像上传图片--", "失败1")
            }
        } catch (exp: ClientException) {
            exp.printStackTrace()
            LogMessage.log_ExceptionMsg(exp, "GroupChatManageActivity modify groupHeader ClientException")
        }
    }

    /**
     * 请求接口更新头像
     */
    private fun updateAvatar(groupId: String, path: String, pathBig: String) {
        // On success, shows the small URL in the avatar view and posts EventBusBean(103). On
        // error, closes the loading dialog and shows a toast.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .updateGroupAvatar(groupId, path, pathBig)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    dismissLoadingDialog()
                    Log.d("path", path)
                    GlideUtils.load(iv_group_chat_manage_avater, path)
                    EventBus.getDefault().post(EventBusBean(103));
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                    MyToast.showToast(getString(R.string.Universal_0094))
                }
            })
    }

    /**
     * 设置群权限
     * ids          群id
     * groupStatus  1：私有群 2：共有群
     */
    private fun setGroupPermissionPrivate(groupId: String, status: String) {
        // Per the header, "1" means private and "2" means public. chooseType has already changed
        // the label before this call, and success does nothing further.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .setGroupPermissionPrivate(groupId, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                }
            })
    }

    /**
     * 设置地区
     */
    private fun setGroupArea(groupId: String, city: String, country: String) {
        // city and country are codes, city first. The label was already set by the area dialog.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .setGroupArea(groupId, city, country)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                }
            })
    }

    /**
     * 设置群保留时
     */
    private fun setGroupSaveTime(groupId: String, status: String) {
        // status is an hour count as a string, for example "168" for seven days. Success only
        // logs.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .setGroupSaveTime(groupId, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    Log.d("setGroupSaveTime", "$groupId $status")
                }
            })


    }

    /**
     * 获取确定时长毫秒 转字符串时间：yyyy-MM-dd HH:mm:ss
     *
     * @param time 再加时间 单位为小时
     **/
    private fun parseTime(time: String): Long {
        // Adds the given hours to the current time and returns epoch milliseconds; for example,
        // "24" at 10:00 gives 10:00 the next day. Strings not listed return the current time.
        val calendar = Calendar.getInstance()
        when (time) {
            "1" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 1)
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            "3" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 3)
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            "12" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 12)
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            "24" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 24)
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            "72" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 72)
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            "120" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 120)
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            "168" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 168)
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            "876000" -> {
                // 876000 hours is 36500 days; Calendar.add carries the overflow into days and
                // years.
                calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt("876000"))
                Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                return calendar.timeInMillis
            }
            else -> {
                return calendar.timeInMillis
            }
        }

    }

    /**
     * 解散群
     */
    private fun releaseGroup(groupId: String) {
        // Acts only when the server returns non-null data. Removes the conversation, then the
        // group, member and member-permission rows for this id. It then shows a toast with
        // groupName, opens MainActivity, posts EventBusBean(104) and finishes.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).releaseGroup(groupId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        val conversation =
                            Conversation(
                                Conversation.ConversationType.Group,
                                null,
                                groupId.toLong(),
                                null
                            )
                        ChatManager.Instance().cleanAndRemoveConversation(conversation, true)
                        //删除数据库对应的数据
                        LitePal.deleteAll(GroupChatDB::class.java, "ids = ?", groupId)
                        LitePal.deleteAll(GroupMemberDB::class.java, "groupId = ?", groupId)
                        LitePal.deleteAll(
                            GroupMemberPermissionDB::class.java,
                            "groupId = ?",
                            groupId
                        )
                        ToastUtil.showToast(
                            String.format(
                                mContext.resources.getString(R.string.chat_notice_0042), groupName
                            )
                        )
                        startActivity(MainActivity::class.java)
                        EventBus.getDefault().post(EventBusBean(104));
                        finish()
                    }
                }
            })
    }

    /**
     * 退出群组
     */
    private fun quitGroup(groupId: String) {
        // Same flow as releaseGroup, but deletes only the group row and shows no toast or event.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).quitGroup(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        val conversation =
                            Conversation(
                                Conversation.ConversationType.Group,
                                null,
                                groupId.toLong(),
                                null
                            )
                        ChatManager.Instance().cleanAndRemoveConversation(conversation, true)
                        LitePal.deleteAll(GroupChatDB::class.java, "ids = ?", groupId)
                        startActivity(MainActivity::class.java)
                        finish()
                    }
                }
            })
    }

    /**
     * 展示选择时间窗
     */
    private fun showSaveTime() {
        // Each tapped row passes its position to chooseTime after closing the sheet.
        val builder: QMUIBottomSheet.BottomListSheetBuilder =
            QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true)
            .setTitle("")
            .setAllowDrag(false)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                chooseTime(position)
            }
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "1"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "3"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "12"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "24"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "3"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "5"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "7"))
        builder.build().show()
    }

    /**
     * 选择时间
     */
    private fun chooseTime(position: Int) {
        // Position 0 keeps history for 876000 hours, and positions 1 to 5 keep it for 168, 72, 24,
        // 12 and 1 hours. Each case sets the label at once. Any other position leaves time empty,
        // so no request is sent. For example, position 2 shows the second format with "3" and
        // sends "72".
        var time: String = ""
        when (position) {
            0 -> {
                tv_group_save_time.text = SpannableUtil.getLocalString(this, R.string.chat_0130)
                time = "876000"
            }
            1 -> {
                tv_group_save_time.text =
                    String.format(mContext.resources.getString(R.string.Universal_0008), "7")
                time = "168"
            }
            2 -> {
                tv_group_save_time.text =
                    String.format(mContext.resources.getString(R.string.Universal_0008), "3")
                time = "72"
            }

            3 -> {
                tv_group_save_time.text =
                    String.format(mContext.resources.getString(R.string.Universal_0004), "24")
                time = "24"
            }
            4 -> {
                tv_group_save_time.text =
                    String.format(mContext.resources.getString(R.string.Universal_0004), "12")
                time = "12"
            }

            5 -> {
                tv_group_save_time.text =
                    String.format(mContext.resources.getString(R.string.Universal_0004), "1")
                time = "1"
            }
        }
        if (!TextUtils.isEmpty(time)) {
            setGroupSaveTime(groupId, time) //保留天数 设置
        }
    }

    /**
     * 弹窗展示选择群性质窗
     */
    private fun showGroupType() {
        // The rows are private then public, so positions 0 and 1 line up with chooseType.
        val builder: QMUIBottomSheet.BottomListSheetBuilder =
            QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true)
            .setTitle("")
            .setAllowDrag(false)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                chooseType(position)
            }
        builder.addItem(mContext.resources.getString(R.string.chat_createcommunity_0008))
        builder.addItem(mContext.resources.getString(R.string.chat_createcommunity_0009))
        builder.build().show()
    }

    /**
     * 选择群类型   private 私有群  public 共有群
     */
    private fun chooseType(position: Int) {
        // Updates the label first, then sends "1" for private or "2" for public. Any other
        // position does nothing.
        when (position) {
            0 -> {
                tv_group_type.text =
                    mContext.resources.getString(R.string.chat_createcommunity_0008)
                //发送网络请求
                setGroupPermissionPrivate(groupId, "1") //私有群
            }
            1 -> {
                tv_group_type.text =
                    mContext.resources.getString(R.string.chat_createcommunity_0009)
                //发送网络请求
                setGroupPermissionPrivate(groupId, "2") //共有群

            }
        }
    }

}
