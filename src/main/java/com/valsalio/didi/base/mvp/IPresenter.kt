/*
 * Contract for binding a presenter to a view and releasing it.
 */
package com.valsalio.didi.base.mvp

interface IPresenter<V : IView> {

    fun attachView(view: V)

    fun detachView()
}
