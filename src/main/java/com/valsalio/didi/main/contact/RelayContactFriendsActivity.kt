/*
 * Lets the user pick chat targets and then forwards a message or shares a card, post, image, app,
 * activity or pool item to each of them, including text and images sent in from other apps through
 * ACTION_SEND. initView reads the share kind from intent extras, loads local friends on a
 * background dispatcher, and wires a search filter, a letter index bar and header rows that open a
 * group picker. Tapping a friend adds it to or removes it from mAddList, and a group picker result
 * replaces that list. The send button either uploads the image first, with loadSuccess continuing
 * the send, or goes straight to sendMessages. sendMessages builds one Message per selected target
 * and hands the batch to MessageViewModel.
 */
package com.valsalio.didi.main.contact

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.im.message.ActivityNoticeMessageContent
import com.valsalio.didi.main.im.message.BusinessCardMessageContent
import com.valsalio.didi.main.im.message.ChatManager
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
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.ForwardPromptView
import com.valsalio.didi.view.MyQuickIndexBar

import java.io.File
import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_group_chat_choose_friends.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Request code shared by both header pickers; onActivityResult accepts only this code together
 * with RESULT_OK.
 */
const val REQUEST_SELECT_CODE = 1001

const val SHARE_CARD_SINGLE_TYPE = "1" // 名片单聊，群聊类型 1
const val SHARE_CARD_GROUP_TYPE = "2" // 名片单聊，群聊类型 2
const val SHARE_CARD_ROBOT_TYPE = "3"

class RelayContactFriendsActivity : BaseActivity(), UploadImageView {
  /**
   * True while the index letter overlay is visible; showCurrentWord sets it and its delayed hide
   * clears it.
   */
  private var isScale: Boolean = false
  private var message: Message? = null
  /**
   * Parsed from the "message" extra; its content is what gets forwarded when no share flag is set.
   */
  private var _message: Message? = null
  /**
   * Share-kind flags read from the intent. sendMessages checks them in a fixed order, so if
   * several are set, the first match in that order decides the content.
   */
  private var isShareCard = false
  private var isShareBlog = false
  private var isShareImg = false
  private var isShareWebApp = false
  private var isShareMine = false
  private var isShareActivity = false
  private var isShareMinePool = false
  private var blogBean: SquareList.RowsBean? = null
  private var dappBean: DappBean? = null
  private var imgUrl: Uri? = null
  private var isShareGroupCard = false
  /**
   * Set only by the ACTION_SEND handling at the end of initView, for content arriving from another
   * app.
   */
  private var toAppShareImg = false
  private var toAppShareText = false
  private var toAppExtra = ""
  private var toAppType: Int = 0


  internal val messageDBDao: MessageDBDao by lazy { MessageDBDao() }
  private var mAdapter: RelayFriendsAdapter? = null
  private var messageViewModel: MessageViewModel? = null
  /**
   * Full local contact list, sorted; the index bar searches it and empty search text restores it
   * in the adapter.
   */
  val mFriendsList = ArrayList<FriendsLsitBean.RowsBean>()
  private val searchLists = ArrayList<FriendsLsitBean.RowsBean>()
  /**
   * Chosen targets, holding a userId for friends or a groupId for groups. It is filled by row taps
   * and replaced by the group picker's result.
   */
  private var mAddList = ArrayList<AddFriendGroupBean>()
  var groupId = ""
  private var sendMessage = ""
  private var stringList = ArrayList<String>()

  override fun getLayoutResId(): Int {
    return R.layout.activity_group_chat_choose_friends
  }

  /**
   * Created while the activity is constructed on the main thread, so the overlay hide posted by
   * showCurrentWord runs on the UI thread.
   */
  private val handler = Handler()
  override fun initView() {
    initToolbar(false, R.string.chat_select_chat_0002, theme.obtainStyledAttributes(
        intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

    // Each share kind is read only when its key is present; missing keys leave the defaults of
    // false and null.
    if (intent.hasExtra("message")) {
      _message = intent.getParcelableExtra("message")
    }

    if (intent.hasExtra("share_card")) {
      isShareCard = intent.getBooleanExtra("share_card", false)
      isShareGroupCard = intent.getBooleanExtra("share_group_card", false)
    }

    if (intent.hasExtra("share_blog")) {
      isShareBlog = intent.getBooleanExtra("share_blog", false)
      blogBean = intent.getParcelableExtra("extra_blog_detail")
    }

    if (intent.hasExtra("share_img")) {
      isShareImg = intent.getBooleanExtra("share_img", false)
      imgUrl = intent.getParcelableExtra("post_file")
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


    initToolbar(false, R.string.chat_select_chat_0002, theme.obtainStyledAttributes(
        intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

    findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
    findViewById<TextView>(R.id.tv_title_right).setText(R.string.Universal_0060)
    findViewById<TextView>(R.id.tv_title_right).setTextColor(
        ContextCompat.getColor(this, R.color.btn_login_blue))
    findViewById<TextView>(R.id.tv_title_right).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        // Taps that come too quickly after the previous one are ignored, and with an empty
        // selection the user only gets a toast.
        if (ViewUtil.fastDoubleClick()) {
          return
        }
        if (mAddList.isEmpty()) {
          ToastUtil.showToast(mContext.resources.getString(R.string.chat_0063))
        } else {
          showLoadingDialog()
          // An image is uploaded before sending, and loadSuccess then sends with the uploaded
          // content. It is refused when the path cannot be resolved, or when the image came from
          // another app and resolves inside this app's own data directory.
          if (imgUrl != null) {
            val picPath = FileUtils.getPath(this@RelayContactFriendsActivity, imgUrl)
            if (StringUtil.isNotEmptyOrNull(picPath) && !(toAppShareImg && isAppPrivateFile(picPath))) {
              messageViewModel?.uploadImg2(null, picPath, this@RelayContactFriendsActivity)
            } else {
              dismissLoadingDialog()
              ToastUtil.show(mContext, getString(R.string.chat_0079))
            }
          } else {
            sendMessages()
          }
        }
      }
    })

    // The header row sits at list position 0, which is why the item click handler subtracts
    // headerViewsCount.
    val headerView = layoutInflater.inflate(R.layout.relay_header, null)
    listview?.addHeaderView(headerView)
    headerView.findViewById<LinearLayout>(R.id.ll_group).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        // Reuses this activity's own intent, so every extra it arrived with (such as message)
        // travels to the picker along with the current selection and groupType 1.
        intent.setClass(mContext, RelayGroupChatActivity::class.java)
        intent.putExtra("share_card", isShareCard)
        intent.putParcelableArrayListExtra("select_data", mAddList)
        intent.putExtra("share_web_app", isShareWebApp)
        intent.putExtra("share_web_app_data", dappBean)
        intent.putExtra("groupType", 1)
        // The result with request code REQUEST_SELECT_CODE replaces mAddList in onActivityResult.
        startActivityForResult(intent, REQUEST_SELECT_CODE)
      }
    })
    headerView.findViewById<LinearLayout>(R.id.ll_group_discuss).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        // Same picker, but with groupType 0 and without the web-app data extra being set here.
        intent.setClass(mContext, RelayGroupChatActivity::class.java)
        intent.putExtra("share_card", isShareCard)
        intent.putParcelableArrayListExtra("select_data", mAddList)
        intent.putExtra("share_web_app", isShareWebApp)
        intent.putExtra("groupType", 0)
        startActivityForResult(intent, REQUEST_SELECT_CODE)
      }
    })

    //监听搜索框变化
    findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      // Filters on each keystroke: a friend matches when the lowercased nickname or note contains
      // the lowercased trimmed text, or when the invite code equals it exactly. For example, "an"
      // matches the nickname "Ann" but matches an invite code only if that code is exactly "an".
      // Matches then get pinYin values and are sorted by the element type's own ordering.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val charSequence = s.toString()
        val currentNumber = charSequence.trim()
        if (currentNumber.length > 0) {
          searchLists.clear()
          for (item in mFriendsList) {
            if (item.friendNickName?.toLowerCase(Locale.getDefault())?.contains(currentNumber.toLowerCase()) == true || item.friendNotes?.toLowerCase(Locale.getDefault())
                    ?.contains(
                        currentNumber.toLowerCase()) == true || (item.inviteCode != null && item.inviteCode == currentNumber)
            ) {
              searchLists.add(item)
            }
          }
          setPinYin(searchLists)
          searchLists.sort()
          mAdapter?.setData(searchLists)
        } else {
          searchLists.clear()
          mAdapter?.setData(mFriendsList)
        }
      }
    })
    my_quick_index_bar.setOnTouchIndexListener(object : MyQuickIndexBar.onTouchIndexListener {
      // Jumps to the first friend whose firstLetter equals the touched letter, ignoring case, and
      // shows that letter in the overlay even when no friend matches.
      override fun onTouchIndex(str: String) {
        val size = mFriendsList.size
        for (i in 0 until size) {
          if (str.equals(mFriendsList[i].firstLetter, ignoreCase = true)) {
            listview.setSelection(i)
            break
          }
        }
        showCurrentWord(str)
      }

    })

    tv_text.visibility = View.GONE
    getFriendsList()
    messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)

    val action = intent.action
    if (Intent.ACTION_SEND == action) {
      val type = intent.type
      if (type != null) {
        when (type) {
          "text/plain" -> {
            toAppShareText = true
            toAppExtra = intent.getStringExtra(Intent.EXTRA_TEXT)!!
            stringList.add(toAppExtra)
            return
          }
          "image/jpeg", "image/*" -> {
            isShareImg = true
            toAppShareImg = true
            imgUrl = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
            return
          }
        }
      }
      // Other image types such as image/png
      if (!TextUtils.isEmpty(intent.type!!) && intent.type!!.length > 7 && intent.type!!.contains("image/")) {
        isShareImg = true
        toAppShareImg = true
        imgUrl = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
      }
    }
  }

  /**
   * Called directly for non-image shares and from loadSuccess with the uploaded image content,
   * which is null on the direct path.
   */
  private fun sendMessages(
    imageMessageContent: ImageMessageContent? = null
  ) {
    val messageList = ArrayList<Message>()
    mAddList.forEach {
      val message = Message()
      val friendId = it.userId
      val groupId = it.groupId
      // A non-empty userId makes a Single conversation, otherwise a non-empty groupId makes a
      // Group one; either id must parse as a Long.
      if (!TextUtils.isEmpty(friendId)) {
        message.conversation = Conversation(Conversation.ConversationType.Single, "", friendId.toLong(), null)
      } else if (!TextUtils.isEmpty(groupId)) {
        message.conversation = Conversation(Conversation.ConversationType.Group, "", groupId.toLong(), null)
      }
      if (isShareMine) {
        val card_id = intent.getStringExtra("share_card_id")
        val card_nick_name = intent.getStringExtra("share_card_nick_name")
        val group_id = intent.getStringExtra("group_id")
        val userBean = SpUtil.readUserBean()
        message.content = MineMessageContent(card_id, card_nick_name, userBean.nickName, group_id)
      } else if (isShareWebApp) {
        message.content = WebAppMessageContent(
            dappBean?.dappType.toString(), dappBean?.dappIcon,
            dappBean?.name,
            dappBean?.dappSynopsis,
            dappBean?.homePageLink,
            dappBean?.code,
            SpUtil.readUserBean().userId
        )
      } else if (isShareImg) {
        message.content = imageMessageContent
      } else if (isShareBlog) {
        // The picture comes from the first short picture if one exists, otherwise from the article
        // image for invitation types 1 and 3. Types 1 and 3 send type "3" and others send "1";
        // e.g. invitation type 2 with no pictures gives url "" and type "1".
        blogBean?.let {
          var url = ""
          if (!it.picShortObjs.isNullOrEmpty()) {
            url = it.picShortObjs!![0].url
          } else {
            url = if (it.getInvitationType() == 1) {
              it.getArticleImg()
            } else if (it.getInvitationType() == 3) {
              it.articleImg
            } else {
              ""
            }
          }
          var type = 1
          if (it.getInvitationType() == 1) {
            type = 3
          } else if (it.getInvitationType() == 3) {
            type = 3
          }
          message.content =
              RichTextMessageContent(it.title, type.toString(), url, it.id, it.invitationSource)
        }
      } else if (isShareCard) {
        val card_id = intent.getStringExtra("share_card_id")
        val card_nick_name = intent.getStringExtra("share_card_nick_name")
        val card_invite_code = intent.getStringExtra("share_card_invite_code")
        val card_url = intent.getStringExtra("share_card_url")

        // Within this branch the inline type expression always yields "2", and in the else branch
        // it always yields "1". Only personal cards also carry the vip, code and rank extras.
        if (isShareGroupCard) {
          message.content = BusinessCardMessageContent(
              card_id, card_nick_name, if (isShareGroupCard) "2" else "1", card_invite_code, card_url
          )
        } else {
          val vipType = intent.getStringExtra("share_card_viptype")
          val codeType = intent.getStringExtra("share_card_codetype")
          val userRank = intent.getStringExtra("share_card_user_rank")
          message.content = BusinessCardMessageContent(
              card_id, card_nick_name, if (isShareGroupCard) "2" else "1", card_invite_code, card_url, vipType, codeType,
              userRank
          )
        }
      } else if (isShareActivity) {
        val title = intent.getStringExtra("share_activity_title")
        val url = intent.getStringExtra("share_activity_url")
        val image = intent.getStringExtra("share_activity_image")
        val content = intent.getStringExtra("share_activity_content")
        val source = intent.getStringExtra("share_activity_source")
        message.content = ActivityNoticeMessageContent(title, url, image, content, source)
      } else if (isShareMinePool) {
        val explain = intent.getStringExtra("share_mine_explain")
        val yearrate = intent.getStringExtra("share_mine_yearrate")
        val minename = intent.getStringExtra("share_mine_name")
        val delaytime = intent.getStringExtra("share_mine_delaytime")
        val currency = intent.getStringExtra("share_mine_currency")
        val id = intent.getStringExtra("share_mine_id")
        val singname = intent.getStringExtra("share_mine_sing_name")
        val status = intent.getStringExtra("share_mine_status")
        message.content =
          MinePoolMessageContent(explain, yearrate, minename, delaytime, currency, id, singname, status)
      } else if (toAppShareText) {
        message.content = TextMessageContent(toAppExtra)
      } else {
        message.content = _message?.content
      }
      messageList.add(message)
    }
    // Built share content is sent as new messages; only the plain forward of _message goes through
    // forward.
    if (isShareCard
        || isShareBlog
        || isShareImg
        || isShareMine
        || isShareWebApp
        || toAppShareText
        || isShareActivity
        || isShareMinePool
    ) {
      messageViewModel?.sendMessages(messageList)
    } else {
      messageViewModel?.forward(messageList)
    }
    // The toast and finish happen right after handing the batch to the view model, without waiting
    // for delivery.
    ToastUtil.show(mContext, getString(R.string.Universal_0150))
    finish()

  }

  /**
   * Returns true when the canonical path is the app's data directory or lies inside it, and also
   * when canonicalisation fails; null returns false. With a data dir of /data/d, "/data/d/f/a.jpg"
   * is true, while "/data/dx/a.jpg" is false because the separator is appended before the prefix
   * check.
   */
  private fun isAppPrivateFile(path: String?): Boolean {
    if (path == null) return false
    return try {
      val base = File(applicationInfo.dataDir).canonicalPath
      val target = File(path).canonicalPath
      target == base || target.startsWith(base + File.separator)
    } catch (e: IOException) {
      true
    }
  }

  /**
   * Each call cancels the pending hide and schedules a new one 500 ms later, so the letter stays
   * visible while the finger keeps moving over the index bar.
   */
  private fun showCurrentWord(str: String) {
    tv_text.text = str
    if (!isScale) {
      isScale = true
      tv_text.visibility = View.VISIBLE
    }
    handler.removeCallbacksAndMessages(null)
    handler.postDelayed(object : Runnable {
      override fun run() {
        tv_text.visibility = View.GONE
        isScale = false
      }
    }, 500)
  }

  /**
   * Copies local contacts into row beans on the IO dispatcher, skipping the super admin's id. It
   * then sets pinYin, sorts, and builds the list on the UI thread. A null DB result leaves
   * mFriendsList as it was but still rebuilds the adapter.
   */
  private fun getFriendsList() {
    GlobalScope.launch {
      withContext(Dispatchers.IO) {
        messageDBDao.getLocalContact4DB()?.let {
          mFriendsList.clear()
          for (item in it) {
            val mdata = FriendsLsitBean.RowsBean()
            mdata.userId = item.userId
            mdata.friendId = item.friendId
            mdata.friendNickName = item.friendNickName
            mdata.friendHeadImg = item.friendHeadImg
            mdata.friendNotes = item.friendNotes
            mdata.userType = item.userType
            mdata.friendType = item.friendType
            mdata.friendUserRank = item.userRank
            mdata.friendVipType = item.vipType
            mdata.friendInviteCodeType = item.inviteCodeType
            mdata.inviteCode = item.inviteCode
            mdata.vipExpireTime = item.vipExpireTime
            if (mdata.friendId != ChatManager.Instance().getSuperAdmin().toString()) {
              mFriendsList.add(mdata)
            }
          }
        }
        setPinYin(mFriendsList)
        mFriendsList.sort()
        runOnUiThread {
          refrehUI()
        }
      }
    }
  }

  /**
   * Replaces the adapter with a new one over mFriendsList and installs the selection-toggling
   * click handler.
   */
  fun refrehUI() {
    mAdapter = RelayFriendsAdapter(mContext, mFriendsList)
    listview?.adapter = mAdapter
    listview?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
      override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val headerViewsCount = listview?.headerViewsCount!!
        // Taps on the header row give a negative adjusted position and are ignored.
        if (position - headerViewsCount < 0)return

        val rowsBean = mAdapter?.getItem(position - listview?.headerViewsCount!!)

        if (rowsBean != null) {
          if (rowsBean.isSelect) {
            rowsBean.isSelect = false
            for (index in 0 until mAddList.size) {
              // The guard keeps the index in range, because removeAt shrinks mAddList while the
              // loop bounds were fixed at its start.
              if (index < mAddList.size) {
                if (mAddList[index].userId == rowsBean.friendId) {
                  mAddList.removeAt(index)
                }
              }
            }
          } else {
            rowsBean.isSelect = true
            // The friend's id goes into the userId slot, which is the field the deselect branch
            // compares against.
            mAddList.add(
                AddFriendGroupBean(rowsBean.friendId, "", "", rowsBean.friendNickName, rowsBean.friendHeadImg)
            )
          }
        }
        mAdapter?.notifyDataSetChanged()
      }
    })
  }

  /**
   * 设置拼音,根据备注，昵称，id都可以搜索到对应的
   */
  fun setPinYin(list: ArrayList<FriendsLsitBean.RowsBean>) {
    // Precedence is note, then nickname, then friendId; e.g. an empty note with nickname "Li" sets
    // pinYin to "Li".
    for (item in list) {
      when {
        !TextUtils.isEmpty(item.friendNotes) -> {
          item.pinYin = item.friendNotes
        }
        !TextUtils.isEmpty(item.friendNickName) -> {
          item.pinYin = item.friendNickName
        }
        else -> {
          item.pinYin = item.friendId
        }
      }
    }
  }

  private fun forward(targetName: String, targetPortrait: String, targetConversation: Conversation) {
    val view = ForwardPromptView(this)
    view.bind(targetName, targetPortrait, message)
    val dialog = MaterialDialog.Builder(this)
        .customView(view, false)
        .negativeText(MainApp.getContext().getString(R.string.Universal_0063))
        .positiveText(MainApp.getContext().getString(R.string.Universal_0046))
        .onPositive(object : MaterialDialog.SingleButtonCallback {
          override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            if (!TextUtils.isEmpty(view.editText)) {
              val msg = Message().apply {
                content = TextMessageContent(view.editText)
              }
            }
          }
        })
        .build()

    dialog.show()
  }

  /**
   * Upload callback from MessageViewModel.uploadImg2: closes the loading dialog and sends the
   * uploaded image to all selected targets.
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

  /**
   * The picker's selection replaces mAddList entirely, and a missing list becomes empty; other
   * request codes or a cancelled result leave the selection unchanged.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQUEST_SELECT_CODE && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        mAddList = data.getParcelableArrayListExtra("select_data") ?: ArrayList()
      }
    }
  }


}
