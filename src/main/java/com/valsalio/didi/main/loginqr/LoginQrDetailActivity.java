/*
 * Shows a static detail page for QR login, opened through StartThisAct and closed by its close
 * button. changeTheme picks the theme before super.onCreate, so the layout inflated afterwards
 * uses it. ButterKnife.bind attaches the close-button click handler through the generated binding
 * class.
 */
package com.valsalio.didi.main.loginqr;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.UIUtils;
import com.gyf.immersionbar.ImmersionBar;

public class LoginQrDetailActivity extends AppCompatActivity {

    public static void StartThisAct(Activity context) {
        context.startActivity(new Intent(context, LoginQrDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views inflated later, so it must run before super.onCreate and
        // setContentView.
        changeTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_qr_detail);
        ButterKnife.bind(this);
        // Uses the status bar placeholder view from the layout, with light status bar text.
        ImmersionBar.with(this).statusBarView(findViewById(com.didi.message.R.id.status_bar_view)).statusBarDarkFont(false).init();
    }

    @OnClick(R.id.login_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_close:
                finish();
                break;
        }
    }

    /**
     * On Android 10 and later, app-level night mode is forced off. If the stored preference says
     * to follow the system, dark system mode selects AppTheme and light mode selects WhiteTheme,
     * and the choice is saved with SpUtil.setWhiteTheme. Otherwise, and on older versions, the
     * stored SpUtil.getTheme flag decides: true gives WhiteTheme, false gives AppTheme.
     */
    private void changeTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (SpUtil.getSystemTheme()) {
                if (UIUtils.getDarkModeStatus(this)) {
                    SpUtil.setWhiteTheme(false);
                    setTheme(R.style.AppTheme);
                } else {
                    SpUtil.setWhiteTheme(true);
                    setTheme(R.style.WhiteTheme);
                    // The white theme needs a light status bar, so the system draws dark icons on
                    // it.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                if (SpUtil.getTheme()) {
                    setTheme(R.style.WhiteTheme);
                } else {
                    setTheme(R.style.AppTheme);
                }
            }
        } else {
            //判断主题
            if (SpUtil.getTheme()) {
                setTheme(R.style.WhiteTheme);
            } else {
                setTheme(R.style.AppTheme);
            }
        }
    }
}
