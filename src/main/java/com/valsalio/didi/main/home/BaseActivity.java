/*
 * Base screen for the app's activities, built around a presenter and the BaseView callbacks.
 * Before the window exists it applies the stored language to the base context and picks a theme.
 * onCreate then runs a fixed setup order that subclasses fill in: layout, presenter, views, title
 * bar, data and events. It also registers the activity with ActivityManagerUtil. Presenters and
 * observers report through showError and onErrorCode, which close the loading dialog and show
 * toasts. onDestroy undoes the setup: it detaches the presenter, unregisters EventBus, cancels
 * toasts and deregisters the activity.
 */
package com.valsalio.didi.main.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.utils.ActivityManagerUtil;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.EventBusUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.utils.UIUtils;
import com.valsalio.didi.view.TitleBarView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity implements BaseView {
    protected final String TAG = getClass().getSimpleName();
    
    protected P mPresenter;
    public TitleBarView mTitleBar;
    public Context mContext;
    public Dialog dialog;
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language from SpUtil is wrapped into the base context here, so every resource
        // resolved later by this activity uses that locale.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SpUtil.getAppLanguage()));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView, otherwise the already
        // inflated window would keep the old theme.
        changeTheme();
        super.onCreate(savedInstanceState);
        mContext = this;
        // onDestroy unregisters only if this still returns true, so an override must return the
        // same value for the whole lifetime.
        if (isRegisterEventBus())
            EventBusUtil.register(this);
        setContentView(getLayoutId());
        // The presenter is created after the layout is set and before the init hooks, so initView,
        // initData and initEvent can already use mPresenter.
        mPresenter = createPresenter();
        initView();
        initTitleBar();
        initData();
        initEvent();

        ActivityManagerUtil.getInstance().addActivity(new WeakReference<>(this));

    }

    /**
     * 切换主题
     */
    protected void changeTheme(){
        // From Android 10 on, when the follow-system flag is set, the theme follows the system
        // dark mode and the choice is written back with setWhiteTheme. Otherwise the stored
        // preference decides, with true meaning WhiteTheme and false meaning AppTheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
//            默认配置跟随系统
            if (SpUtil.getSystemTheme()){
                if (UIUtils.getDarkModeStatus(this)){
//                    黑色
                    SpUtil.setWhiteTheme(false);
                    setTheme(R.style.AppTheme);
                }else{
//                    白色
                    SpUtil.setWhiteTheme(true);
                    setTheme(R.style.WhiteTheme);
                }
            }else{
                if (SpUtil.getTheme()){
//                    白色
                    setTheme(R.style.WhiteTheme);
                }else{
//                    黑色
                    setTheme(R.style.AppTheme);
                }
            }
        }else{
            if (SpUtil.getTheme()){
//                    白色
                setTheme(R.style.WhiteTheme);
            }else{
//                    黑色
                setTheme(R.style.AppTheme);
            }
        }
    }

    /**
     * 绑定Presenter
     */
    protected abstract P createPresenter();

    /**
     * 绑定视图id
     *
     * @return layoutId
     */
    protected abstract int getLayoutId();

    /**
     * Subclasses override this to return true to be registered with EventBus in onCreate and
     * unregistered in onDestroy.
     */
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * 初始化View
     */
    protected abstract void initView();
    
    /**
     * 初始化TitleBar
     */
    protected abstract void initTitleBar();
    
    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    public void showToast(final String msg) {
        // Empty messages are dropped without a toast. msg itself must not be null.
        if (msg.isEmpty()){
            return;
        }
        ToastUtil.show(this, msg);
    }

    /**
     * Deliberately empty, so the dialog appears only through an explicit showLoadingDialog, while
     * hideLoading still closes it.
     */
    @Override
    public void showLoading() {}

    @Override
    public void showError(String msg) {
        closeLoadingDialog();
        if (!msg.isEmpty())
            showToast(msg);
    }

    @Override
    public void onErrorCode(BaseResponse response) {
        // "100000" matches the NETWORK_ERROR code that BaseObserver puts into its synthetic
        // responses. Either branch, or both, may call showError, each closing the dialog first.
        if (response.getCode().equals("100000")) {
            showError(MainApp.getContext().getString(R.string.Universal_0156));
        }
        if (!response.getMsg().isEmpty()) {
            showError(response.getMsg());
        }
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

    /**
     * 取消加载框
     */
    public void closeLoadingDialog() {
        // Safe to call when no dialog was ever built or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // The dialog is built once and reused. The back key can cancel it, but a touch outside
        // cannot.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.DialogStyleTransparent);
            View view = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }
    
    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance of cls already in the task: the activities
     * above it are finished and it gets the intent through onNewIntent. The plain startActivity
     * overloads add no such flags.
     */
    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
    
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        ToastUtil.cancel();

        ActivityManagerUtil.getInstance().removeActivity(new WeakReference<>(this));
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
