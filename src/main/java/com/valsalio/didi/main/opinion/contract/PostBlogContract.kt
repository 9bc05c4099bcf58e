/*
 * Its presenter sends a new post as a set of OkHttp RequestBody values, and its view receives the
 * untyped response.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView

import okhttp3.RequestBody

interface PostBlogContract {


    interface Presenter{
        /**
         * articleId and all six share fields are nullable, so a post that is not a share can omit
         * them. Content, origin, poster, authority, labels, type and picture URLs must always be
         * supplied.
         */
        fun postBlog(articleId:RequestBody?,content:RequestBody,origin:RequestBody,poster:RequestBody,limitsOfAuthority:RequestBody,invitationLabelIds:RequestBody,
                     invitationLabelName:RequestBody,invitationType:RequestBody,picUrls:RequestBody,picShortUrls:RequestBody,shareType:RequestBody?,shareId:RequestBody?,
                     shareTitle:RequestBody?,shareContent:RequestBody?,shareUrl:RequestBody?,shareImg:RequestBody?)
    }

    interface View: IView {
        fun onPostBlog(data: Any?)
    }
}
