/*
 * Activity base that builds its presenter in initData and attaches itself as the view, then
 * detaches it in onDestroy before the superclass runs.
 */
package com.valsalio.didi.base.mvp

import com.valsalio.didi.base.BaseActivity

abstract class BaseMVPActivity<V : IView, P : IPresenter<V>> : BaseActivity(), IView {

    // Read as `presenter` and as getPresenter(); the getter carries another JVM name.
    @get:JvmName("presenterValue")
    lateinit var presenter: P
        protected set

    fun getPresenter(): P = presenter

    override fun initData() {
        super.initData()
        presenter = createPresenter()
        // The subclass must itself implement V for this cast to hold.
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    abstract fun createPresenter(): P
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
