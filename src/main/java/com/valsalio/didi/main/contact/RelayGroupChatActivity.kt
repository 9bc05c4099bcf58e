/*
 * Lets the user pick one or more group chats from the local database and sends a shared payload to
 * each of them. initView reads the intent extras into share flags and sets up the toolbar, the
 * search filter and click-to-toggle selection, all of which record picks in mAddList. getGroups4DB
 * loads rows on an IO coroutine into mlist, marks groups that were already picked, and builds the
 * adapter on the UI thread. The send button goes straight to sendMessages, unless an image URI is
 * set: then the image is uploaded first and the loadSuccess callback calls sendMessages with the
 * uploaded content. sendMessages builds one Message per picked target and closes the screen;
 * pressing back returns mAddList to the caller instead.
 */
package com.valsalio.didi.main.contact

import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.valsalio.didi.R
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.im.message.ActivityNoticeMessageContent
import com.valsalio.didi.main.im.message.BusinessCardMessageContent
import com.valsalio.didi.main.im.message.ImageMessageContent
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.MineMessageContent
import com.valsalio.didi.main.im.message.MinePoolMessageContent
import com.valsalio.didi.main.im.message.RichTextMessageContent
import com.valsalio.didi.main.im.message.TextMessageContent
import com.valsalio.didi.main.im.message.UploadImageView
import com.valsalio.didi.main.im.message.WebAppMessageContent
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.model.GroupChatListBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * Implements UploadImageView so that messageViewModel.uploadImg2 can report back through
 * loadSuccess, showLoading and dismissLoading.
 */
class RelayGroupChatActivity :BaseActivity(), UploadImageView {
    /**
     * Stays null until getGroups4DB finishes, which is why the search and click handlers reach it
     * only through safe calls.
     */
    var mAdapter: RelayGroupChatAdapter? = null
    /**
     * Full list in display order. With groupType 1 it holds owner, then manage, then join groups,
     * so the section counts passed to the adapter line up with positions.
     */
    val mlist= ArrayList<GroupChatListBean.ChatListBean>()
    private var isShareCard = false
    private var toAppType = 0
    private var isShareGroupCard = false
    private var messageViewModel: MessageViewModel? = null
    /**
     * Filtered subset shown while a search key is typed; it is cleared and rebuilt on every text
     * change.
     */
    private var searchLists=ArrayList<GroupChatListBean.ChatListBean>()
    private var blogBean: SquareList.RowsBean? = null
    /**
     * Content of this message is what gets forwarded in the fallback branch of sendMessages, when
     * no share flag is set.
     */
    private var _message: Message? = null
    /**
     * Also used as a filter value in the database query in getGroups4DB.
     */
    private var groupType = 0// 0 显示所有 1 显示分组
    private var isShareBlog = false
    private var toAppShareText = false
    private var toAppShareImg = false
    private var isShareImg = false
    private var isShareMine = false
    private var isShareWebApp = false
    private var isShareActivity = false
    private var isShareMinePool = false
    private var imgUrl: Uri? = null
    /**
     * Picked targets. Click selection adds entries with an empty first argument and the group id.
     * The list can be seeded from the "select_data" extra and is handed back in onBackPressed.
     */
    private var mAddList = ArrayList<AddFriendGroupBean>()
    private val messageDBDao: MessageDBDao by lazy { MessageDBDao() }
    /**
     * Text to send. The mere presence of the "toAppExtra" extra turns on toAppShareText.
     */
    private var toAppExtra = ""
    private var sendMessage = ""

    private var dappBean: DappBean? =null
    /**
     * Returns the current selection with RESULT_OK even when the user leaves by back, so the
     * caller can keep what was picked.
     */
    override fun onBackPressed() {
        intent.putParcelableArrayListExtra("select_data", mAddList)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_choose_groups
    }

    override fun initView() {
        if (intent.hasExtra("message")) {
            _message = intent.getParcelableExtra("message")
        }


        // "share_group_card" is only read when "share_card" is present; otherwise isShareGroupCard
        // stays false.
        if (intent.hasExtra("share_card")){
            isShareCard = intent.getBooleanExtra("share_card", false)
            isShareGroupCard = intent.getBooleanExtra("share_group_card", false)
        }
        if (intent.hasExtra("share_blog")){
            isShareBlog = intent.getBooleanExtra("share_blog", false)
            blogBean = intent.getParcelableExtra("extra_blog_detail")
        }
        if (intent.hasExtra("share_img")){
            isShareImg = intent.getBooleanExtra("share_img", false)
            imgUrl = intent.getParcelableExtra("post_file")
        }
        if (intent.hasExtra("select_data")) {
            // A null list falls back to an empty one, so later isEmpty, add and remove calls on
            // mAddList always have a list to act on.
            mAddList = (intent.getParcelableArrayListExtra("select_data") ?: arrayListOf())
        }
        if (intent.hasExtra("share_mine")) {
            isShareMine = intent.getBooleanExtra("share_mine", false)

        }
        if (intent.hasExtra("groupType")) {
            groupType = intent.getIntExtra("groupType", 0)
        }
        if (intent.hasExtra("toAppExtra")) {
            toAppExtra = intent.getStringExtra("toAppExtra")!!
            toAppShareText = true
        }
        if (intent.hasExtra("share_web_app")){
            isShareWebApp = intent.getBooleanExtra("share_web_app", false)
            dappBean = intent.getParcelableExtra("share_web_app_data")
        }

        if (intent.hasExtra("share_activity")){
            isShareActivity = intent.getBooleanExtra("share_activity", false)
        }

        if (intent.hasExtra("share_mine_pool")){
            isShareMinePool = intent.getBooleanExtra("share_mine_pool", false)
        }

        // The title string depends on whether all groups or grouped sections are shown.
        if (groupType ==0){
            // The back icon comes from the theme's ic_back_white attribute, with
            // R.drawable.ic_back as the fallback when the theme does not define it.
            initToolbar(false, R.string.chat_select_chat_0004, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        }else{
            initToolbar(false, R.string.chat_select_chat_0003, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        }

        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0060)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(
            ContextCompat.getColor(
                this,
                (R.color.btn_login_blue)
            )
        )
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Ignores rapid repeat taps so the messages are not sent twice.
                if (ViewUtil.fastDoubleClick())
                    return
                if (mAddList.isEmpty()){
                    ToastUtil.showToast(mContext.resources.getString(R.string.chat_0063))
                }else{
                    showLoadingDialog()
                    // imgUrl is only set from the "post_file" extra of an image share. The URI is
                    // turned into a file path and uploaded; sending continues in loadSuccess. An
                    // unresolvable path closes the loading dialog and shows an error toast without
                    // sending.
                    if (imgUrl !=null){
                        var realPathFromUri = FileUtils.getPath(this@RelayGroupChatActivity,imgUrl)
                        if (StringUtil.isNotEmptyOrNull(realPathFromUri)){
                            messageViewModel?.uploadImg2(null, realPathFromUri, this@RelayGroupChatActivity)
                        }else{
                                dismissLoadingDialog()
                                ToastUtil.show(mContext,getString(R.string.chat_0079))
                        }
                    } else{
                        sendMessages()
                    }
                }
            }
        })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Case-insensitive substring match on groupName using the default locale; groups
                // with a null name never match.
                var key = s.toString().trim()
                if (key.isNotEmpty()) {
                    searchLists.clear()
                    mlist.forEach { n ->
                        var groupName = n.groupName
                        if (groupName != null) {
                            if (groupName.lowercase(Locale.getDefault()).contains(key.lowercase(Locale.getDefault()))) {
                                searchLists.add(n)
                            }
                        }
                    }
                    // sortGroup returns "owner,manage,join", which is split into three ints.
                    // Example: matches with tags 1, 3, 2, 2 give "1,2,1", so sections of 1, 2 and
                    // 1 rows.
                    var sectionCounts = sortGroup(searchLists).split(",")
                    mAdapter?.setDataWithSectionCounts(searchLists, sectionCounts[0].toInt(), sectionCounts[1].toInt(), sectionCounts[2].toInt())
                } else {
                    searchLists.clear()
                    // An empty key restores the full list with the counts made at load time, which
                    // stay 0 when groupType is 0.
                    mAdapter?.setDataWithSectionCounts(mlist, ownerSize, manageSize, joinSize)
                }

            }

        })
        findViewById<ListView>(R.id.listview).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (ViewUtil.fastDoubleClick())
                    return
                // The item is taken from the adapter, so the position refers to whatever list the
                // adapter currently shows.
                var item = mAdapter?.getItem(position)
                GlobalScope.launch {
                    withContext(Dispatchers.IO){
                        // Runs on the IO dispatcher; when Limit.limitGroup returns true, the tap
                        // changes nothing.
                        if (Limit.limitGroup(this@RelayGroupChatActivity,item?.id)){
                            return@withContext
                        }
                        // Selection changes go back to the UI thread because mAddList and the
                        // adapter are also used by UI handlers.
                        this@RelayGroupChatActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                if (item != null) {
                                    if (item.isSelect){
                                        item.isSelect = false
                                        // After the equality-based remove, the loop also drops
                                        // entries whose groupId equals the item id. This covers
                                        // entries that were built differently, for example ones
                                        // passed in through "select_data".
                                        mAddList.remove(AddFriendGroupBean("", item.id))
                                        var size = mAddList.size
                                        for (i in 0 until size) {
                                            if (i < mAddList.size) {
                                                if (mAddList[i].groupId == item.id) {
                                                    mAddList.removeAt(i)
                                                }
                                            }
                                        }
                                    }else{
                                        item.isSelect = true
                                        mAddList.add(AddFriendGroupBean("",item.id))
                                    }
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                        })
                    }
                }
            }
        }
        // The view model is created after the load starts; it is only needed once the user taps
        // send.
        getGroups4DB()
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
    }

    /**
     * image is non-null only when called from loadSuccess after an upload; every other path calls
     * this with no argument.
     */
    private fun sendMessages(image:ImageMessageContent?=null) {
            var messages = ArrayList<Message>()
            mAddList.forEach { n->
                var message =  Message()
                var userId = n.userId
                var groupId = n.groupId
                // A non-empty userId makes a one-to-one conversation, otherwise a group
                // conversation. The chosen id must parse as a Long, or toLong throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(userId)) {
                    message.conversation = Conversation(Conversation.ConversationType.Single, "", userId.toLong(), null)
                } else if (!TextUtils.isEmpty(groupId)) {
                    message.conversation = Conversation(Conversation.ConversationType.Group, "", groupId.toLong(), null)
                }
                // The branches are tested in order and the first true flag decides the content:
                // for example, share_mine wins over share_card if both are set. With no flag set,
                // the content of the forwarded _message is reused.
                if (isShareMine) {
                    // These locals shadow the target's userId and groupId used above; they
                    // describe the shared card, not the recipient.
                    var userId = intent.getStringExtra("share_card_id")
                    var userName = intent.getStringExtra("share_card_nick_name")
                    var groupId = intent.getStringExtra("group_id")
                    var userBean = SpUtil.readUserBean()
                    message.content = MineMessageContent(userId, userName, userBean.nickName, groupId)
                } else if(isShareWebApp){
                    var userBean = SpUtil.readUserBean()
                    message.content = WebAppMessageContent(dappBean?.dappType.toString(), dappBean?.dappIcon, dappBean?.name, dappBean?.dappSynopsis, dappBean?.homePageLink, dappBean?.code, userBean.userId)
                } else if (isShareImg) {
                    message.content = image
                } else if (isShareBlog) {
                    var _title: String? = ""
                    var _image: String? = ""
                        blogBean?.let {
                            // The image is the first picShortObjs url, else articleImg when
                            // invitationType is 1, else empty. If blogBean is null,
                            // message.content is left unset.
                            if (null!= it.picShortObjs &&!it.picShortObjs.isEmpty()){
                                _image = it.picShortObjs[0].url
                            }else if(it.invitationType==1){
                                _image = it.articleImg
                            }
                            _title = it.title
                            message.content = RichTextMessageContent(_title, "1", _image, it.id, it.invitationSource)
                    }
                } else if (isShareCard) {
                    var userId = intent.getStringExtra("share_card_id")
                    var userName = intent.getStringExtra("share_card_nick_name")
                    var inviteCode = intent.getStringExtra("share_card_invite_code")
                    var shareUrl = intent.getStringExtra("share_card_url")
                    // Group cards are sent with type "2"; personal cards use "1" and carry the
                    // extra VIP, code-type and rank fields.
                    if (isShareGroupCard) {
                        message.content = BusinessCardMessageContent(userId, userName, "2", inviteCode, shareUrl)
                    } else {
                        var vipTypeName = intent.getStringExtra("share_card_viptype")
                        var contactType = intent.getStringExtra("share_card_codetype")
                        var userRank = intent.getStringExtra("share_card_user_rank")
                        message.content = BusinessCardMessageContent(userId, userName, "1", inviteCode, shareUrl, vipTypeName, contactType, userRank)

                    }
                }else if (toAppShareText){
                    message.content = TextMessageContent(toAppExtra)
                } else if (isShareActivity) {
                    val shareTitle = intent.getStringExtra("share_activity_title")
                    val shareUrl = intent.getStringExtra("share_activity_url")
                    val shareImage = intent.getStringExtra("share_activity_image")
                    val shareContent = intent.getStringExtra("share_activity_content")
                    val shareSource = intent.getStringExtra("share_activity_source")
                    message.content = ActivityNoticeMessageContent(shareTitle, shareUrl, shareImage, shareContent, shareSource)
                } else if (isShareMinePool){
                    val productExplain = intent.getStringExtra("share_mine_explain")
                    val productAnnual = intent.getStringExtra("share_mine_yearrate")
                    val productName = intent.getStringExtra("share_mine_name")
                    val productDay = intent.getStringExtra("share_mine_delaytime")
                    val productType = intent.getStringExtra("share_mine_currency")
                    val productId = intent.getStringExtra("share_mine_id")
                    val productSignName = intent.getStringExtra("share_mine_sing_name")
                    val productStatus = intent.getStringExtra("share_mine_status")
                    message.content =
                        MinePoolMessageContent(productExplain,productAnnual,productName,productDay,productType,productId,productSignName,productStatus)

                }
                else {
                    message.content = _message?.content

                }
                messages.add(message)
            }

            // Card, blog, image, mine, activity and mine-pool shares go through sendMessages.
            // Web-app shares, text shares and the fallback forward path use forward.
            if (isShareCard||isShareBlog||isShareImg||isShareMine||isShareActivity||isShareMinePool){
                messageViewModel?.sendMessages(messages)
            }else{
                messageViewModel?.forward(messages)
            }
            ToastUtil.show(mContext, getString(R.string.Universal_0117))
            // Also closes RelayContactFriendsActivity if it is open, then this screen; the toast
            // is shown without waiting for any send result.
            ActivityUtil.getInstance().finishActivity(RelayContactFriendsActivity::class.java)
            finish()

    }

    /**
     * Counts items by tag: 1 is owner, 2 is manager, and any other value, including 0, counts as
     * joined.
     */
    private fun sortGroup(data: ArrayList<GroupChatListBean.ChatListBean>):String {
        var owner = 0
        var manage = 0
        var join = 0
        data.forEach { n ->
            when(n.tag){
                1->{
                    owner ++
                }
                2->{
                    manage++
                }
                else->{
                    join ++
                }
            }
        }
        return "$owner,$manage,$join"
    }
    /**
     * Section sizes are only incremented, and only when groupType is 1, during getGroups4DB.
     */
    var ownerSize = 0
    var manageSize = 0
    var joinSize = 0
    /**
     * Builds mlist from the stored group rows and then creates the adapter. It shows the loading
     * dialog first and dismisses it on the UI thread whatever the query returns.
     */
    private fun getGroups4DB() {
        var ownerList = ArrayList<GroupChatListBean.ChatListBean>()
        var manageList = ArrayList<GroupChatListBean.ChatListBean>()
        var joinList = ArrayList<GroupChatListBean.ChatListBean>()
        showLoadingDialog()
        GlobalScope.launch {
            withContext(Dispatchers.IO){
                // Matches rows for the logged-in user and the current groupType, with the type
                // passed as a string.
                var list = LitePal.where("userId =? and groupType=?", SpUtil.getUserId(), groupType.toString()).find(GroupChatDB::class.java)
                // A null or empty result leaves mlist as it is, but an adapter is still created
                // below, so the list view shows no rows.
                if (null!=list &&list.isNotEmpty()) {
                    mlist.clear()
                    list.forEach { n->
                        var groupChatListBean = GroupChatListBean.ChatListBean()
                        groupChatListBean.id =n.ids
                        groupChatListBean.groupName = n.groupName
                        groupChatListBean.groupStatus = n.groupStatus
                        groupChatListBean.groupAvatar = n.groupAvatar
                        groupChatListBean.groupCode = n.groupCode
                        // A null stored groupType is treated as 1.
                        groupChatListBean.groupType = n.groupType ?: 1
                        groupChatListBean.groupTab = n.groupTab
                        //群成员
                        groupChatListBean.people = messageDBDao.getGroupMemberCount(groupChatListBean.id).toString()
                        groupChatListBean.tag = messageDBDao.getGroupAuthStatus(groupChatListBean.id)
                        if (groupType ==1){
                            when(groupChatListBean.tag){
                                1->{
                                    ownerList.add(groupChatListBean)
                                    ownerSize+=1
                                }
                                2->{
                                    manageList.add(groupChatListBean)
                                    manageSize+=1
                                }
                                else->{
                                    joinList.add(groupChatListBean)
                                    joinSize+=1
                                }
                            }
                        }else{
                            mlist.add(groupChatListBean)
                        }
                    }
                    if (groupType ==1){
                        mlist.addAll(ownerList)
                        mlist.addAll(manageList)
                        mlist.addAll(joinList)
                    }
                    // Re-marks groups that arrive already picked through "select_data", so their
                    // isSelect flags match mAddList.
                    if(mAddList.isNotEmpty()){
                        for (i in mAddList){
                            for (j in mlist){
                                if (i.groupId==j.id){
                                    j.isSelect =true
                                }
                            }
                        }
                    }
                }
                // The adapter is built and attached on the UI thread because this code runs on the
                // IO dispatcher.
                this@RelayGroupChatActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        dismissLoadingDialog()
                        mAdapter = RelayGroupChatAdapter(mContext, mlist,ownerSize,manageSize,joinSize)
                        var viewById = findViewById<ListView>(R.id.listview)
                        viewById?.adapter = mAdapter
                    }
                })
            }
        }

    }

    /**
     * Upload callback: closes the dialog and sends with the uploaded image as content.
     */
    override fun loadSuccess(imageMessageContent: ImageMessageContent) {
        dismissLoadingDialog()
        sendMessages(imageMessageContent)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }
    //加入群聊到数据库
    private fun saveDbChatGroups(chatList: ArrayList<GroupChatListBean.ChatListBean>) {
        for (i in 0 until chatList.size){
            //更新群聊到数据库，存在则更新，不存在则保存
            val groupChatDB = GroupChatDB().apply {
                ids = chatList[i].id
                groupName = chatList[i].groupName
                groupStatus = chatList[i].groupStatus
                groupAvatar = chatList[i].groupAvatar
                groupCode = chatList[i].groupCode
                people = chatList[i].people
            }
            groupChatDB.saveOrUpdate("groupCode=?", groupChatDB.groupCode)
        }
        LitePal.findAll(GroupChatDB::class.java)
    }

    /**
     * Sets tag to value on each original item in place, so the input list is changed too, and
     * returns a new list holding the same objects.
     */
    private fun getList(data: List<GroupChatListBean.ChatListBean>, value: Int):ArrayList<GroupChatListBean.ChatListBean> {
        var listTemp = ArrayList<GroupChatListBean.ChatListBean>()
        for (i in 0 until data.size){
            data[i].tag = value
            listTemp.add(data[i])
        }
        return listTemp
    }

}
