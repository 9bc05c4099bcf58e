package com.valsalio.didi.main.badges

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.message.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.model.ListBadgesTypeBean

/**
 * Fragment that shows badge groups in one list through MyBadgesAdapter. initView creates and binds
 * the adapter, and setData then appends one group per call.
 */
class MyBadgesFragment : BaseFragment() {

    var myBadgesAdapter: MyBadgesAdapter? = null
    var recylist: RecyclerView? = null
    private var sl: ArrayList<String> = ArrayList()

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recylist = rootView?.findViewById(R.id.my_badges_list)
        myBadgesAdapter = MyBadgesAdapter()
        // If rootView is null, recylist stays null and the adapter is bound to no list.
        myBadgesAdapter?.bindToRecyclerView(recylist)
    }

    fun setData(list: ListBadgesTypeBean) {
        // Calls made before initView are dropped, because the adapter does not exist yet.
        if (myBadgesAdapter != null) {
            myBadgesAdapter?.addData(list)
        }
    }

    override fun initData() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_badges
    }
}
