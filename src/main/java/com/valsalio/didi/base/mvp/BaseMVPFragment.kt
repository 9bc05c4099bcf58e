/*
 * Fragment base that creates its presenter in initData and attaches itself as the view V.
 */
package com.valsalio.didi.base.mvp

import com.valsalio.didi.base.BaseFragment

abstract class BaseMVPFragment<V : IView, P : IPresenter<V>> : BaseFragment(), IView {

    protected lateinit var presenter: P

    fun isPresenterInitialized() = ::presenter.isInitialized

    override fun initData() {
        presenter = createPresenter()
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        // The presenter stays unset if initData never ran, and reading it then would throw.
        if (isPresenterInitialized()) {
            presenter.detachView()
        }
        super.onDestroy()
    }

    abstract fun createPresenter(): P
}
