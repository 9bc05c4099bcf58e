/*
 * Lets the user pick one group member to mention, or the whole group through a header row, and
 * hands the choice back to the caller with setResult. initView reads the launch extras and wires
 * up search, the letter index bar and item clicks. It then calls loadGroupMember, which reads
 * members from MessageDBDao on an io thread; back on the main thread, compareList reorders them
 * and an AitMemberAdapter is built over mList. Searching switches the adapter between a filtered
 * copy and mList, and removes or re-adds the header, so the current header count decides which
 * adapter item a tapped row maps to.
 */
package com.valsalio.didi.main.im.Ait

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.ImageMessageContent
import com.valsalio.didi.main.im.message.UploadImageView
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.view.MyQuickIndexBar
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Locale

const val REQUEST_SELECT_CODE = 1001
/**
 * 1	个人名片
 * 2	群名片
 */
const val SHARE_CARD_SINGLE_TYPE = "1"

const val SHARE_CARD_GROUP_TYPE = "2"

class AitSelectActivity : BaseActivity(), UploadImageView{
    companion object {
        var REQUEST_CODE = 16 //启动的requestCode
        var RESULT_TYPE = "type"
        var RESULT_DATA = "data"

        /* 外部调用启动方法
	     * context: 如contextActivity.this
	     * groupId: 根据groupId获取群成员
	     */
        var EXTRA_ID = "EXTRA_ID"
        /**
         * The context must be an Activity because it is cast for startActivityForResult, and the
         * cast throws otherwise. Null arguments are not put into the intent, so initView falls
         * back to groupType 1 and authStatus 3, and groupId stays empty.
         */
        fun start(context: Context, groupId: String?, groupType: Int?, authStatus: Int?) {
            val intent = Intent()
            if (groupId != null) {
                intent.putExtra(EXTRA_ID, groupId)
            }
            if (groupType!=null){
                intent.putExtra("groupType", groupType)
            }
            if (authStatus!=null){
                intent.putExtra("authStatus", authStatus)
            }

            intent.setClass(context, AitSelectActivity::class.java)
            (context as Activity).startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_choose_friends
    }



    var groupId: String = ""
    /**
     * An authStatus of 3 is the only value for which no header row is shown and click positions
     * are used unchanged.
     */
    var authStatus = 3
    var groupType = 1
    /**
     * mList is the full ordered member list and is the same object given to the adapter, so it is
     * always refilled in place, never replaced.
     */
    private var mList:ArrayList<GroupMembersBean> = ArrayList()
    private val searchLists = ArrayList<GroupMembersBean>()

    private val messageDBDao by lazy {
        MessageDBDao()
    }

    override fun initView() {
        if (intent.hasExtra(EXTRA_ID)) {
            groupId = intent.getStringExtra(EXTRA_ID)!!
        }
        groupType = intent.getIntExtra("groupType",1)
        authStatus = intent.getIntExtra("authStatus",3)
        initToolbar(
            false, R.string.chat_0040, theme
                .obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val search = s.toString().trim()
                // A non-empty query hides any header and filters. A member matches by a
                // case-insensitive substring of nickName or friendNotes, or when inviteCode equals
                // the query exactly.
                if (search!!.length > 0) {
                    if (authStatus!=3){
                        findViewById<ListView>(R.id.listview)?.removeHeaderView(headerview)
                    }
                    searchLists.clear()
                    var topCount = 0
                    var sellerCount =0
                    // mList is reversed here and reversed back after the scan, and searchLists is
                    // reversed too. The net effect is that matches keep mList's order and mList
                    // ends up unchanged.
                    mList.reverse()
                    for (friend in mList) {
                        if ((friend?.nickName?.lowercase(Locale.getDefault())?.contains(search.lowercase(Locale.getDefault())) == true)
                            || friend.friendNotes?.lowercase(Locale.getDefault())?.contains(search.lowercase(Locale.getDefault())) == true
                            || friend.inviteCode == search
                            ) {
                            //会员卖家
                            if (!TextUtils.isEmpty(friend.userType)&&friend.userType=="8"){
                                sellerCount++
                            }else{
                                // A member with userType "8" counts only as a seller, even with
                                // authStatus 1 or 2, which matches how compareList groups members.
                                if (friend.authStatus == 1 || friend.authStatus==2){
                                    topCount++
                                }
                            }
                            searchLists.add(friend)
                        }
                    }
                    searchLists.reverse()
                    // For example, two matching authStatus 1 members plus one matching seller give
                    // "2&1", the same format as topNum.
                    selectTopNum = topCount.toString()+ "&" + sellerCount.toString()
                    mAdapter?.setTopNum(selectTopNum)
                    mAdapter?.setData(searchLists)
                    mList.reverse()
                } else {
                    if (authStatus!=3 && findViewById<ListView>(R.id.listview)?.headerViewsCount == 0){
                        // A new header is inflated when the text goes back to empty and none is
                        // attached, since the one removed while typing is not reused.
                        headerview = layoutInflater.inflate(R.layout.ait_header, null)
                        findViewById<ListView>(R.id.listview)?.addHeaderView(headerview)
                        headerview?.findViewById<LinearLayout>(R.id.ll_group)?.setOnClickListener {
                            val intent = Intent()
                            intent.putExtra(RESULT_TYPE, 1)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                    // Clearing the query restores the full list and the counts computed by
                    // compareList.
                    mAdapter?.setTopNum(topNum)
                    mAdapter?.setData(mList)
                }

            }
        })
        //点击右侧字母 跳转到相应好友列表
        val my_quick_index_bar = findViewById<MyQuickIndexBar>(R.id.my_quick_index_bar)
        // Scrolls to the first member whose firstLetter equals the touched letter, ignoring case.
        // With no match the list does not move, but the letter is still shown.
        my_quick_index_bar.setOnTouchIndexListener { letter: String ->
            //展示文本提示具体字母
            val size = mList!!.size
            for (i in 0 until size) {
                val friend = mList!![i]
                val pinyin = friend?.firstLetter
                if (letter.equals(pinyin, ignoreCase = true)) {
                    //将该好友所在条目移到listview的最顶部
                    findViewById<ListView>(R.id.listview)!!.setSelection(i)
                    break
                }
            }
            showCurrentWord(letter)
        }
        findViewById<TextView>(R.id.tv_text).visibility = View.GONE
        findViewById<ListView>(R.id.listview).setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val data: Any?
            if (authStatus==3){
                // With authStatus 3 no header exists. Otherwise position 0 is the header, so 1 is
                // subtracted only while a header is attached, which keeps the mapping right while
                // search has removed it.
                data = mAdapter?.getItem(position)
            }else{
                val listview = findViewById<ListView>(R.id.listview)
                val headerViewsCount = listview.headerViewsCount
                if (headerViewsCount>0){
                    data = mAdapter?.getItem(position-1)
                }else{
                    data = mAdapter?.getItem(position)
                }
            }
            //数据传输
            if (data==null)
                // A null item leaves the activity open and sets no result.
                return@OnItemClickListener
            val intent = Intent()
            // Type 2 means a single member was picked; the caller reads RESULT_TYPE and then
            // RESULT_DATA.
            intent.putExtra(RESULT_TYPE, 2)
            intent.putExtra(RESULT_DATA, data as GroupMembersBean as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        })

        // Tapping the header's ll_group row returns type 1 with no member data.
        if (authStatus!=3){
            headerview = layoutInflater.inflate(R.layout.ait_header, null)
            findViewById<ListView>(R.id.listview)?.addHeaderView(headerview)
            headerview?.findViewById<LinearLayout>(R.id.ll_group)?.setOnClickListener {
                val intent = Intent()
                intent.putExtra(RESULT_TYPE, 1)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        loadGroupMember(groupId)
    }
    private fun showCurrentWord(key: String) {
        findViewById<TextView>(R.id.tv_text).text = key
        // isScale stops the view from being made visible again while it is already showing. The
        // text itself is updated on every call.
        if (isScale == false) {
            isScale = true
            findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
        }
        // Removing pending callbacks first means each touch restarts the 500 ms timer, so the
        // letter hides only 500 ms after the last touch.
        handler!!.removeCallbacksAndMessages(null) //清空handler对象中的消息与任务
        //postDelayed用于延时执行任务
        handler!!.postDelayed({
            findViewById<TextView>(R.id.tv_text).visibility = View.GONE
            isScale = false
        }, 500)
    }
    /**
     * 设置拼音
     * @param friends
     */
    private fun setPinYin(friends:ArrayList<GroupMembersBean>) {
        for (friend in friends){
            // When a header is used (authStatus not 3), the key prefers memberNotes, then
            // friendNotes, then nickName; otherwise it is friendNotes, then nickName.
            // TextUtils.isEmpty treats null and "" alike, so both fall through to the next choice.
            if (authStatus!=3){
                if (!TextUtils.isEmpty(friend.memberNotes))
                    friend.pinYin = friend.memberNotes
                else if(TextUtils.isEmpty(friend.memberNotes)&&!TextUtils.isEmpty(friend.friendNotes)){
                    friend.pinYin = friend.friendNotes
                }else if(TextUtils.isEmpty(friend.memberNotes)&&TextUtils.isEmpty(friend.friendNotes)){
                    friend.pinYin = friend.nickName
                }
                else
                    friend.pinYin = friend.nickName
            }else{
                if (!TextUtils.isEmpty(friend.friendNotes))
                    friend.pinYin = friend.friendNotes
                else
                    friend.pinYin = friend.nickName
            }
        }
    }

    override fun loadSuccess(imageMessageContent: ImageMessageContent) {
        dismissLoadingDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var isScale = false
    /**
     * Handler() with no Looper binds to the thread that creates the activity, the main thread, so
     * the delayed hide runs on the UI thread.
     */
    private val handler = Handler()


    private var selectTopNum = ""
    var headerview :View? = null
    /**
     * 根据群id获取data，加载群成员
     * @param groupId
     */
    private fun loadGroupMember(groupId:String) {
        // The dialog is shown first; on success loadGroupMemberOnView dismisses it. Any exception
        // thrown inside create, including the non-null assertion on the DAO result, goes to the
        // error callback, which only logs it.
        showLoadingDialog()
        Observable.create(ObservableOnSubscribe<Any>{
            realLoadGroup(groupId)
            it.onNext(1)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadGroupMemberOnView()
            },{
                Logger.d("loadGroupMember", "error->"+it.message)
            })
    }

    private var mAdapter: AitMemberAdapter? = null
    /**
     * The format is the count of top members, "&", then the count of sellers, as set by
     * compareList.
     */
    private var topNum = ""  //1&1
    private fun realLoadGroup(groupId: String){
        var list = messageDBDao.loadGroupMemberBeanListWithContact(groupId,authStatus,Int.MAX_VALUE,1,false)
        mList.clear()
        // If the DAO returns null, this assertion throws, and the error reaches the subscriber's
        // error callback.
        mList.addAll(list!!)
    }
    private fun loadGroupMemberOnView(){
        // compareList returns a new list. mList is refilled from it so that the adapter and the
        // search code share a single reference.
        val array = compareList(mList)
        mList.clear()
        mList.addAll(array)
        mAdapter = AitMemberAdapter(getMContext(), mList , topNum, authStatus,groupType)
        findViewById<ListView>(R.id.listview)?.setAdapter(mAdapter)
        dismissLoadingDialog()
    }

    private fun compareList(list: ArrayList<GroupMembersBean>):ArrayList<GroupMembersBean>{
        var sorted = ArrayList<GroupMembersBean>()
        var top = ArrayList<GroupMembersBean>()
        var sellers = ArrayList<GroupMembersBean>()
        var normal = ArrayList<GroupMembersBean>()
        // Example: A(auth 1), B(auth 2), C(auth 1), D(userType 8), E(auth 0). Top becomes [A],
        // then [A,B], then [C,A,B]. The result is [C,A,B,D,E] with topNum "3&1".
        for (index in 0 until list.size){
            //会员卖家
            if (!TextUtils.isEmpty(list[index].userType)&&list[index].userType=="8"){
                sellers.add(list[index])
            }else{
                when (list[index].authStatus){
                    // authStatus 1 members are inserted at the front, so they come before every
                    // authStatus 2 member, in reverse order of appearance.
                    1 -> {
                        top.add(0,list[index])
                    }
                    // authStatus 2 members are appended, so they keep their original order after
                    // all authStatus 1 members.
                    2 -> {
                        top.add(list[index])
                    }
                    else ->{
                        normal.add(list[index])
                    }
                }
            }
        }
        sorted.addAll(top)
        sorted.addAll(sellers)
        sorted.addAll(normal)
        // The adapter receives topNum when it is built, and search restores it when the query is
        // cleared.
        topNum = top.size.toString() + "&" + sellers.size.toString()
        return sorted
    }

}
