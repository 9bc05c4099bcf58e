package com.valsalio.didi.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.valsalio.didi.R;
import com.valsalio.didi.utils.ActivityUtil;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.UIUtils;

/**
 * Base of the plain (non-MVP) screens: applies the saved language and theme, inflates
 * getLayoutResId(), then runs initStatusBar, initView and initData in that order. The activity is
 * kept in ActivityUtil's stack from onCreate to onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();

    public Context mContext;
    private Toolbar toolbar;
    private QMUITipDialog loadingDialog;
    private boolean showFloat = true;

    public abstract int getLayoutResId();

    public abstract void initView();

    public void initData() {
    }

    /** Hook for screens that colour or hide the status bar; runs after the layout is set. */
    public void initStatusBar() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SpUtil.getAppLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are inflated.
        changeTheme();
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityUtil.getInstance().addActivity(this);
        setContentView(getLayoutResId());
        initStatusBar();
        initView();
        initData();
    }

    protected void changeTheme() {
        boolean white;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SpUtil.getSystemTheme()) {
            // Following the system: store the matching choice so the rest of the app reads it.
            white = !UIUtils.getDarkModeStatus(this);
            SpUtil.setWhiteTheme(white);
        } else {
            white = SpUtil.getTheme();
        }
        setTheme(white ? R.style.WhiteTheme : R.style.AppTheme);
    }

    public Context getMContext() {
        return mContext;
    }

    public String getResourcesString(int resId) {
        return getResources().getString(resId);
    }

    /** The layout's R.id.toolbar (bound by initToolbar, else looked up), or null without one. */
    public Toolbar getToolbar() {
        if (toolbar == null) {
            View view = findViewById(R.id.toolbar);
            if (view instanceof Toolbar) {
                toolbar = (Toolbar) view;
            }
        }
        return toolbar;
    }

    /**
     * Binds the layout's R.id.toolbar as the action bar, with the title and the navigation icon;
     * the navigation icon closes the screen. isWhite writes the title in white.
     */
    public void initToolbar(boolean isWhite, int titleResId, int setDrawable) {
        initToolbar(isWhite, titleResId == 0 ? "" : getString(titleResId), setDrawable);
    }

    public void initToolbar(boolean isWhite, CharSequence title, int setDrawable) {
        View view = findViewById(R.id.toolbar);
        if (!(view instanceof Toolbar)) {
            setTitle(title);
            return;
        }
        toolbar = (Toolbar) view;
        toolbar.setTitle(title);
        if (isWhite) {
            toolbar.setTitleTextColor(Color.WHITE);
        }
        setSupportActionBar(toolbar);
        if (setDrawable != 0) {
            toolbar.setNavigationIcon(setDrawable);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /** findViewById for views the layout must have: a missing id throws instead of giving null. */
    public <T extends View> T findViewByIdNoNull(int id) {
        T view = findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("No view with id " + getResources().getResourceName(id) + " in " + TAG);
        }
        return view;
    }

    public boolean isShowFloat() {
        return showFloat;
    }

    /** Screens that must not be covered by a minimised call's floating window pass false. */
    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.Universal_0026));
    }

    public void showLoadingDialog(CharSequence tipWord) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(tipWord)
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

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (disposables != null) {
            disposables.dispose();
        }
        ActivityUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Keeps the link that opened this screen (if any) as the deep link, with its invite and
     * activity codes, for the registration and burying-point requests that read them; while no
     * link is stored, "no_link" marks that there is nothing to report.
     */
    public void getFireBaseUrl() {
        android.net.Uri uri = getIntent() == null ? null : getIntent().getData();
        if (uri == null || uri.isOpaque()) {
            if (android.text.TextUtils.isEmpty(SpUtil.getDeepLink())) {
                SpUtil.setDeepLink("no_link");
            }
            return;
        }
        SpUtil.setDeepLink(uri.toString());
        String inviteCode = uri.getQueryParameter("i");
        if (inviteCode != null && !inviteCode.isEmpty()) {
            SpUtil.setDeepLinkInviteCode(inviteCode);
        }
        String activityCode = uri.getQueryParameter("a");
        if (activityCode != null && !activityCode.isEmpty()) {
            SpUtil.setDeepLinkActivityCode(activityCode);
        }
    }

    /** Replaces the screen title that initToolbar set. */
    public void setTextStr(int titleResId) {
        Toolbar bar = getToolbar();
        if (bar != null) {
            bar.setTitle(titleResId);
        } else {
            setTitle(titleResId);
        }
    }

    private io.reactivex.disposables.CompositeDisposable disposables;

    /** Keeps a request's subscription, so that it is disposed when the screen is destroyed. */
    public void setDisposableObserver(io.reactivex.disposables.Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /** The options menu resource of the screen, or 0 for none. */
    public int menu() {
        return 0;
    }

    /** Runs right after menu() is inflated, e.g. to style its items. */
    public void afterMenus(Menu menu) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu() != 0) {
            getMenuInflater().inflate(menu(), menu);
            afterMenus(menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Shows the loading dialog; cancelable says whether back or an outside tap may close it. */
    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
        }
    }
}
