/*
 * Its presenter fetches the tags offered when posting, and its view receives them as a nullable
 * list.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.HotTag

interface PostTagContract {


    interface Presenter{
        fun getPostTag()
    }

    interface View: IView {
        fun onPostTag(data: List<HotTag>?)
    }
}
