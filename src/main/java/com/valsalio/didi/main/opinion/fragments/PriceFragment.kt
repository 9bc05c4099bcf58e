/*
 * Inflates fragment_price and sets up no views or data.
 */
package com.valsalio.didi.main.opinion.fragments

import android.os.Bundle
import android.view.View
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseFragment

class PriceFragment : BaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_price
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}
    override fun initData() {}
}
