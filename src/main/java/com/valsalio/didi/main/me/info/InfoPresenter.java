/*
 * Updates the signed-in user's avatar and gender on the server and mirrors each change into the
 * user record cached through SpUtil. An avatar change takes two chained requests: upLoadHeadPhoto
 * sends the image file, then its success handler calls setHeadImg with the returned path, and only
 * that second success tells the view. Both success paths replace the stored access token with the
 * one in the response.
 */
package com.valsalio.didi.main.me.info;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.main.login.LoginBean;
import com.valsalio.didi.model.UploadImageBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class InfoPresenter extends BasePresenter<InfoContract.View> implements InfoContract.Presenter {

    @Override
    public void upLoadHeadPhoto(String path) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and carries the file's own name, so a path ending in a.jpg is
        // sent as a.jpg.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        addSubscribe(create(ApiService.class).sendReqUploadFileHead(filePart), new BaseObserver<UploadImageBean>(getView()) {
            @Override
            public void onSuccess(UploadImageBean s) {
                // The new path is saved locally before the server is told to use it, and
                // setHeadImg saves it again on its own success.
                UserBean userBean = SpUtil.readUserBean();
                userBean.setHeadImg(s.getPath());
                SpUtil.writeUserBean(userBean);
                setHeadImg(s.getPath(), "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The view gets an empty message here; a failure of the follow-up setHeadImg
                // request never reaches failure.
                Objects.requireNonNull(getView()).failure("");
            }
        });
    }

    @Override
    public void sendSetSex(int sex) {
        // The gender goes out as text, so 1 is sent as "1"; errors are left to BaseObserver.
        addSubscribe(create(ApiService.class).sendReqSetSex(sex + ""), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                SpUtil.setAccessToken(loginBean.getAccessToken());
                UserBean userBean = SpUtil.readUserBean();
                userBean.setGender(sex);
                SpUtil.writeUserBean(userBean);

                Objects.requireNonNull(getView()).setSexSuccess();
            }
        });
    }

    public void setHeadImg(String path, String beltTheme) {
        addSubscribe(create(ApiService.class).sendReqSetHeadIcon(path, beltTheme), new BaseObserver<LoginBean>(getView()) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // A fresh timestamp is stored as the head image signature tag, so a new value is
                // written on every successful change even when the path is the same.
                SpUtil.setHeadImgSignatureTag(System.currentTimeMillis() + "");
                SpUtil.setAccessToken(loginBean.getAccessToken());
                UserBean userBean = SpUtil.readUserBean();
                userBean.setHeadImg(path);
                SpUtil.writeUserBean(userBean);

                Objects.requireNonNull(getView()).upLoadHeadPhotoSuccess(path);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
