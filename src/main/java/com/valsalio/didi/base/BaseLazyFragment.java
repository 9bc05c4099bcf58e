package com.valsalio.didi.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.valsalio.didi.R;
import com.valsalio.didi.base.mvp.BasePresenter;
import com.valsalio.didi.base.mvp.IView;

/**
 * MVP fragment for pager tabs. The view is inflated once and kept. initView runs first, then
 * initData creates and attaches the presenter. Loading is deferred: the subclasses check
 * isLazyLoad / isFirstLoad when they become visible (onResume) and clear the flags; a fragment
 * that turned lazy loading off before its view was created gets loadData right after initData.
 * initCustomView runs last.
 */
public abstract class BaseLazyFragment<V extends IView, P extends BasePresenter<V>> extends Fragment implements IView {

    public Context mContext;
    protected P presenter;
    private View rootView;
    private boolean lazyLoad = true;
    private boolean firstLoad = true;
    private QMUITipDialog loadingDialog;

    public abstract int getLayoutResId();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    public abstract void loadData();

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    public void initData() {
        presenter = createPresenter();
        // Unchecked: each subclass implements its own V.
        presenter.attachView((V) this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initData();
        if (!lazyLoad) {
            loadData();
        }
        initCustomView(view);
    }

    /** Hook for extra view setup, run last when the view is created. */
    public void initCustomView(View view) {
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        dismissLoadingDialog();
        super.onDestroy();
    }

    public P getPresenter() {
        return presenter;
    }

    public boolean isPresenterInitialized() {
        return presenter != null;
    }

    public Context getMContext() {
        return mContext;
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void showLoadingDialog() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(mContext)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(mContext.getString(R.string.Universal_0026))
                    .create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    /** Opens the given activity from this fragment. */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(requireContext(), cls));
    }
}
