/*
 * Collects the state of a forward or share from incoming intents, turns it into chat Message
 * objects for each chosen recipient, and hands them to a MessageViewModel to send, forward or
 * bundle into one merged message. getIntentPassValue and getExternalPassValue fill the flags,
 * URIs, messageList, _message and the recipient list mAddList. jumpActivityClick writes the same
 * state back into extras under the keys getIntentPassValue reads, so each selection screen can
 * rebuild it. createSelectFriendBean and createSelectGroupBean add recipients; sendMessages then
 * builds messages through createMessageContent, oldMessageBuildNewMessage and
 * buildMessageOtherPropertyParam and dispatches them, using mergeSend in merge mode. Outside files
 * go through externalShareFile, which sets toAppType, before uploadShareTypeFile copies and
 * uploads them.
 */
package com.valsalio.didi.main.contact.relaymvp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.valsalio.didi.R
import com.valsalio.didi.api.BotApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.RelayContactFriendsActivity
import com.valsalio.didi.main.contact.RelayContactFriendsForwardActivity
import com.valsalio.didi.main.contact.RelayGroupChatForwardActivity
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.contact.RelaySearchChatActivity
import com.valsalio.didi.main.im.message.ActivityNoticeMessageContent
import com.valsalio.didi.main.im.message.BusinessCardMessageContent
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.ImageMessageContent
import com.valsalio.didi.main.im.message.MergeSendContent
import com.valsalio.didi.main.im.message.MessageContentType
import com.valsalio.didi.main.im.message.MessageDirection
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.MineMessageContent
import com.valsalio.didi.main.im.message.MinePoolMessageContent
import com.valsalio.didi.main.im.message.QuoteMessageContent
import com.valsalio.didi.main.im.message.RichTextMessageContent
import com.valsalio.didi.main.im.message.TextMessageContent
import com.valsalio.didi.main.im.message.WebAppMessageContent
import com.valsalio.didi.main.login.LoginActivity
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.ConversationInfo
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.model.bot.BatchAddMoreGroupModel
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.Global
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UpLoadFileHelper
import com.valsalio.didi.utils.file.AndroidQFileCallBack
import com.valsalio.didi.utils.file.AndroidQFileUtils
import com.google.gson.Gson
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The activity passed here is kept in the nullable activity field and used only by the upload
 * callbacks in uploadShareTypeFile; the other methods take an Activity argument instead. All state
 * lives in public vars, so the order of calls matters: read the intent first, then select
 * recipients, then send.
 */
class RelayRecentlyPresenter(activity: Activity) : BasePresenter<RelayRecentlyContract.View>(),
    RelayRecentlyContract.Presenter {
    /**
     * Read from the extra of the same name. A value of 1 makes getIntentPassValue take messageList
     * from Global and makes sendMessages bundle the messages into one merged message per recipient
     * through mergeSend. A value of 0 makes sendMsgLengthLimit check each message's response on
     * its own.
     */
    var transmitType = 0
    /**
     * When 1, messageList comes from Global even if an earlier branch set it, _message is not read
     * from the intent, and sendMessages forwards the built messages with forward() whatever the
     * share flags. Like merge mode, it is refused while offline.
     */
    var noTransmitType = 0
    /**
     * Only decides that getIntentPassValue takes messageList from Global, and is passed on to the
     * next screen; sendMessages does not read it.
     */
    var onebyoneType = 0
    /**
     * Gates createNextActivityValue: when false, none of the share-specific extras are copied to
     * the next selection screen.
     */
    var isShare = false
    /**
     * The isShare flags pick the kind of content. When several are true, createMessageContent,
     * createShareMessage and createNextActivityValue take the first in the order mine, web app,
     * image, blog, card, activity, mine pool, URL. The merge branch of sendMessages checks only
     * mine, image, blog and card.
     */
    var isShareUrl = false
    var isShareCard = false
    /**
     * Only meaningful together with isShareCard. A group card gets type "2" and leaves out the VIP
     * type, code type and rank extras.
     */
    var isShareGroupCard = false
    var isShareBlog = false
    var isShareImg = false
    var isShareMine = false
    var isShareWebApp = false
    var isShareActivity = false
    var isShareMinePool = false
    /**
     * Video and file shares are not built into messages here; they travel as URIs and are uploaded
     * by uploadShareTypeFile after externalShareFile picks them.
     */
    var isShareVideo = false
    var isShareFile = false
    /**
     * Source of a shared image: the post_file extra, the imgUrl string extra, or EXTRA_STREAM of
     * an outside share.
     */
    var imgUrl: Uri? = null
    /**
     * The toAppShare flags mark content that arrived from another app. isExternalShare reports
     * whether any is set, and toAppShareImg is also passed to MessageViewModel.sendMessages.
     */
    var toAppShareImg = false
    var toAppShareText = false
    var toAppShareVideo = false
    var toAppShareFile = false
    /**
     * Set by getExternalPassValue from EXTRA_STREAM or from the string extras written by
     * passingParameters; outsideFireUrl holds a non-video file.
     */
    var outsideVideoUrl: Uri? = null
    var outsideFireUrl: Uri? = null
    /**
     * When true and the card is not a group card, the card type sent is "3".
     */
    var isShareRobotCard = false
    /**
     * Set only by externalShareFile: 2 for an image, 4 for a video, 6 for a file.
     * uploadShareTypeFile switches on it and uploads nothing at the default 0.
     */
    var toAppType = 0
    /**
     * Read from the intent and passed on to the next screen unchanged; the robot invite methods
     * check robotId and mAddList instead.
     */
    var isInviteRobotJoinGroup = false
    var blogBean: SquareList.RowsBean? = null
    var dappBean: DappBean? = null
    var activity: Activity? = activity
    val rightButtonClick = 1
    val listItemClick = 2
    /**
     * Values for the createIntentType argument of jumpActivityClick: 1 opens the contact screen, 2
     * the search screen, 3 the group screen.
     */
    val contactActivityType = 1
    val searchActivityType = 2
    val groupActivityType = 3
    /**
     * Values for ordinaryForwardMessageType in createMessageContent. A value of 1 gives every
     * recipient the content of _message; 2 rebuilds the content from each old message in
     * messageList.
     */
    private val singleMessageForwardMultiUser = 1
    private val multiMessageForwardMultiUser = 2
    /**
     * Empty means no robot. inviteRobotJoinGroup then does nothing, and checkGroupExistRobot
     * returns true without a toast.
     */
    var robotId = ""

    /**
     * Must be called before sendMessages. While messageViewModel is null, every send and forward
     * call is skipped by the safe calls, yet the success toast and finish still run.
     */
    fun assignmentMessageViewModel(messageViewModel: MessageViewModel?) {
        this.messageViewModel = messageViewModel
    }

    /**
     * Rebuilds presenter state from the extras of a launching intent. Apart from the three type
     * ints, which fall back to 0, fields are overwritten only when their key is present. Values
     * set earlier, for example by getExternalPassValue, survive when a key is absent.
     */
    fun getIntentPassValue(intent: Intent) {
        transmitType = intent.getIntExtra("transmitType", 0)
        noTransmitType = intent.getIntExtra("noTransmitType", 0)
        onebyoneType = intent.getIntExtra("onebyoneType", 0)
        // selectMode keeps its default of 1 when the key is absent.
        if (intent.hasExtra("extra_select_mode")) {
            selectMode = intent.getIntExtra("extra_select_mode", 1)
        }
        if (null != intent.getStringExtra("mergeSendTitle")) {
            mergeSendTitle = intent.getStringExtra("mergeSendTitle")!!
        }
        when {
            //从小到大
            transmitType == 1 -> {
                // The first matching case wins. With transmitType 1, the Global list is used and a
                // messageList extra, such as the one jumpActivityClick always writes, is ignored.
                // If Global holds null, messageList keeps its previous value, which is empty by
                // default.
                if (Global.getInstance().messageList != null) messageList =
                    Global.getInstance().messageList as ArrayList<Message>
            }
            //逐条
            onebyoneType == 1 -> {
                if (Global.getInstance().messageList != null) messageList =
                    Global.getInstance().messageList as ArrayList<Message>
            }
            //从大到小
            intent.hasExtra("messageList") -> {
                // The cast holds because jumpActivityClick puts messageList as a Serializable
                // ArrayList.
                messageList = intent.getSerializableExtra("messageList") as ArrayList<Message>
            }
        }
        // Runs after the when above, so in no-transmit mode the Global list replaces any
        // messageList set there, and _message is not read.
        if (noTransmitType == 1) {
            if (Global.getInstance().messageList != null) {
                messageList = Global.getInstance().messageList as ArrayList<Message>
            }
        } else {
            if (intent.hasExtra("message")) {
                _message = intent.getParcelableExtra<Message>("message")
            }
        }
        if (intent.hasExtra("share_status")) {
            isShare = intent.getBooleanExtra("share_status", false)
        }
        if (intent.hasExtra("share_url")) {
            isShareUrl = intent.getBooleanExtra("share_url", false)
        }
        // The group and robot card flags are read only when share_card is present, with false as
        // the default.
        if (intent.hasExtra("share_card")) {
            isShareCard = intent.getBooleanExtra("share_card", false)
            isShareGroupCard = intent.getBooleanExtra("share_group_card", false)
            isShareRobotCard = intent.getBooleanExtra("share_robot_card", false)
        }
        if (intent.hasExtra("share_blog")) {
            isShareBlog = intent.getBooleanExtra("share_blog", false)
            blogBean = intent.getParcelableExtra("extra_blog_detail")
        }
        if (intent.hasExtra("share_img")) {
            isShareImg = intent.getBooleanExtra("share_img", false)
            toAppShareImg = isShareImg
            imgUrl = intent.getParcelableExtra<Uri>("post_file")
        }
        // This string key is written by jumpActivityClick. isShareImg can only be raised here, not
        // cleared, so an image share flagged earlier in this intent stays on.
        if (intent.hasExtra("imgUrl")) {
            if (!isShareImg) isShareImg = intent.getBooleanExtra("toAppShareImg", false)
            imgUrl = Uri.parse(intent.getStringExtra("imgUrl"))
            toAppShareImg = isShareImg
        }
        if (intent.hasExtra("select_data")) {
            // The recipient list handed on by a selection screen replaces the current one; a null
            // list becomes empty.
            mAddList = intent.getParcelableArrayListExtra("select_data") ?: arrayListOf()
        }
        if (intent.hasExtra("share_mine")) {
            isShareMine = intent.getBooleanExtra("share_mine", false)
        }
        if (intent.hasExtra("share_web_app")) {
            isShareWebApp = intent.getBooleanExtra("share_web_app", false)
            dappBean = intent.getParcelableExtra("share_web_app_data")
        }
        if (intent.hasExtra("share_activity")) {
            isShareActivity = intent.getBooleanExtra("share_activity", false)
        }
        if (intent.hasExtra("share_mine_pool")) {
            isShareMinePool = intent.getBooleanExtra("share_mine_pool", false)
        }
        // The plain flag and the outside-app flag travel together, as passingParameters writes
        // them.
        if (intent.hasExtra("extra_share_video")) {
            isShareVideo = intent.getBooleanExtra("extra_share_video", false)
            toAppShareVideo = intent.getBooleanExtra("extra_top_share_video", false)
            outsideVideoUrl = Uri.parse(intent.getStringExtra("extra_share_video_url"))
        }
        if (intent.hasExtra("extra_share_file")) {
            isShareFile = intent.getBooleanExtra("extra_share_file", false)
            toAppShareFile = intent.getBooleanExtra("extra_top_share_file", false)
            outsideFireUrl = Uri.parse(intent.getStringExtra("extra_share_file_url"))
        }
        if (intent.hasExtra("extra_invite_robot_join_group")) {
            isInviteRobotJoinGroup = intent.getBooleanExtra("extra_invite_robot_join_group", false)
        }

        // A null value leaves robotId unchanged.
        if (intent.hasExtra("extra_robot_id")) {
            intent.getStringExtra("extra_robot_id")?.let {
                robotId = it
            }
        }
    }

    //外部分享消息机制
    fun getExternalPassValue(activity: Activity, intent: Intent) {
        // Handles an ACTION_SEND intent from another app; any other action changes nothing.
        // Without a stored user id it opens the login screen and finishes. Plain text becomes
        // _message plus an entry in stringList. Other MIME types are classified only after a
        // storage permission request.
        if (Intent.ACTION_SEND == intent.action) {
            val id =SpUtil.getUserId()
            if (id.isEmpty()) {
               jumpLoginActivity(activity)
            } else {
                Log.d("外部分享图片-", "intent.type:${intent.type}")
                // Plain text is the only type handled without permissions. The text is kept both
                // as _message, for the single-message path, and in stringList, which makes
                // sendMessages add a separate text message for each recipient.
                if (intent.type == "text/plain") {
                    toAppShareText = true
                    if (intent.hasExtra(Intent.EXTRA_TEXT)) { //获取用户分享过来的文本
                        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                            toAppExtra = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                            val message = Message()
                            message.content = TextMessageContent(toAppExtra)
                            _message = message
                            stringList.add(toAppExtra)
                        } else {
                            ToastUtil.showToast(
                                SpannableUtil.getLocalString(
                                    activity,
                                    R.string.chat_0048
                                )
                            )
                            finishActivity(activity)
                        }
                    } else {
                        ToastUtil.showToast(SpannableUtil.getLocalString(activity, R.string.chat_0048))
                        finishActivity(activity)
                    }
                } else {
                    val pdfType = intent.type!!
                    if (TextUtils.isEmpty(pdfType) || pdfType.length <= 4) {
                        jumpMainActivity(activity)
                    } else {
                        // requestEach emits once per permission, so this callback runs once for
                        // each of the two. When both are granted, the same fields are set twice; a
                        // denial of either shows a toast and finishes. The fields may be set only
                        // after this method has returned.
                        RxPermissions(activity)
                            .requestEach(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .subscribe { permission ->
                                if (permission.granted) {
                                    // Substring checks run in the order image, video, application.
                                    // "image/jpeg" sets the image fields, "video/mp4" the video
                                    // fields, "application/pdf" the file fields, and "audio/mpeg"
                                    // leaves for the main screen.
                                    if (pdfType.contains("image/")) {
                                        isShareImg = true
                                        toAppShareImg = true
                                        imgUrl =
                                            intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                                        Log.d("外部分享-", "imgUrl:$imgUrl")
                                    } else {
                                        if (pdfType.contains("video/")) {
                                            outsideVideoUrl =
                                                intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                                            isShareVideo = true
                                            toAppShareVideo = true
                                            Log.d("外部分享-", "video:$outsideVideoUrl")
                                        } else {
                                            if (pdfType.contains("application/")) {
                                                outsideFireUrl =
                                                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                                                isShareFile = true
                                                toAppShareFile = true
                                                Log.d("外部分享-", "file:$outsideFireUrl")
                                            } else {
                                                jumpMainActivity(activity)
                                            }
                                        }
                                    }
                                } else {
                                    MyToast.showToast(
                                        SpannableUtil.getLocalString(
                                            activity,
                                            R.string.Universal_0256
                                        )
                                    )
                                    finishActivity(activity)
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Opens the main screen and finishes the current one when the shared type cannot be handled.
     */
    private fun jumpMainActivity(activity: Activity) {
        val mainIntent = Intent(activity, MainActivity::class.java)
        activity.startActivity(mainIntent)
        finishActivity(activity)
    }

    private fun jumpLoginActivity(activity: Activity) { //重新打开我们的登录页面
        val loginIntent = Intent(activity, LoginActivity::class.java)
        activity.startActivity(loginIntent)
        finishActivity(activity)
    }

    fun finishActivity(activity: Activity) {
        activity.finish()
    }

    /**
     * Shared by sendMessages, mergeSend and uploadShareTypeFile; set through
     * assignmentMessageViewModel.
     */
    var messageViewModel: MessageViewModel? = null

    /**
     * Selected recipients. Each entry names a friend through userId or a group through groupId.
     * When both are non-empty the friend wins, and a non-numeric id makes toLong throw.
     */
    var mAddList: ArrayList<AddFriendGroupBean> = arrayListOf()
    /**
     * The single message being forwarded or shared. createMessageContent in mode 1 and
     * createShareMessage assign its content object to every recipient's message.
     */
    var _message: Message? = null

    /**
     * Messages picked for multi-message forwarding; when it is empty, sendMessages takes the
     * single-message path.
     */
    var messageList: ArrayList<Message> = arrayListOf()
    /**
     * The last text received from an outside text share.
     */
    var toAppExtra = ""

    /**
     * Passed on to each next screen as extra_select_mode.
     */
    var selectMode: Int? = 1

    /**
     * Texts from outside shares. When non-empty, the single-message path of sendMessages adds one
     * text message per entry for each recipient.
     */
    var stringList: ArrayList<String> = arrayListOf()

    //转发发送消息
    fun sendMessages(
        activity: Activity, intent: Intent,
        imageMessageContent: ImageMessageContent? = null
    ) {
        // Builds the outgoing messages for every recipient in mAddList and dispatches them
        // according to the mode flags. Two checks run first: an oversize selection shows a dialog
        // whose button finishes the screen, and merge or no-transmit mode while offline clears the
        // selection and sends nothing. Building then takes one of three shapes: merge, one message
        // per old message and recipient, or one message per recipient. imageMessageContent is the
        // prepared image used when isShareImg is set.
        if (messageList.size > 0 && sendMsgLengthLimit(messageList, transmitType)) {
            Logger.d("消息测试：", "选择的消息包含了长度！")
            //选择的消息超出长度，给弹窗提示
            DialogUtil.showDialog(
                activity,
                SpannableUtil.getLocalString(activity, R.string.Universal_0059),
                SpannableUtil.getLocalString(activity, R.string.chat_0047),
                true,
                "",
                SpannableUtil.getLocalString(activity, R.string.book_group_0019),
                true,
                DialogUtil.OnBtnListener { activity.finish() }
            )
            return
        }

        // Only merge and no-transmit modes need the network here. Clearing mAddList makes the user
        // pick recipients again; one-by-one forwards and shares go on offline.
        if (!NetUtil.isConnected() && (transmitType == 1 || noTransmitType == 1)) {
            ToastUtil.showMToastNew(activity, SpannableUtil.getLocalString(activity, R.string.Universal_0438))
            mAddList.clear()
        } else {
            val messages = arrayListOf<Message>()
            // In merge mode each old message becomes one new message, addressed for now to the
            // first recipient only. The loop further down readdresses them all for each recipient
            // before mergeSend. With mAddList empty, nothing is built.
            if (transmitType == 1) {
                // 合并发送
                if (messageList.size > 0) {
                    messageList.forEach {
                        if (mAddList.size > 0) {
                            val message = Message()
                            // Keeps the original id so that mergeSend can write it as the msgId of
                            // the bundled entry.
                            message.messageId =  it.messageId
                            val friendUuid = mAddList.get(0).userId
                            val groupUuid = mAddList.get(0).groupId
                            if (!TextUtils.isEmpty(friendUuid)) {
                                message.conversation =
                                    Conversation(Conversation.ConversationType.Single, "", friendUuid.toLong(), null)
                            } else if (!TextUtils.isEmpty(groupUuid)) {
                                message.conversation =
                                    Conversation(Conversation.ConversationType.Group, "", groupUuid.toLong(), null)
                            }
                            when {
                                // Only four share kinds are handled here. A web app, activity,
                                // mine pool or URL share falls to the else branch and copies the
                                // old message.
                                isShareMine -> {
                                    val share_card_id = intent.getStringExtra("share_card_id")
                                    val nickName = intent.getStringExtra("share_card_nick_name")
                                    val monyeNumber = intent.getStringExtra("group_id")
                                    val mUserBean = SpUtil.readUserBean()
                                    message.content =
                                        MineMessageContent(share_card_id, nickName, mUserBean.nickName, monyeNumber)
                                }
                                isShareImg -> {
                                    message.content = imageMessageContent
                                }
                                isShareBlog -> {
                                    if (null != blogBean) {
                                        // Picture choice: the first picShortObjs url, else
                                        // articleImg for invitationType 1 or 3, else "". Example:
                                        // type 2 with no pictures gives "" and, below, articleType
                                        // "1"; type 1 with no pictures gives articleImg and "3".
                                        val imgUrl: String? = if (blogBean!!.picShortObjs != null && blogBean!!.picShortObjs.isNotEmpty()) {
                                            blogBean!!.picShortObjs[0].url
                                        } else {
                                            if (blogBean?.invitationType == 1) {
                                                blogBean?.articleImg
                                            } else if (blogBean?.invitationType == 3) {
                                                blogBean?.articleImg
                                            } else {
                                                ""
                                            }
                                        }
                                        val invitationType = if (blogBean?.invitationType == 1) {
                                            3
                                        } else if (blogBean?.invitationType == 3) {
                                            3
                                        } else {
                                            1
                                        }
                                        val articleType: String = (invitationType).toString()
                                        message.content = RichTextMessageContent(
                                            blogBean!!.title,
                                            articleType,
                                            imgUrl,
                                            blogBean?.id,
                                            blogBean?.invitationSource
                                        )
                                    }
                                }
                                isShareCard -> {
                                    val idCard = intent.getStringExtra("share_card_id")
                                    val nickNameCard = intent.getStringExtra("share_card_nick_name")
                                    val inviterCode = intent.getStringExtra("share_card_invite_code")
                                    val url = intent.getStringExtra("share_card_url")

                                    // A group card is built from five fields with type "2".
                                    // Personal and robot cards also carry VIP type, code type and
                                    // rank.
                                    if (isShareGroupCard) {
                                        message.content =
                                            BusinessCardMessageContent(
                                                idCard,
                                                nickNameCard,
                                                if (isShareGroupCard) "2" else "1",
                                                inviterCode,
                                                url
                                            )
                                    } else {
                                        val viptype = intent.getStringExtra("share_card_viptype")
                                        val codetype = intent.getStringExtra("share_card_codetype")
                                        val userrank = intent.getStringExtra("share_card_user_rank")
                                        // 名片 typeId:2是群名片，3是机器人
                                        message.content =
                                            BusinessCardMessageContent(
                                                idCard,
                                                nickNameCard,
                                                if (isShareGroupCard) "2" else if (isShareRobotCard) "3" else "1",
                                                inviterCode,
                                                url,
                                                viptype,
                                                codetype,
                                                userrank
                                            )
                                    }
                                }
                                else -> {
                                    oldMessageBuildNewMessage(message, it)
                                }
                            }


                            // Only takes effect in merge mode. It copies the sender data, the
                            // response and serverTime that mergeSend later reads.
                            buildMessageOtherPropertyParam(message, it)

                            // Applies only when merge and no-transmit modes are both set; the body
                            // then comes from the original response rather than the rebuilt
                            // content.
                            if (noTransmitType == 1 && it.response != null) {
                                if (it.response.msgBody != null) {
                                    message.content.msgBody = Gson().toJson(it.response.msgBody)
                                }
                            }

                            messages.add(message)
                        }
                    }

                }
            } else {
                // Cross product of messages and recipients, grouped by old message. Two messages
                // and three recipients give six messages: first three copies of the first message,
                // then three of the second.
                if (messageList.size > 0) {
                    LoggerW.d(
                        "逐条转发测试",
                        "messageList.size:" + messageList.size
                    )

                    messageList.forEach {
                        mAddList.forEach { addFriendGroupBean ->
                            val message = Message()
                            // Mode 2 lets createMessageContent rebuild the content from each old
                            // message unless a share flag is set.
                            createMessageContent(
                                intent,
                                message,
                                addFriendGroupBean.userId,
                                addFriendGroupBean.groupId,
                                multiMessageForwardMultiUser,
                                imageMessageContent,
                                it
                            )

                            buildMessageOtherPropertyParam(message, it)

                            // Unlike the merge branch, the body is replaced from the response
                            // whatever the no-transmit flag.
                            if (it.response != null) {
                                if (it.response.msgBody != null) {
                                    message.content.msgBody = Gson().toJson(it.response.msgBody)
                                }
                            }

                            messages.add(message)
                        }
                    }
                } else {
                    // Single-message path: one message per recipient with mode 1, so the content
                    // comes from _message unless a share flag picks another.
                    mAddList.forEach {
                        val message = Message()
                        //oldMessage 未使用
                        createMessageContent(
                            intent,
                            message,
                            it.userId,
                            it.groupId,
                            singleMessageForwardMultiUser,
                            imageMessageContent,
                            Message()
                        )
                        // Without outside text the message goes out alone. With texts, each text
                        // adds a text message addressed to the same recipient, and the content
                        // message is added only if a share flag is set, so a plain text share
                        // sends only the texts.
                        if (stringList.size == 0) {
                            messages.add(message)
                        } else {
                            stringList.forEach { sharedText ->
                                val messagePlus = Message()
                                val friendUuid = it.userId
                                val groupUuid = it.groupId
                                if (!TextUtils.isEmpty(friendUuid)) {
                                    messagePlus.conversation =
                                        Conversation(Conversation.ConversationType.Single, "", friendUuid.toLong(), null)
                                } else if (!TextUtils.isEmpty(groupUuid)) {
                                    messagePlus.conversation =
                                        Conversation(Conversation.ConversationType.Group, "", groupUuid.toLong(), null)
                                }

                                if (isShareMine || isShareWebApp || isShareImg || isShareBlog || isShareCard || isShareActivity || isShareMinePool || isShareUrl) {
                                    messages.add(message)
                                }
                                messagePlus.content = TextMessageContent(sharedText)
                                messages.add(messagePlus)
                            }
                        }
                    }
                }
            }

            // Dispatch. In merge mode mergeSend runs once per recipient and finishes the screen
            // itself; the other modes send the whole list in one call and finish here.
            if (transmitType == 1) {
                if (mAddList.size > 0) {
                    mAddList.forEach {
                        val msg = Message()
                        val friendUuid = it.userId
                        val groupUuid = it.groupId
                        if (!TextUtils.isEmpty(friendUuid)) {
                            msg.conversation =
                                Conversation(Conversation.ConversationType.Single, "", friendUuid.toLong(), null)
                        } else if (!TextUtils.isEmpty(groupUuid)) {
                            msg.conversation =
                                Conversation(Conversation.ConversationType.Group, "", groupUuid.toLong(), null)
                        }

                        // Every built message is readdressed to this recipient before the split,
                        // because the same Message objects are reused for each recipient. Messages
                        // with a response go into the merged bundle; the rest are forwarded
                        // separately by mergeSend. If no built message has a response, no
                        // recipient gets anything and the screen stays open.
                        val implodeList: ArrayList<Message> = arrayListOf()
                        val storageList: ArrayList<Message> = arrayListOf()
                        messages.forEach { message ->
                            if (message.response != null) {
                                message.conversation = msg.conversation
                                implodeList.add(message)
                            } else {
                                message.conversation = msg.conversation
                                storageList.add(message)
                            }
                        }
                        if (implodeList.size > 0) {
                            mergeSend(activity, messageViewModel, implodeList, mergeSendTitle, storageList, msg.conversation)
                        }
                    }
                }
            } else {
                // Result 2001 is set directly when this is RelayRecentlyChatActivity. From the
                // sub-screens, that activity is closed with 2001 instead.
                if (noTransmitType == 1) {
                    // 不转发发送
                    messageViewModel?.forward(messages)
                    ToastUtil.show(activity, SpannableUtil.getLocalString(activity, R.string.Universal_0150))
                    if (activity is RelayRecentlyChatActivity) {
                        activity.setResult(2001)
                    } else {
                        finishRelayRecentlyChatActivity(activity)
                    }
                    activity.finish()
                } else {
                    Log.d("逐条转发测试：", "messageList.size:" + Gson().toJson(messageList))
                    // Share kinds go through sendMessages with toAppShareImg after
                    // ChatManager.isBuilderMessage is raised; plain forwards use forward().
                    if (isShareCard || isShareBlog || isShareImg || isShareMine || isShareWebApp || isShareActivity || isShareMinePool || isShareUrl) {
                        ChatManager.isBuilderMessage = true
                        messageViewModel?.sendMessages(messages, toAppShareImg)
                    } else {
                        // 逐条转发发送
                        messageViewModel?.forward(messages)
                    }
                    // After a share, the contact friends screen is closed as well.
                    if (isShareCard || isShareBlog || isShareImg || isShareMine || isShareWebApp || isShareActivity || isShareMinePool || isShareUrl) {
                        activity?.let { ActivityUtil.getInstance().finishActivity(RelayContactFriendsActivity::class.java) }
                    }
                    ToastUtil.show(
                        activity,
                        SpannableUtil.getLocalString(activity, R.string.Universal_0150)
                    )
                    if (activity is RelayRecentlyChatActivity) {
                        activity.setResult(2001)
                    } else {
                        finishRelayRecentlyChatActivity(activity)
                    }
                    activity.finish()
                }


            }
        }
    }

    //转发时动态生成信息
    fun createMessageContent(
        intent: Intent,
        message: Message,
        userId: String,
        groupId: String,
        ordinaryForwardMessageType: Int,
        imageMessageContent: ImageMessageContent? = null,
        oldMessage: Message
    ) {
        // Addresses the message to the friend or group, then fills its content from the first true
        // case in the order mine, web app, image, blog, card, activity, mine pool, URL, then the
        // forward mode. If no share flag is set and the mode is neither 1 nor 2, no content is
        // assigned. Example: with isShareImg and isShareUrl both true, the image wins.
        val friendUuid = userId
        val groupUuid = groupId
        // userId is tried first; if both ids are empty, the conversation is left unset.
        if (!TextUtils.isEmpty(friendUuid)) {
            message.conversation =
                Conversation(Conversation.ConversationType.Single, "", friendUuid.toLong(), null)
        } else if (!TextUtils.isEmpty(groupUuid)) {
            message.conversation =
                Conversation(Conversation.ConversationType.Group, "", groupUuid.toLong(), null)
        }
        when {
            // Uses the card id, nickname and group_id extras plus the logged-in user's nickname
            // from SpUtil.
            isShareMine -> {
                val share_card_id = intent.getStringExtra("share_card_id")
                val nickName = intent.getStringExtra("share_card_nick_name")
                val monyeNumber = intent.getStringExtra("group_id")
                val mUserBean = SpUtil.readUserBean()
                message.content =
                    MineMessageContent(share_card_id, nickName, mUserBean.nickName, monyeNumber)
            }
            // With dappBean null, Kotlin's toString on the null dappType gives "null", and the
            // other fields are null.
            isShareWebApp -> {
                val dappType = dappBean?.dappType
                val imgUrl = dappBean?.dappIcon
                val appName = dappBean?.name
                val appSynopsis = dappBean?.dappSynopsis
                val homePageLink = dappBean?.homePageLink
                val mUserBean = SpUtil.readUserBean()
                message.content =
                    WebAppMessageContent(
                        dappType.toString(),
                        imgUrl,
                        appName,
                        appSynopsis,
                        homePageLink,
                        dappBean?.code,
                        mUserBean.userId
                    )
            }
            // Null when the caller passed no prepared image.
            isShareImg -> {
                message.content = imageMessageContent
            }
            // Same picture and type rules as the merge branch: invitationType 1 or 3 maps to "3",
            // and any other type to "1".
            isShareBlog -> {
                if (null != blogBean) {
                    val imgUrl: String? = if (blogBean?.picShortObjs != null && blogBean!!.picShortObjs.isNotEmpty()) {
                        blogBean!!.picShortObjs[0].url
                    } else {
                        if (blogBean?.invitationType == 1) {
                            blogBean?.articleImg
                        } else if (blogBean?.invitationType == 3) {
                            blogBean?.articleImg
                        } else {
                            ""
                        }
                    }
                    val articleType: String =
                        (if (blogBean?.invitationType == 1) {
                            3
                        } else if (blogBean?.invitationType == 3) {
                            3
                        } else {
                            1
                        }).toString()
                    message.content = RichTextMessageContent(
                        blogBean?.title,
                        articleType,
                        imgUrl,
                        blogBean?.id,
                        blogBean?.invitationSource
                    )
                }
            }
            isShareCard -> {
                val idCard = intent.getStringExtra("share_card_id")
                val nickNameCard = intent.getStringExtra("share_card_nick_name")
                val inviterCode = intent.getStringExtra("share_card_invite_code")
                val url = intent.getStringExtra("share_card_url")

                if (isShareGroupCard) {
                    message.content =
                        BusinessCardMessageContent(
                            idCard,
                            nickNameCard,
                            if (isShareGroupCard) "2" else "1",
                            inviterCode,
                            url
                        )
                } else {
                    val viptype = intent.getStringExtra("share_card_viptype")
                    val codetype = intent.getStringExtra("share_card_codetype")
                    val userRank = intent.getStringExtra("share_card_user_rank")
                    // 名片 typeId:2是群名片，3是机器人
                    message.content =
                        BusinessCardMessageContent(
                            idCard,
                            nickNameCard,
                            if (isShareGroupCard) "2" else if (isShareRobotCard) "3" else "1",
                            inviterCode,
                            url,
                            viptype,
                            codetype,
                            userRank
                        )
                }

            }
            isShareActivity -> {
                val activityTitle = intent.getStringExtra("share_activity_title")
                val activityUrl = intent.getStringExtra("share_activity_url")
                val activityImage = intent.getStringExtra("share_activity_image")
                val activityContent = intent.getStringExtra("share_activity_content")
                val activitySource = intent.getStringExtra("share_activity_source")

                message.content =
                    ActivityNoticeMessageContent(
                        activityTitle,
                        activityUrl,
                        activityImage,
                        activityContent,
                        activitySource
                    )
            }
            // Eight string extras are copied in order; a missing extra becomes null in the
            // content.
            isShareMinePool -> {
                val explain = intent.getStringExtra("share_mine_explain")
                val mYearRate = intent.getStringExtra("share_mine_yearrate")
                val name = intent.getStringExtra("share_mine_name")
                val delaytime = intent.getStringExtra("share_mine_delaytime")
                val currency = intent.getStringExtra("share_mine_currency")
                val id = intent.getStringExtra("share_mine_id")
                val signName = intent.getStringExtra("share_mine_sing_name")
                val status = intent.getStringExtra("share_mine_status")
                message.content =
                    MinePoolMessageContent(
                        explain,
                        mYearRate,
                        name,
                        delaytime,
                        currency,
                        id,
                        signName,
                        status
                    )
            }

            // The URL travels as plain text content.
            isShareUrl -> {
                val url = intent.getStringExtra("url")
                message.content = TextMessageContent(url)
            }
            ordinaryForwardMessageType == multiMessageForwardMultiUser -> oldMessageBuildNewMessage(
                message,
                oldMessage
            )
            // The same content object of _message is assigned to each recipient's message; with
            // _message null, the content is null.
            ordinaryForwardMessageType == singleMessageForwardMultiUser ->
                message.content = _message?.content
        }
    }

    // 按消息类型由旧消息复制内容到新消息
    private fun oldMessageBuildNewMessage(message: Message, oldMessage: Message) {
        // Going by the casts, case 1 is handled as text, 2 as image and 25 as quote. Any other
        // type shares the old content object with the new message.
        when (oldMessage.content.type) {
            1 -> {
                // Text gets a new content object with the same text and parse mode.
                val textMessageContent = TextMessageContent((oldMessage.content as TextMessageContent).content)
                textMessageContent.parse_mode = (oldMessage.content as TextMessageContent).parse_mode
                message.content = textMessageContent
            }
            2 -> {
                // The image case reuses the old content object. Its msgBody is parsed into a
                // MediaMsgBean and set back, and both messages end up sharing the object.
                val imageMessageContent = oldMessage.content as ImageMessageContent
                val imageMessageContentResBodyBen: MediaMsgBean =
                    Gson().fromJson(imageMessageContent.msgBody, MediaMsgBean::class.java)
                imageMessageContentResBodyBen.mediaId = imageMessageContentResBodyBen.mediaId
                imageMessageContentResBodyBen.mediaCondenseId = imageMessageContentResBodyBen.mediaCondenseId
                imageMessageContent.setMsgBody(imageMessageContentResBodyBen)
                message.content = imageMessageContent
            }
            25 -> {
                // A quote is sent on as plain text with its parse mode, so the quoted reference is
                // not carried over.
                val textMessageContent = TextMessageContent((oldMessage.content as QuoteMessageContent).content)
                textMessageContent.parse_mode = (oldMessage.content as QuoteMessageContent).parseMode
                message.content = textMessageContent
            }
            else -> message.content = oldMessage.content
        }
    }

    private fun buildMessageOtherPropertyParam(message: Message, oldMessage: Message) {
        // Used only in merge mode and only when the old message has a conversation; otherwise the
        // new message keeps its defaults. Received single-chat messages take the sender icon or
        // the chat's target icon, with profile data from the friend cache. Other messages take the
        // current user's own data when the current user sent them, and otherwise the old message's
        // sender fields.
        if (transmitType == 1 && oldMessage.conversation != null) {
            message.sender = oldMessage.sender
            message.senderId = oldMessage.senderId
            // The response object is assigned, not copied, so the profile writes below also show
            // on the old message.
            message.response = oldMessage.response
            if (Conversation.ConversationType.Single == oldMessage.conversation.type && oldMessage.direction == MessageDirection.Receive) {
                if (StringUtil.isNotEmptyOrNull(oldMessage.senderIcon)) {
                    message.senderIcon = oldMessage.senderIcon
                } else {
                    message.senderIcon = oldMessage.conversation.targetIcon
                }

                // Two fixed sender ids get a fixed icon and skip the friend cache lookup.
                if (oldMessage.senderId == -100L || oldMessage.senderId == 1032384035881537536L) {//ROBOT_ID==1032384035881537536
                    message.senderIcon = "http://images.example/logo.png"
                } else {
                    // Profile data is copied only when the sender is cached as a friend and the
                    // response exists.
                    val friend: FriendsLsitBean.RowsBean? = ChatManager.Instance().getFriendCache(oldMessage.senderId)
                    if (friend != null && message.response != null) {
                        message.response.inviteCode = friend.inviteCode
                        message.response.inviteCodeType = friend.inviteCodeType
                        message.response.userRank = friend.userRank
                        message.response.vipType = friend.vipType
                    }
                }
            } else {

                val readUserBean = SpUtil.getUserId()
                // The stored user id is a string, so the sender id is compared in its string form.
                if (readUserBean == oldMessage.senderId.toString()) {
                    message.senderIcon = SpUtil.readUserBean().headImg
                    val userBean = SpUtil.readUserBean()
                    if (userBean != null && message.response != null) {
                        message.response.inviteCode = userBean.inviteCode
                        // Numeric profile fields are stored as strings in the response.
                        message.response.inviteCodeType = userBean.inviteCodeType.toString()
                        message.response.userRank = userBean.userRank.toString()
                        message.response.vipType = userBean.vipType.toString()
                    }
                } else {
                    // For other senders the old message's own fields are used; with no response,
                    // the safe calls skip these writes.
                    message.senderIcon = oldMessage.senderIcon
                    message.response?.inviteCode = oldMessage.senderInviteCode
                    message.response?.inviteCodeType = oldMessage.senderInviteCodeType.toString()
                    message.response?.userRank = oldMessage.senderUserRank
                    message.response?.vipType = oldMessage.senderVipType.toString()
                }

            }
            // mergeSend uses this as each entry's timestamp.
            message.serverTime = oldMessage.serverTime
        }
    }

    /**
     * Closes RelayRecentlyChatActivity with result 2001 when called from the group, contact or
     * search forward screens; from any other activity it does nothing.
     */
    fun finishRelayRecentlyChatActivity(activity: Activity) {
        if (activity is RelayGroupChatForwardActivity) {
            ActivityUtil.getInstance().finishActivity(RelayRecentlyChatActivity::class.java, 2001)
        } else {
            if (activity is RelayContactFriendsForwardActivity) {
                ActivityUtil.getInstance().finishActivity(RelayRecentlyChatActivity::class.java, 2001)
            } else {
                if (activity is RelaySearchChatActivity) {
                    ActivityUtil.getInstance().finishActivity(RelayRecentlyChatActivity::class.java, 2001)
                }
            }
        }
    }

    /**
     * Packs messages into one merged message for a conversation. Each message becomes a
     * MsgBodyBean entry with sender name, id, icon, time, type, parsed body and profile fields.
     * The entries and mergeSendTitle form the merge body, serialized into MergeSendContent. The
     * merged message is sent, myMessages are forwarded separately, and the screen finishes. Every
     * message passed in needs a non-null response, which the split in sendMessages ensures.
     */
    fun mergeSend(
        activity: Activity,
        messageViewModel: MessageViewModel?,
        messages: List<Message>,
        mergeSendTitle: String,
        myMessages: List<Message>,
        conversation: Conversation
    ) {
        val readUserBean = SpUtil.readUserBean()
        val nickName = readUserBean.nickName
        val mergeSendContent = MergeSendContent()
        val msgs = ArrayList<MessageResponse.MsgBodyBean>()
        for (i in messages.indices) {
            val msgBean = MessageResponse.MsgBodyBean()
            // Messages sent by the current user show the current nickname; others keep their
            // sender name.
            if (messages[i].senderId.toString() == SpUtil.getUserId()) {
                msgBean.fromName = nickName
            } else {
                msgBean.fromName = messages[i].sender
            }
            msgBean.fromId = messages[i].senderId.toString()
            msgBean.fromIcon = messages[i].senderIcon
            msgBean.timestamp = messages[i].serverTime
            msgBean.msgType = messages[i].content.type
            // fromType is kept only when it is 420; any other value, for example 0, becomes "999".
            if (420 == messages[i].content.fromType) {
                msgBean.fromType = messages[i].content.fromType.toString()
            } else {
                msgBean.fromType = "999"
            }

            // Parsed from the content's JSON body so that it nests as an object rather than as a
            // string.
            msgBean.mMsgBody = Gson().fromJson(messages[i].content.msgBody, MessageResponse.MsgBodyBean::class.java)
            // Profile fields are copied only when non-empty, leaving the bean's defaults
            // otherwise.
            if (!TextUtils.isEmpty(messages[i].response.inviteCodeType)) msgBean.inviteCodeType =
                messages[i].response.inviteCodeType
            if (!TextUtils.isEmpty(messages[i].response.inviteCode)) msgBean.inviteCode = messages[i].response.inviteCode
            if (!TextUtils.isEmpty(messages[i].response.vipType)) msgBean.vipType = messages[i].response.vipType
            if (!TextUtils.isEmpty(messages[i].response.userRank)) msgBean.userRank = messages[i].response.userRank
            if (!TextUtils.isEmpty(messages[i].response.reqId)) msgBean.reqId = messages[i].response.reqId
            msgBean.msgId = messages[i].messageId.toString()
            // The target id is the recipient the list was readdressed to for this call.
            msgBean.targetId = messages[i].conversation.targetId.toString()//加入目标id

            // A merged message inside the selection keeps its response body as it is, so nested
            // bundles stay intact.
            if (messages[i].response.msgType == MessageContentType.CONTENT_TYPE_MERGE_SEND_MESSAGE) {
                msgBean.mMsgBody = messages[i].response.msgBody
            }
            msgBean.msgId = messages[i].messageId.toString()
            msgBean.reqId = messages[i].response.reqId
            msgs.add(msgBean)
        }

        val mergeBody = MessageResponse.MsgBodyBean()
        mergeBody.title = mergeSendTitle
        mergeBody.msgs = msgs
        // The outer body also uses fromType "999".
        mergeBody.fromType = "999"
        mergeSendContent.msgBody = Gson().toJson(mergeBody)

        //根据会话类型new消息
        val messageMerge = Message()
        // msgUuid is taken from the new message's own uuid.
        messageMerge.msgUuid = messageMerge.uuid
        messageMerge.conversation = conversation
        messageMerge.content = mergeSendContent
        messageMerge.direction = MessageDirection.Send
        messageMerge.status = MessageStatus.Sending
        messageMerge.serverTime = System.currentTimeMillis()
        // Without a stored user id the method stops here: nothing is sent and the screen stays
        // open.
        if (TextUtils.isEmpty(SpUtil.getUserId())) return
        messageMerge.senderId = SpUtil.getUserId().toLong()
        messageViewModel?.sendMergedMessage(messageMerge)
        // Messages without a response are forwarded after the merged message.
        if (myMessages.isNotEmpty()) {
            messageViewModel?.forward(myMessages)
        }
        ToastUtil.show(activity, SpannableUtil.getLocalString(activity, R.string.Universal_0150))
        if (activity is RelayRecentlyChatActivity) {
            activity.setResult(2001)
        } else {
            finishRelayRecentlyChatActivity(activity)
        }
        activity.finish()
    }

    //分享构建消息
    fun createShareMessage(
        activity: Activity,
        intent: Intent,
        imageMessageContent: ImageMessageContent? = null
    ): ArrayList<Message> {
        // Builds a message per recipient with the same content rules as createMessageContent,
        // except that the image is used only when called from RelayRecentlyChatActivity and the
        // fallback is _message's content. Because the list is cleared on each pass, three
        // recipients give one message addressed to the third. No recipients give an empty list.
        val messages = arrayListOf<Message>()
        mAddList.forEach {
            val message = Message()
            val friendUuid = it.userId
            val groupUuid = it.groupId
            if (!TextUtils.isEmpty(friendUuid)) {
                message.conversation = Conversation(Conversation.ConversationType.Single, "", friendUuid.toLong(), null)
            } else if (!TextUtils.isEmpty(groupUuid)) {
                message.conversation = Conversation(Conversation.ConversationType.Group, "", groupUuid.toLong(), null)
            }
            when {
                isShareMine -> {
                    val share_card_id = intent.getStringExtra("share_card_id")
                    val nickName = intent.getStringExtra("share_card_nick_name")
                    val monyeNumber = intent.getStringExtra("group_id")
                    val mUserBean = SpUtil.readUserBean()
                    message.content = MineMessageContent(share_card_id, nickName, mUserBean.nickName, monyeNumber)
                }
                isShareWebApp -> {
                    val dappType = dappBean?.dappType
                    val imgUrl = dappBean?.dappIcon
                    val appName = dappBean?.name
                    val appSynopsis = dappBean?.dappSynopsis
                    val homePageLink = dappBean?.homePageLink
                    val mUserBean = SpUtil.readUserBean()
                    message.content =
                        WebAppMessageContent(
                            dappType.toString(),
                            imgUrl,
                            appName,
                            appSynopsis,
                            homePageLink,
                            dappBean?.code,
                            mUserBean.userId
                        )
                }
                // From other screens, the image case leaves the content unset.
                isShareImg -> {
                    if (activity is RelayRecentlyChatActivity) {
                        message.content = imageMessageContent
                    }
                }
                isShareBlog -> {
                    if (null != blogBean) {
                        val imgUrl: String? = if (blogBean?.picShortObjs != null && blogBean!!.picShortObjs.isNotEmpty()) {
                            blogBean!!.picShortObjs[0].url
                        } else {
                            if (blogBean?.invitationType == 1) {
                                blogBean?.articleImg
                            } else if (blogBean?.invitationType == 3) {
                                blogBean?.articleImg
                            } else {
                                ""
                            }
                        }
                        val articleType: String =
                            (if (blogBean?.invitationType == 1) {
                                3
                            } else if (blogBean?.invitationType == 3) {
                                3
                            } else {
                                1
                            }).toString()
                        message.content = RichTextMessageContent(
                            blogBean?.title,
                            articleType,
                            imgUrl,
                            blogBean?.id, blogBean?.invitationSource
                        )
                    }
                }
                isShareCard -> {
                    val idCard = intent.getStringExtra("share_card_id")
                    val nickNameCard = intent.getStringExtra("share_card_nick_name")
                    val inviterCode = intent.getStringExtra("share_card_invite_code")
                    val url = intent.getStringExtra("share_card_url")

                    if (isShareGroupCard) {
                        message.content =
                            BusinessCardMessageContent(
                                idCard,
                                nickNameCard,
                                if (isShareGroupCard) "2" else "1",
                                inviterCode,
                                url
                            )
                    } else {
                        val viptype = intent.getStringExtra("share_card_viptype")
                        val codetype = intent.getStringExtra("share_card_codetype")
                        val userRank = intent.getStringExtra("share_card_user_rank")
                        // 名片 typeId:2是群名片，3是机器人
                        message.content =
                            BusinessCardMessageContent(
                                idCard,
                                nickNameCard,
                                if (isShareGroupCard) "2" else if (isShareRobotCard) "3" else "1",
                                inviterCode,
                                url,
                                viptype,
                                codetype,
                                userRank
                            )
                    }
                }
                isShareActivity -> {
                    val activityTitle = intent.getStringExtra("share_activity_title")
                    val activityUrl = intent.getStringExtra("share_activity_url")
                    val activityImage = intent.getStringExtra("share_activity_image")
                    val activityContent = intent.getStringExtra("share_activity_content")
                    val activitySource = intent.getStringExtra("share_activity_source")

                    message.content =
                        ActivityNoticeMessageContent(
                            activityTitle,
                            activityUrl,
                            activityImage,
                            activityContent,
                            activitySource
                        )
                }
                isShareMinePool -> {
                    val explain = intent.getStringExtra("share_mine_explain")
                    val mYearRate = intent.getStringExtra("share_mine_yearrate")
                    val name = intent.getStringExtra("share_mine_name")
                    val delaytime = intent.getStringExtra("share_mine_delaytime")
                    val currency = intent.getStringExtra("share_mine_currency")
                    val id = intent.getStringExtra("share_mine_id")
                    val signName = intent.getStringExtra("share_mine_sing_name")
                    val status = intent.getStringExtra("share_mine_status")

                    message.content =
                        MinePoolMessageContent(
                            explain,
                            mYearRate,
                            name,
                            delaytime,
                            currency,
                            id,
                            signName,
                            status
                        )
                }

                isShareUrl -> {
                    val url = intent.getStringExtra("url")
                    message.content = TextMessageContent(url)
                }
                else -> {
                    message.content = _message?.content
                }
            }

            messages.clear() //只保留最后一条
            messages.add(message)
        }
        return messages
    }

    //创建数据
    private fun createNextActivityValue(intent: Intent, nextIntent: Intent) {
        // Copies the share payload into the next screen's intent under the keys getIntentPassValue
        // reads, so the share survives the hop. Only the first set flag is copied, in the same
        // order as createMessageContent, and nothing is copied when isShare is false. Card,
        // activity and mine pool values are read again from the current intent rather than from
        // fields.
        if (isShare) {
            if (isShareMine) {
                val share_card_id = intent.getStringExtra("share_card_id")
                val nickName = intent.getStringExtra("share_card_nick_name")
                val monyeNumber = intent.getStringExtra("group_id")
                nextIntent.putExtra("share_mine", true)
                nextIntent.putExtra("share_card_id", share_card_id)
                nextIntent.putExtra("share_card_nick_name", nickName)
                nextIntent.putExtra("group_id", monyeNumber)
            } else if (isShareWebApp) {
                nextIntent.putExtra("share_web_app", true)
                nextIntent.putExtra("share_web_app_data", dappBean)
            } else if (isShareImg) {
                // The image URI travels as a Parcelable under post_file, besides the imgUrl string
                // that jumpActivityClick writes.
                nextIntent.putExtra("share_img", true)
                nextIntent.putExtra("post_file", imgUrl)
            } else if (isShareBlog) {
                nextIntent.putExtra("share_blog", true)
                nextIntent.putExtra("extra_blog_detail", blogBean)
            } else if (isShareCard) {
                val idCard = intent.getStringExtra("share_card_id")
                val nickNameCard = intent.getStringExtra("share_card_nick_name")
                val inviterCode = intent.getStringExtra("share_card_invite_code")
                val url = intent.getStringExtra("share_card_url")
                val viptype = intent.getStringExtra("share_card_viptype")
                val codetype = intent.getStringExtra("share_card_codetype")
                val userRank = intent.getStringExtra("share_card_user_rank")

                nextIntent.putExtra("share_card", true)
                nextIntent.putExtra("share_group_card", isShareGroupCard)
                nextIntent.putExtra("share_robot_card", isShareRobotCard)
                nextIntent.putExtra("share_card_id", idCard)
                nextIntent.putExtra("share_card_nick_name", nickNameCard)
                nextIntent.putExtra("share_card_invite_code", inviterCode)
                nextIntent.putExtra("share_card_url", url)
                nextIntent.putExtra("share_card_viptype", viptype)
                nextIntent.putExtra("share_card_codetype", codetype)
                nextIntent.putExtra("share_card_user_rank", userRank)
            } else if (isShareActivity) {
                val activityTitle = intent.getStringExtra("share_activity_title")
                val activityUrl = intent.getStringExtra("share_activity_url")
                val activityImage = intent.getStringExtra("share_activity_image")
                val activityContent = intent.getStringExtra("share_activity_content")
                val activitySource = intent.getStringExtra("share_activity_source")

                nextIntent.putExtra("share_activity", true)
                nextIntent.putExtra("share_activity_title", activityTitle)
                nextIntent.putExtra("share_activity_url", activityUrl)
                nextIntent.putExtra("share_activity_image", activityImage)
                nextIntent.putExtra("share_activity_content", activityContent)
                nextIntent.putExtra("share_activity_source", activitySource)
            } else if (isShareMinePool) {
                val explain = intent.getStringExtra("share_mine_explain")
                val mYearRate = intent.getStringExtra("share_mine_yearrate")
                val name = intent.getStringExtra("share_mine_name")
                val delaytime = intent.getStringExtra("share_mine_delaytime")
                val currency = intent.getStringExtra("share_mine_currency")
                val id = intent.getStringExtra("share_mine_id")
                val signName = intent.getStringExtra("share_mine_sing_name")
                val status = intent.getStringExtra("share_mine_status")

                nextIntent.putExtra("share_mine_pool", true)
                nextIntent.putExtra("share_mine_explain", explain)
                nextIntent.putExtra("share_mine_yearrate", mYearRate)
                nextIntent.putExtra("share_mine_name", name)
                nextIntent.putExtra("share_mine_delaytime", delaytime)
                nextIntent.putExtra("share_mine_currency", currency)
                nextIntent.putExtra("share_mine_id", id)
                nextIntent.putExtra("share_mine_sing_name", signName)
                nextIntent.putExtra("share_mine_status", status)
            } else if (isShareUrl) {
                val url = intent.getStringExtra("url")
                nextIntent.putExtra("share_url", true)
                nextIntent.putExtra("url", url)
            }
        }
    }

    /**
     * Opens the contact, search or group selection screen for a result, chosen by
     * createIntentType; any other value opens nothing. All presenter state goes along as extras,
     * including the current selection under select_data, so the new screen's presenter can rebuild
     * it through getIntentPassValue.
     */
    fun jumpActivityClick(activity: Activity, intent: Intent, createIntentType: Int, groupType: Int = -1) {
        var jumpClass: Intent? = null
        if (createIntentType == contactActivityType) { //联系页面
            jumpClass = Intent(activity, RelayContactFriendsForwardActivity::class.java)
        } else if (createIntentType == searchActivityType) { //搜索页面
            jumpClass = Intent(activity, RelaySearchChatActivity::class.java)
        } else if (createIntentType == groupActivityType) { //群组页面
            jumpClass = Intent(activity, RelayGroupChatForwardActivity::class.java)
        }

        jumpClass?.apply {
            putExtra("extra_select_mode", selectMode)
            putExtra("message", _message)
            // messageList is an ArrayList, so it can be written as a Serializable.
            putExtra("messageList", messageList as java.io.Serializable)
            putParcelableArrayListExtra("select_data", mAddList)
            putExtra("toAppShareImg", toAppShareImg)
            putExtra("imgUrl", imgUrl.toString())
            // groupType is added only when the caller passes 0 or more; the default of -1 leaves
            // it out.
            if (groupType > -1) {
                putExtra("groupType", groupType)
            }
            putExtra("transmitType", transmitType)
            putExtra("noTransmitType", noTransmitType)
            putExtra("mergeSendTitle", mergeSendTitle)
            putExtra("onebyoneType", onebyoneType)
            putExtra("extra_invite_robot_join_group",isInviteRobotJoinGroup)
            putExtra("extra_robot_id",robotId)
            // Video or file URIs and the share payload are added last; their keys do not overlap
            // with the ones above.
            passingParameters(this)
            createNextActivityValue(intent, this)
            // The screen is started with requestSelectCode, 1001, as its request code.
            activity.startActivityForResult(this, requestSelectCode)
        }
    }

    /**
     * Video takes precedence over file, and each is passed only with a non-null URI.
     */
    private fun passingParameters(intent: Intent) {//传递视频地址和文件地址
        if ((isShareVideo || toAppShareVideo) && outsideVideoUrl != null) {
            intent.putExtra("extra_share_video", isShareVideo)
            intent.putExtra("extra_top_share_video", toAppShareVideo)
            intent.putExtra("extra_share_video_url", outsideVideoUrl.toString())
        } else {
            if ((isShareFile || toAppShareFile) && outsideFireUrl != null) {
                intent.putExtra("extra_share_file", isShareFile)
                intent.putExtra("extra_top_share_file", toAppShareFile)
                intent.putExtra("extra_share_file_url", outsideFireUrl.toString())
            }
        }
    }


    /**
     * Request code for the selection screens started by jumpActivityClick.
     */
    val requestSelectCode = 1001

    /**
     * Copies an outside URI into a local file and uploads it according to toAppType, so
     * externalShareFile must run first. A null URI only dismisses the loading view. Images go
     * through MessageViewModel.uploadImg2; videos and files go through
     * UpLoadFileHelper.uploadAllFile with kinds 1 and 2 and noteText. Any other toAppType,
     * including the default 0, does nothing and leaves the loading view shown. A failed copy
     * dismisses it.
     */
    fun uploadShareTypeFile(shareContent: Uri?, noteText: String) {
        if (shareContent == null) {
            view?.dismissLoading()
            return
        }

        when (toAppType) {
            2 -> {
                AndroidQFileUtils.copyImage(shareContent, object : AndroidQFileCallBack {
                    override fun onSuccess(path: String) {
                        Logger.d("外部分享图片-", "imagePath->$path")
                        // Uses the activity from the constructor; if that is null, the copy
                        // succeeds but nothing is uploaded.
                        activity?.let { messageViewModel?.uploadImg2(null, path, it) }
                    }

                    override fun error() {
                        view?.dismissLoading()
                    }
                })
            }
            4 -> {
                AndroidQFileUtils.copyFile(shareContent, object : AndroidQFileCallBack {
                    override fun onSuccess(path: String) {
                        Logger.d("外部分享-", "videoFilePath->$path")
                        activity?.let { UpLoadFileHelper.uploadAllFile(1, File(path), noteText, it) }
                    }

                    override fun error() {
                        view?.dismissLoading()
                    }
                })

            }
            6 -> {
                AndroidQFileUtils.copyFile(shareContent, object : AndroidQFileCallBack {
                    override fun onSuccess(path: String) {
                        Logger.d("外部分享-", "filePath->$path")
                        activity?.let { UpLoadFileHelper.uploadAllFile(2, File(path), noteText, it) }
                    }

                    override fun error() {
                        view?.dismissLoading()
                    }
                })
            }
        }
    }

    //转发使用

    fun createSelectFriendBean(conversationInfo: ConversationInfo) {
        // Adds the conversation's target as a friend recipient: the target id goes into the userId
        // slot with an empty groupId, so createMessageContent addresses a single chat. There is no
        // duplicate check, so adding the same conversation twice sends to it twice.
        mAddList.add(
            AddFriendGroupBean(
                conversationInfo.conversation.targetId.toString(), "",
                conversationInfo.conversation.targetIcon, conversationInfo.conversation.target, "", ""
            )
        )
    }

    /**
     * Same as the friend case, but the id goes into the groupId slot, which makes it a group chat.
     */
    fun createSelectGroupBean(conversationInfo: ConversationInfo) {
        mAddList.add(
            AddFriendGroupBean(
                "", conversationInfo.conversation.targetId.toString(),
                conversationInfo.conversation.targetIcon, conversationInfo.conversation.target, "", ""
            )
        )
    }

    /**
     * Picks the URI to upload for an outside share and records its kind in toAppType. Image beats
     * video, which beats file: with both an image flag and a video flag set, toAppType becomes 2
     * and imgUrl is returned. With no flag set it returns null and toAppType keeps its old value.
     * The chosen URI itself may still be null.
     */
    fun externalShareFile(): Uri? {
        var imgCheck = false
        var videoCheck = false
        var fileCheck = false
        if (isShareImg || toAppShareImg) {
            imgCheck = true
        }
        if (isShareVideo || toAppShareVideo) {
            videoCheck = true
        }
        if (isShareFile || toAppShareFile) {
            fileCheck = true
        }

        if (!imgCheck && !videoCheck && !fileCheck) return null

        var selectUri: Uri? = null

        when {
            imgCheck -> {
                toAppType = 2
                selectUri = imgUrl
            }
            videoCheck -> {
                toAppType = 4
                selectUri = outsideVideoUrl
            }
            fileCheck -> {
                toAppType = 6
                selectUri = outsideFireUrl
            }
        }

        return selectUri
    }

    /**
     * Returns true for any content share and then empties createMessageList; plain forwards return
     * false and leave it untouched.
     */
    fun isBuildByValueMessage(): Boolean {
        if (isShareCard || isShareBlog || isShareImg || isShareMine || isShareWebApp || isShareActivity || isShareMinePool || isShareUrl) {
            createMessageList.clear()
            return true
        }
        return false
    }

    val communityListType = 1

    /**
     * 机器人 列表类型
     * 0:转发
     * 1:社区
     */
    val groupListType = 0

    /**
     * Title of a merged message, read from the mergeSendTitle extra and passed on to the next
     * screen; empty by default.
     */
    var mergeSendTitle = ""

    var createMessageList: ArrayList<Message> = arrayListOf()

    /**
     * Asks the bot API to add robotId to the selected groups in one request, and returns early
     * when robotId is empty or nothing is selected. The body is the fastjson form of a
     * BatchAddMoreGroupModel with the robot user id and the group id list. The call runs on the io
     * scheduler and reports on the main thread.
     */
    override fun inviteRobotJoinGroup() {

        if (TextUtils.isEmpty(robotId)) {
            return
        }

        if (mAddList.size == 0) {
            return
        }

        // The list keeps mAddList order and takes each entry's groupId, which is empty for friend
        // entries.
        val groupIds: List<String> = mAddList.map { it.groupId }
        val roomId = BatchAddMoreGroupModel()
        roomId.robotUserId = robotId
        roomId.groupIdList = groupIds

        val recordsRequestBody: RequestBody =
            RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                JSON.toJSONString(roomId)
            )
        val botApiService = RetrofitClient.get().retrofit.create(BotApiService::class.java)
        botApiService.batchAddMoreGroup(recordsRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                // Success is reported only when the response data is non-null; a null body
                // produces no callback to the view.
                override fun onSuccess(data: Any?) {
                    if (data!=null){
                        view?.inviteSuccess()
                    }
                }

                // The view is told first, then BaseObserver's own error handling runs.
                override fun onError(e: Throwable) {
                    view?.inviteError()
                    super.onError(e)
                }
            })
    }

    fun checkInviteUserInGroupPermission(groupDataBean: GroupDataBean):Boolean {
        // Either condition is enough: authStatus 3 or inviteAuth 1 returns true.
        return groupDataBean.authStatus == 3 || groupDataBean.inviteAuth == 1
    }

    /**
     * Looks up in the local LastMessageTable whether the group already has robotId. An empty
     * robotId returns true with no toast; a robot that is found posts a toast on the UI thread and
     * returns true; otherwise the result is false.
     */
    fun checkGroupExistRobot(activity: Activity,groupId:String ): Boolean {

        if (TextUtils.isEmpty(robotId)) {
            return true
        }
        val groupIsExistRobot = LastMessageTable.getInstance(activity).groupIsExistRobot(groupId, robotId)
        if (groupIsExistRobot) {
            UIUtils.postTaskSafely {
                ToastUtil.showMToastNew(activity, "该群已添加此机器人")
            }
        }
        return groupIsExistRobot
    }

    fun checkGroupExistNumber(activity: Activity,robotNumber: Int, groupName: String?):Boolean {
        // Twenty or more robots counts as full: it posts a toast naming the group and returns
        // true. Nineteen returns false.
        if (robotNumber >= 20) {
            UIUtils.postTaskSafely {
                ToastUtil.showMToastNew(activity, "$groupName 机器人数量已达上限")
            }
            return true
        }else{
            return false
        }
    }

    /**
     * True when any content arrived from another app, whatever its kind.
     */
    fun isExternalShare() = toAppShareText || toAppShareImg || toAppShareFile || toAppShareVideo


    //发送前，判断字符串大小，如果大于22000，返回true以便给弹窗提示
    private fun sendMsgLengthLimit(messageList: List<Message>, transmitType: Int): Boolean {
        // Sizes are measured as fastjson strings against 22,000 characters. Mode 0 checks each
        // message's response on its own and skips messages without one; any other mode measures
        // the whole list at once. Example: three responses of 10,000 characters each pass in mode
        // 0, while a list of about 30,000 fails in merge mode. Any serialization exception counts
        // as within the limit.
        try {
            if (transmitType == 0) {
                messageList.forEach {
                    if (it.response != null) {
                        if (JSON.toJSONString(it.response).length > 22 * 1000) {
                            return true
                        }
                    }
                }
            } else {
                if (JSON.toJSONString(messageList).length > 22 * 1000) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

}
