/*
 * Pairs the profile screen's callbacks for avatar upload, gender change and errors with the
 * presenter requests that trigger them.
 */
package com.valsalio.didi.main.me.info;

import com.valsalio.didi.base.mvp.IView;

public interface InfoContract {

    interface View extends IView {

        void upLoadHeadPhotoSuccess(String headImgUrl);

        void failure(String err);

        void setSexSuccess();

    }

    interface Presenter {

        void upLoadHeadPhoto(String path);

        void sendSetSex(int sex);
    }
}
