package com.valsalio.didi.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.coorchice.library.utils.LogUtils
import com.didi.message.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.databinding.FragmentNewContactListLayoutBinding
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.SearchAddFriendsActivity
import com.valsalio.didi.main.contact.SearchAddGroupActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.dialog.BottomListDialog
import com.valsalio.didi.view.item.ContactTopViewNew
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.rxbus2.RxBus
import com.luck.picture.lib.rxbus2.Subscribe
import com.luck.picture.lib.rxbus2.ThreadMode

/*
* 新版联系人列表
* */
public class NewContactFragment : BaseFragment() {

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        val statusBarView : View? = rootView?.findViewById(R.id.status_bar_view)
        if (SpUtil.getTheme()) {
            ImmersionBar.with(this@NewContactFragment)
                    .statusBarView(statusBarView)
                    .statusBarDarkFont(true)
                    .init()
        } else {
            ImmersionBar.with(this@NewContactFragment)
                    .statusBarView(statusBarView)
                    .init()
        }
        // Binds to the view the base class already inflated; rootView!! throws if it is null.
        mBinding = DataBindingUtil.bind(rootView!!)
        mBinding?.run {
            contactListBar?.setMessageUnread(SpUtil.getUnreadCount())
        }

        //此处的目的是避免穿透Fragment，点击到后面Fragment视图
        mBinding?.apply {
            // The empty click handler consumes taps on the root so they do not reach views of a
            // fragment stacked behind this one.
            root?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {}
            })
        }
    }

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.fragment_new_contact_list_layout
    }

    public override fun initData() {

        // Registered here and unregistered in onDestroyView, so subscriptions follow the view's
        // lifetime.
        RxBus.getDefault().register(this)
        mBinding?.contactListBar?.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
    }

    override fun onResume() {
        super.onResume()
        // isLazyLoad is cleared after the first visible resume, so the child list is rebuilt and
        // the first page added only once.
        if (isVisible && isLazyLoad) {
            isLazyLoad = false
            // Order fixes the index mapping used by showFragmentByIndex: 0 friends, 1 groups, 2
            // discussions.
            mFragments.clear()
            mFragments.add(ContactListFragment())
            mFragments.add(GroupChatListFragment())
            mFragments.add(DiscussionGroupFragment())

            initViewPager()

            mBinding?.topView?.setIButtonClick(mIButtonClick)
        }
    }

    private val mFragments = ArrayList<Fragment>()
    private var mCurrentIndex = 0
    private var showIndex = 0
    private var unread = 0
    private fun initViewPager() {
        // Adds only the page at showIndex; the other children are added on first switch to them.
        childFragmentManager.beginTransaction().replace(com.valsalio.didi.R.id.contact_viewpager, mFragments[showIndex]).commitAllowingStateLoss()
    }

    @Subscribe(code = 107)
    fun newFriendsTipsEvent(event: EventBusBean) {
        // Hops to the main thread because this subscription does not ask RxBus for MAIN delivery.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // The event code carries the count; any value above zero lights the unread marker.
                unread = event.code
                if (unread > 0) {
                    mBinding?.contactListBar?.setMessageUnread(true)
                } else {
                    mBinding?.contactListBar?.setMessageUnread(false)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        if (message.code == 133) {
            mBinding?.contactListBar?.setUpdateRedVisible(if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE)
        }
    }

    /*
     * 切换到事件指定的标签页
     * */
    @Subscribe(code = 1, threadMode = ThreadMode.MAIN)
    fun setTab(event: EventBusBean) {
        mBinding?.topView?.setCheck(event.code)
        LogUtils.d("===CONTACT=====222222===" + mFragments.size)
        // Before the children exist the tab switch cannot run; mCurrentIndex records 1 instead.
        if (mFragments.size == 0) {
            mCurrentIndex = 1
        } else {
            // event.code is used directly as a page index, so it must be 0, 1 or 2 to fit
            // mFragments.
            showFragmentByIndex(event.code)
        }
        LogUtils.d("===CONTACT=====222222===  event.code: " + event.code)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.getDefault().unregister(this)
    }

    private var mBinding: FragmentNewContactListLayoutBinding? = null

    private val mIButtonClick = object : ContactTopViewNew.IButtonClick {
        override fun onFriend() {
            showFragmentByIndex(0)
        }

        override fun onGroup() {
            showFragmentByIndex(1)
        }

        override fun onDiscussion() {
            showFragmentByIndex(2)
        }

        override fun onAdd() {

            var list  = arrayListOf(
                    getString(com.valsalio.didi.R.string.chat_addfriend_0001),
                    getString(com.valsalio.didi.R.string.chat_createcommunity_0001),
                    getString(com.valsalio.didi.R.string.chat_joincommunity_0001)
            )
            XPopup.Builder(activity)
                    .asCustom(BottomListDialog(context!!, list, AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view1: View?, i: Int, l: Long ->
                        when (i) {
                            0 -> {
                                // Limit.limit returns true to block the action for this context,
                                // so the branch stops without opening anything.
                                if (Limit.limit(context!!, 2)) return@OnItemClickListener
                                startActivity(Intent(context, SearchAddFriendsActivity::class.java))
                            }
                            1 -> {
                                if (Limit.limit(context!!, 2)) return@OnItemClickListener
                                (context as? MainActivity)?.checkFreeGroupLimit()
                            }
                            2 -> {
                                if (Limit.limit(context!!, 2)) return@OnItemClickListener
                                startActivity(Intent(context, SearchAddGroupActivity::class.java))
                            }
                        }
                    }))
                    .show()
        }
    }

    private fun showFragmentByIndex(index: Int) {
        Logger.d("showFragmentByIndex","index->$index")
        // Reselecting the current page returns early, so no transaction hides and re-shows the
        // same fragment.
        if (showIndex == index) {
            return
        }

        val show = mFragments[index]
        val hide = mFragments[showIndex]
        val ft = childFragmentManager.beginTransaction()
        // Hide rather than remove keeps each child's state when switching back to it.
        ft.hide(hide)
        if (show.isAdded) {
            ft.show(show)
        } else {
            ft.add(com.valsalio.didi.R.id.contact_viewpager, show)
        }
        // Committed now so isAdded is already true on the next switch and the page is not added
        // twice.
        ft.commitNowAllowingStateLoss()
        showIndex = index
    }
}
