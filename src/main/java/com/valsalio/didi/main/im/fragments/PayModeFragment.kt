/*
 * Frameless dialog listing the user's account balances for a payment of a given total, so one that
 * covers it can be chosen. It shares the activity-scoped PayViewModel: accountBalances fills the
 * list, and setSelectAccount carries the choice back out. Back and outside touches do not close
 * it; only the close icon or a valid pick does.
 */
package com.valsalio.didi.main.im.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.main.im.adapter.PayModeAdapter
import com.valsalio.didi.main.im.message.PayViewModel
import com.valsalio.didi.model.AccountBalance
import com.valsalio.didi.utils.BigDecimalUtl

class PayModeFragment(): DialogFragment(),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Payment total read from the arguments in onCreate; accounts are compared against it.
     */
    private var _inputTotalAmount: Double = 0.0
    private var payViewModel: PayViewModel? = null
    private var payModeAdapter: PayModeAdapter? = null

    // The total goes into the arguments, which the system keeps when it recreates the dialog.
    constructor(inputTotalAmount: Double) : this() {
        arguments = Bundle().apply { putDouble("inputTotalAmount", inputTotalAmount) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was built without arguments.
        _inputTotalAmount = requireArguments().getDouble("inputTotalAmount")
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.loadingDialog);
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_pay_mode, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val imageView = view!!.findViewById<ImageView>(R.id.imageView5)
        imageView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismissAllowingStateLoss()
            }

        })

        // Get the ViewModel.
        payViewModel = ViewModelProvider(requireActivity()).get(PayViewModel::class.java)
        // Rebuilds the adapter on each list update. Accounts that cover the total get itemType 1
        // and go to the front; the rest get itemType 2 and go to the end.
        payViewModel?.accountBalances?.observe(viewLifecycleOwner, Observer { list ->

            if(list != null) {

                val accountBalances = mutableListOf<AccountBalance>()

                for(account in list) {

                    // Only the account whose name matches the ViewModel's current selection stays
                    // checked.
                    val selectAccount = payViewModel?.selectAccount?.value

                    account.isChecked = false
                    if (account.accountName == selectAccount?.accountName) {
                        account.isChecked = true
                    }
                    // The balance is rounded to 8 places first, and the test is >=, so an exact
                    // match covers the total.
                    val roundedBalance = BigDecimalUtl.round(account.amount, 8).toDouble()
                    if(roundedBalance >= _inputTotalAmount) {
                        account.itemType = 1
                        // Inserting at index 0 reverses the covering accounts: with a total of 3
                        // and A 5, B 1, C 7, the list becomes C, A, B.
                        accountBalances.add(0, account)
                    }
                    else {
                        account.itemType = 2
                        accountBalances.add(accountBalances.size, account)
                    }
                }

                payModeAdapter = PayModeAdapter(accountBalances)
                payModeAdapter?.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerView))
                payModeAdapter?.setOnItemClickListener(this)
            }
        })

    }

    /**
     * Clears every checkmark on any click. Only an itemType 1 row is then checked, stored in the
     * ViewModel and closes the dialog; a short row leaves the dialog open.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = payModeAdapter?.getItem(position)
        if(item != null) {

            payModeAdapter?.data?.forEach{
                it.isChecked = false
            }

            if(item.itemType == 1) {
                item.isChecked = true
                payViewModel?.setSelectAccount(item)
                dismissAllowingStateLoss()
            }
        }
    }
}
