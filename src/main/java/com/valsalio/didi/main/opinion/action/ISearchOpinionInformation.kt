/*
 * Screen contract whose single callback receives a possibly null SearOpinionInformationBean
 * result.
 */
package com.valsalio.didi.main.opinion.action

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.SearOpinionInformationBean

interface ISearchOpinionInformation: IView {
    fun callBack(data: SearOpinionInformationBean?)
}
