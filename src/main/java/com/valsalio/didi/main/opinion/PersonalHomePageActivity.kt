/*
 * Shows a user's profile as a vertical list of their posts under a profile header, reusing the
 * screen logic of NewBlogUserDetailActivity. findView inflates the header layout and fills the
 * inherited view fields from it, then initCustomView builds the adapter, attaches that header and
 * wires the listeners. getData asks the presenter for the current pageNo, and onUserDetail
 * replaces or appends rows and decides when paging ends. headView and emptyView are lateinit, so
 * findView must run before initCustomView and onUserDetail touch them.
 */
package com.valsalio.didi.main.opinion

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.adapter.PersonalHomePageAdapter
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.HeadItemDecoration
import kotlinx.android.synthetic.main.personal_home_page_activity.*

class PersonalHomePageActivity : NewBlogUserDetailActivity() {
    lateinit var personalHomePageAdapter: PersonalHomePageAdapter
    lateinit var headView: View
    lateinit var emptyView: TextView
    lateinit var top_view_alpha: View
    lateinit var tv_user_name2: TextView

    companion object {
        /**
         * Nothing is launched for an empty id; otherwise the same id goes into all three extras.
         */
        fun start(context: Context, userId: String) {
            if (TextUtils.isEmpty(userId)) {
                return
            }
            var intent = Intent(context, PersonalHomePageActivity::class.java);
            intent.putExtra("friendId", userId);
            intent.putExtra("userId", userId);
            intent.putExtra("extra_user_id", userId);
            context.startActivity(intent);
        }
    }

    override fun findView() {
        // Registers this screen with ActivityUtil; onDestroy removes it again.
        ActivityUtil.getInstance().addActivity(this);
        // The header is inflated with no parent because the adapter hosts it as a header item, so
        // the lookups below search headView rather than the activity layout.
        headView = layoutInflater.inflate(R.layout.personal_home_page_head, null)
        talent_example_rl = headView.findViewById(R.id.talent_example_rl);
        game_example_rl = headView.findViewById(R.id.game_example_rl);
        tv_group_name_remark = headView.findViewById(R.id.tv_group_name_remark);
        tv_friend_name_remark = headView.findViewById(R.id.tv_friend_name_remark);
        my_follow = headView.findViewById(R.id.my_follow);
        my_fans = headView.findViewById(R.id.my_fans);
        tv_content = headView.findViewById(R.id.tv_content);
        tv_more = headView.findViewById(R.id.tv_more);
        ll_pass = headView.findViewById(R.id.ll_pass);
        ll_badge = headView.findViewById(R.id.ll_badge);
        tv_achievement = headView.findViewById(R.id.tv_achievement);
        user_medal_num = headView.findViewById(R.id.user_medal_num);
        tv_no_badge = headView.findViewById(R.id.tv_no_badge);
        arrow_right = headView.findViewById(R.id.arrow_right);
        ll_container = headView.findViewById(R.id.ll_container);
        ci_user_header = headView.findViewById(R.id.ci_user_header);
        touxikuang = headView.findViewById(R.id.touxikuang);
        iv_vip_logo = headView.findViewById(R.id.iv_vip_logo);
        tv_level = headView.findViewById(R.id.tv_level);
        tv_user_id = headView.findViewById(R.id.tv_user_id);
        lightingview = headView.findViewById(R.id.lightingview);
        tv_user_name = headView.findViewById(R.id.tv_user_name);
        emptyView = headView.findViewById(R.id.emptyView);
        my_follow_layout = headView.findViewById(R.id.my_follow_layout);
        my_fans_layout = headView.findViewById(R.id.my_fans_layout);
        // From here on the views come from the activity layout itself, which holds the fixed title
        // bar.
        iv_title_right = findViewById(R.id.iv_title_right);
        iv_info_edt = findViewById(R.id.iv_info_edt);
        left_back = findViewById(R.id.left_back);
        tv_user_name2 = findViewById(R.id.tv_user_name2);
        top_view_alpha = findViewById(R.id.top_view_alpha);
    }

    override fun initCustomView() {
        // Resolves the theme attribute to a resource id for HeadItemDecoration, falling back to
        // color_1affffff when the theme does not define it.
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000))
        val defValue: Int = R.color.color_1affffff
        val checkedTextViewBackgroundId = typedArray.getResourceId(0, defValue)

        // Only when the stored user id equals userId is the adapter built in owner mode, and
        // userDetail is set for the rest of the screen.
        if (SpUtil.getUserId() == userId) {
            isUserDetail = true;
            personalHomePageAdapter = PersonalHomePageAdapter(isUserDetail, null); //查看自己的详情
        } else {
            personalHomePageAdapter = PersonalHomePageAdapter(false, null);
        }
        personalHomePageAdapter.addHeaderView(headView);
        personalHomePageAdapter.bindToRecyclerView(user_blog_list);
        user_blog_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        user_blog_list.addItemDecoration(HeadItemDecoration(checkedTextViewBackgroundId));
        my_follow_layout.setOnClickListener(this);
        my_fans_layout.setOnClickListener(this);
        refresh_layout?.setOnRefreshLoadMoreListener(this);
        // Pull-to-refresh is off, so the refresh listener only serves load-more.
        refresh_layout?.setEnableRefresh(false);
        personalHomePageAdapter.setOnItemChildClickListener(this);
        personalHomePageAdapter.setOnItemClickListener(this);
        initPopupWindow()
        topAlpha();
    }

    fun topAlpha() {
        // scrollY lives in the closure and sums every dy since the listener was added, giving the
        // list's offset from the top.
        var scrollY = 0
        user_blog_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val topHeight = top_view_alpha.getMeasuredHeight()
                // Copies the header name into the title bar on each scroll event.
                tv_user_name2.text = tv_user_name.text
                scrollY += dy
                var sum: Float;
                if (scrollY == 0) {
                    sum = 0f
                } else if (scrollY >= topHeight) {
                    sum = 1f
                } else {
                    sum = scrollY / topHeight.toFloat()
                }
                top_view_alpha.alpha = sum;
                tv_user_name2.alpha = sum;
            }
        })
    }

    override fun getData() {
        // pageNo is inherited state that the base class advances for load-more.
        presenter.pageIndex(userId, pageNo)
    }

    override fun onUserDetail(pageNumber: Int, data: SquareList?) {
        val rows = data?.rows;
        // An absent data object counts the same as an empty rows list.
        if (rows.isNullOrEmpty()) {
            //数据为空
            if (pageNo == 1) {
                // An empty first page shows the empty text, clears the list and stops further
                // paging.
                emptyView.visibility = View.VISIBLE;
                personalHomePageAdapter.setNewData(null)
                refresh_layout?.setEnableLoadMore(false);
            } else {
                refresh_layout?.setEnableLoadMore(false);
                // A later empty page means the previous page was exactly full, so paging stops
                // here and the end footer is added.
                addNoMoreFooter();
            }
        } else {
            emptyView.visibility = View.GONE;
            if (pageNo == 1) {
                // Page 1 replaces the list and any later page appends to it.
                personalHomePageAdapter.setNewData(rows)
            } else {
                personalHomePageAdapter.addData(rows);
            }
            // A page shorter than 10 rows is taken as the last one; 7 rows, for example, stop
            // load-more and add the end footer.
            if (rows.size < 10) {
                refresh_layout?.setEnableLoadMore(false)
                addNoMoreFooter();
            }
        }
    }

    fun addNoMoreFooter() {
        // Each call inflates a new footer view, which is then added to the adapter's footers.
        val noMoreView = layoutInflater.inflate(R.layout.no_more_layout, null);
        personalHomePageAdapter.addFooterView(noMoreView)
    }

    override fun getAdapter(): BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder> {
        return personalHomePageAdapter;
    }

    override fun jumpDetail(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val rowsBean = adapter?.getItem(position) as SquareList.RowsBean;
        // Posts with invitationType 1 open InformationDetailActivity with request code 100; every
        // other type goes through the base class.
        if (rowsBean.invitationType == 1) {
            val intent = Intent(mContext, InformationDetailActivity::class.java);
            intent.putExtra("extra_blog_detail", rowsBean);
            startActivityForResult(intent, 100);
        } else {
            super.jumpDetail(adapter, position)
        }
    }

    override fun delSuccess() {
        super.delSuccess()
        val data = personalHomePageAdapter.data;
        // When the last post has been deleted, the end footer is dropped, the empty text is shown
        // and the fading title bar is hidden.
        if (data.isNullOrEmpty()) {
            personalHomePageAdapter.removeAllFooterView();
            emptyView.visibility = View.VISIBLE;
            top_view_alpha.visibility = View.GONE;
            tv_user_name2.visibility = View.GONE;
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this screen from ActivityUtil, matching the registration in findView.
        ActivityUtil.getInstance().finishActivity(this);
    }

    override fun getLayoutResId(): Int {
        return R.layout.personal_home_page_activity;
    }
}
