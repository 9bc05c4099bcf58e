/*
 * Shows a first-run guide as a ViewPager of three NewGuidePageItemView pages, built from
 * index-aligned resource and text lists, with a button on the last page only. Before any view is
 * inflated, the activity applies the stored language in attachBaseContext and picks a light or
 * dark theme in changeTheme. Pressing the last page's button saves an app language based on the
 * device's first language, falling back to "en". It then shows the service agreement dialog, and
 * RegisterAccountActivity starts only once that dialog is dismissed.
 */
package com.valsalio.didi.main.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.I18NUtils;
import com.valsalio.didi.utils.ServiceAgreementHelper;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.UIUtils;
import com.valsalio.didi.view.WebViewAlertDialog;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity {


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the language saved in SpUtil, so resources this activity
        // loads, including its layout, resolve in that locale from the start.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SpUtil.getAppLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageView(GuidePageActivity.this, null);
        // Runs before super.onCreate and setContentView so the chosen theme is already in place
        // when the framework and the layout build their views.
        changeTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        initView();
    }

    protected void initView() {
        final ViewPager mBanner = findViewById(R.id.guide_page_vp);
        Handler handle = new Handler();
        // A Handler created on the main thread queues this work until onCreate has returned and
        // the current message has finished, so the ViewPager has no adapter until then.
        handle.post(new Runnable() {
            @Override
            public void run() {
                mBanner.setAdapter(new ViewsPagerAdapter(getGuidePageImage()));
            }
        });
    }

    private List<View> getGuidePageImage() {
        List<Integer> resource = getItemImageResources();
        List<Integer> topResource = getTopResources();
        List<Integer> textResource = getTextResources();
        List<Integer> dotResource = getDotResources();
        List<Integer> guideBg = getParentResources();
        List<String> titles = getTitleTexts();
        List<String> keywords = getKeywordTexts();
        List<View> mViewList = new ArrayList<>();
        // With the page count at 3, this loop builds pages 0 and 1. Every other list must have at
        // least as many entries as the count list, or get throws IndexOutOfBoundsException.
        for (int index = 0; index < resource.size() - 1; index++) {
            NewGuidePageItemView mGuideItemView = new NewGuidePageItemView(this);
            // INVISIBLE hides the button but keeps its space in the layout, while the dot stays
            // visible on every page before the last.
            mGuideItemView.getGuideButton().setVisibility(View.INVISIBLE);
            mGuideItemView.getivGuideDot().setVisibility(View.VISIBLE);
            // All lists are read at the same index, so page i shows entry i of each, in the
            // argument order of NewGuidePageItemView.setResource with the background last.
            mGuideItemView.setResource(topResource.get(index), textResource.get(index), dotResource.get(index),titles.get(index), keywords.get(index),guideBg.get(index));
            mViewList.add(mGuideItemView);
        }

        // Index 2 for three entries: the last page is built on its own because it alone shows the
        // button and gets the click listener.
        int index = resource.size() - 1;
        NewGuidePageItemView mGuideItemView = new NewGuidePageItemView(this);
        mGuideItemView.setResource(topResource.get(index), textResource.get(index), dotResource.get(index),titles.get(index), keywords.get(index),guideBg.get(index));
        mGuideItemView.getGuideButton().setVisibility(View.VISIBLE);
        // GONE removes the dot from the layout entirely on the last page.
        mGuideItemView.getivGuideDot().setVisibility(View.GONE);
        //最后一页的按钮点击：设置语言后进入登录
        mGuideItemView.setGuidePageButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 手机默认语言
                String locale = SpUtil.getFirstLanguageStr();
                Logger.d("设置语言：","-系统语言-"+locale);
                // Written before the branch, so the flag becomes false whichever language ends up
                // saved.
                SpUtil.setFirstTimeLogin(false);
                // A locale accepted here is saved as is with the other-language flag false, and
                // any other locale is saved as "en" with the flag true. Both branches then read
                // the language back from SpUtil, apply it to the application context and call
                // startLogin.
                if (I18NUtils.isFilterlLanguage(locale)) {
                    Log.d("设置语言：", "" + locale);
                    SpUtil.setAppLanguage(locale);
                    SpUtil.setIsOtherLanguage(false);
                    AppLanguageUtils.changeAppLanguage(MainApp.getContext(), SpUtil.getAppLanguage());
                    startLogin();
                } else {
                    //不支持的语言， 设置英文
                    Log.d("设置语言：", "其他-" + locale);
                    SpUtil.setAppLanguage("en");
                    SpUtil.setIsOtherLanguage(true);
                    AppLanguageUtils.changeAppLanguage(MainApp.getContext(), SpUtil.getAppLanguage());
                    startLogin();
                }
            }
        });
        mViewList.add(mGuideItemView);
        return mViewList;
    }

    /**
     * Navigation lives in the dismiss listener, so however the agreement dialog is closed,
     * RegisterAccountActivity opens and finish() drops this activity from the back stack.
     */
    private void startLogin() {
        WebViewAlertDialog dialog = new WebViewAlertDialog(this, ServiceAgreementHelper.Companion.getUserServiceAgreementUrl());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startActivity(new Intent(GuidePageActivity.this, RegisterAccountActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Only the size of this list is read; it sets how many guide pages are built.
     */
    private List<Integer> getItemImageResources() {
        List<Integer> itemImage = new ArrayList<>();
        itemImage.add(R.mipmap.icon_guid_1);
        itemImage.add(R.mipmap.icon_guid_1);
        itemImage.add(R.mipmap.icon_guid_1);
        return itemImage;
    }

    /**
     * Top images per page, index-aligned with the dot, background, title and keyword lists, so
     * adding a page means adding an entry to each of them.
     */
    private List<Integer> getTopResources() {
        List<Integer> mList = new ArrayList<>();
        mList.add(R.mipmap.icon_guid_1);
        mList.add(R.mipmap.icon_guid_2);
        mList.add(R.mipmap.icon_guid_3);
        return mList;
    }

    private List<Integer> getTextResources() {
        List<Integer> mList = new ArrayList<>();
        mList.add(R.mipmap.ic_guide_text_1);
        mList.add(R.mipmap.ic_guide_text_2);
        mList.add(R.mipmap.ic_guide_text_3);
        return mList;
    }
    private List<Integer> getDotResources() {
        List<Integer> mList = new ArrayList<>();
        mList.add(R.mipmap.guid_dian1);
        mList.add(R.mipmap.guid_dian2);
        mList.add(R.mipmap.guid_dian1);
        return mList;
    }
    private List<Integer> getParentResources() {
        List<Integer> mList = new ArrayList<>();
        mList.add(R.mipmap.guid_bg1);
        mList.add(R.mipmap.guid_bg2);
        mList.add(R.mipmap.guid_bg3);
        return mList;
    }

    private List<String> getTitleTexts() {
        List<String> text = new ArrayList<>();
        text.add("All Messages Are Encrypted End-To-End");
        text.add("DiDimessage Wallet,Easily Manage Multi-Chain Assets");
        text.add("Explore DApp Start From Di+");
        return text;
    }


    private List<String> getKeywordTexts() {
        List<String> text = new ArrayList<>();
        text.add("security");
        text.add("convenience");
        text.add("exploration");
        return text;
    }



    private void showSetDialog(final String languageType) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_lanuage_set, null);
        final AlertDialog show = new AlertDialog.Builder(this).create();
        show.setCancelable(false);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                SpUtil.setAppLanguage("en");
                AppLanguageUtils.changeAppLanguage(MainApp.getContext(), SpUtil.getAppLanguage());
                startLogin();
            }
        });
        inflate.findViewById(com.didi.message.R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                SpUtil.setAppLanguage(languageType);
                AppLanguageUtils.changeAppLanguage(MainApp.getContext(), SpUtil.getAppLanguage());
                startLogin();
            }
        });
        show.setView(inflate);
        show.show();
    }

    /**
     * On API 29 and above with the follow-system setting on, the current dark-mode status picks
     * the theme and is written back: dark gives AppTheme and setWhiteTheme(false), light gives
     * WhiteTheme and true. Otherwise, and on older versions, the stored choice picks WhiteTheme
     * when true and AppTheme when false.
     */
    protected void changeTheme() {
        if (Build.VERSION.SDK_INT >= 29) {
            //获取系统深色模式
            if (SpUtil.getSystemTheme()) {
                //如果当前设置应用浅色跟随系统深色模式， 获取系统深色模式
                if (UIUtils.getDarkModeStatus(this)) {
                    SpUtil.setWhiteTheme(false);
                    setTheme(R.style.AppTheme);
                } else {
                    //当前系统是浅色模式下，切换本地浅色主题
                    SpUtil.setWhiteTheme(true);
                    setTheme(R.style.WhiteTheme);
                }
            } else {
                if (SpUtil.getTheme()) {
                    setTheme(R.style.WhiteTheme);
                } else {
                    setTheme(R.style.AppTheme);
                }
            }

        } else {
            if (SpUtil.getTheme()) {
                setTheme(R.style.WhiteTheme);
            } else {
                setTheme(R.style.AppTheme);
            }
        }
    }

}
