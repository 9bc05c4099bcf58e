/*
 * Full-screen screen that shows one message's text for reading and copying. onCreate sets the
 * layout, then initView adds a tap detector and initData renders the intent's content either as
 * markdown or as selectable plain text with underline-free links. Taps and back close it, except
 * that a tap over a selection first clears the selection. In plain text, link taps go to loadUrl,
 * which parses share links with parseUrl and opens a group page, a user page or a web page.
 * Callers start it through showText.
 */
package com.valsalio.didi.main.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.utils.Helper;
import com.valsalio.didi.view.LinkClickListener;
import com.valsalio.didi.view.LinkTextViewMovementMethod;
import com.valsalio.didi.view.NoUnderlineSpan;
import com.valsalio.didi.view.markdown.MarkDownTextView;

/**
 * 复制消息Activity
 */

public class CopyBigTextActivity extends Activity {

    private MarkDownTextView mTvBigText;
    /**
     * True when setContentText returned 1. Markdown text is never made selectable, and any tap on
     * it closes the screen.
     */
    private boolean isMarkDown = false;
    /**
     * Records that the last window touch cleared a selection, so the next touch resets it instead
     * of closing the screen.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.copy_big_text_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        initData();
    }


    public void initView() {
        mTvBigText = findViewById(R.id.tv_big_text);

        // Times each press. A down then up within 800 ms counts as a tap, for example 300 ms. A
        // 1200 ms press is left to the text view for selection.
        mTvBigText.setOnTouchListener(new View.OnTouchListener() {
            long mDownTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:

                        long mUpTime = System.currentTimeMillis();
                        long moveTime = mUpTime - mDownTime;

                        if (moveTime < 800) {
                            boolean hasSelection = mTvBigText.hasSelection();
                            // Setting the text to its plain string clears the selection and also
                            // drops its spans. So a tap first dismisses a selection, and only a
                            // tap with nothing selected closes the screen.
                            if (!isMarkDown && hasSelection){
                                mTvBigText.setText(mTvBigText.getText().toString());
                            }else {
                                closeByAni();
                            }
                        }
                        break;
                }
                // Returning false lets the text view receive the event as well, so selection
                // handles and the link movement method keep working.
                return false;
            }
        });

    }

    public void initData() {
        final Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        // parseMode is read before content_top. showText fills only content_top, so parseMode is
        // used only when some other caller set it.
        String content_top = intent.getStringExtra("parseMode");
        if (content_top == null) {
            content_top = intent.getStringExtra("content_top");
        }

        mTvBigText.setTextColor(getResources().getColor(R.color.color_181e24));
        isMarkDown = mTvBigText.setContentText(content, content_top, "") == 1;

        if (!isMarkDown) {
            // Selection and link handling below apply to plain text only; markdown skips them.
            mTvBigText.setTextIsSelectable(true);
            try {
                //去掉URLSpan下划线
                URLSpan[] spans = mTvBigText.getUrls();
                Spannable span = null;
                if (mTvBigText.getText() instanceof Spannable) {
                    span = (Spannable) mTvBigText.getText();
                    for (URLSpan urlSpan : spans) {
                        String url = urlSpan.getURL();
                        if (!content.contains(url)) {
                            url = url.replace("http", "https");
                        }
                        if (!content.contains(url)) {
                            url = url.replace("https://", "");
                        }
                        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
                        // If the url is still not found, indexOf returns -1 and setSpan throws.
                        // The catch then stops marking the remaining links.
                        span.setSpan(noUnderlineSpan, content.indexOf(url), content.indexOf(url) + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Link taps go through LinkTextViewMovementMethod instead of the default handling.
            // onLinkClick returns true for every url, including empty ones, but only non-empty
            // urls are opened.
            mTvBigText.setLinksClickable(false);
            mTvBigText.setMovementMethod(new LinkTextViewMovementMethod(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String url) {
                    if (!TextUtils.isEmpty(url)) {

                        Logger.d("点击url", "点击url===>" + url + "\n" + mTvBigText.getLinksClickable());

                        loadUrl(CopyBigTextActivity.this, url);

                    }
                    return true;
                }

                @Override
                public boolean onLongLinkClick(String url) {
                    return false;
                }
            }));
        }

    }

    @Override
    protected void onStart() {
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.acitivty_push_right_out);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles touches outside the text. With a selection, the first touch clears it and sets flag
     * to 1, the second resets flag to 0, and the third finishes. Without a selection, the first
     * touch finishes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMarkDown) {
            closeByAni();
        } else {
            if (mTvBigText.hasSelection() && flag == 0) {
                mTvBigText.setText(mTvBigText.getText().toString());
                flag++;
            } else {
                if (flag != 0) {
                    flag = 0;
                } else {
                    finish();
                }
            }
        }

        return true;
    }


    /**
     * Entry point for opening this screen. content_bottom is put in the intent, but initData does
     * not read it.
     */
    public static void showText(Activity activity, String content, String contentTop, String contentBottom) {
        Intent intent = new Intent(activity, CopyBigTextActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("content_top", contentTop);
        intent.putExtra("content_bottom", contentBottom);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_left_out);
    }

    void closeByAni() {
        finish();
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_left_out);
    }

    @Override
    public void onBackPressed() {
        closeByAni();
    }


    /**
     * Routing order: share-base group invites, then share-base personal invites, then "/#/s/" code
     * links, then "dailyCash/home" pages. Any other url opens in MyWebViewActivity.
     */
    private void loadUrl(Context mContext, String url) {

        boolean isShareUrl = !TextUtils.isEmpty(url) && url.startsWith(HttpUrl.share_base_url());

        if (isShareUrl && url.contains("invite/groups?")) {
            Logger.d("主页链接", "群");
            //如果包含群组标识，则为群组
            toGroupPage(mContext, url);
            return;
        } else if (isShareUrl && url.contains("invite/personal?")) {
            Logger.d("主页链接", "个人");
            //个人主页
            toUserPage(mContext, url);
            return;
        }

        // Reached for non-share urls, or for share urls without either invite path. The url is
        // non-empty here because onLinkClick checks it first.
        if (url.contains("/#/s/")){
            Helper.Companion.userAndGroupCodeJump(mContext,url);
            return;
        }

        if (url.contains("dailyCash/home")){
            Helper.Companion.openWebViewActivity(mContext,url);
            return;
        }

        Intent intent = new Intent(mContext, MyWebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * 解析url
     */
    private String[] parseUrl(String strURL) {
        // Returns the query split on "&", or null when the url has no "?", has more than one "?",
        // or has an empty query. Example: "a/invite/personal?userId=5&i=ab" gives ["userId=5",
        // "i=ab"].
        String arrSplit[] = null;

        String arrSplit_equal[] = strURL.split("[?]");

        if (arrSplit_equal.length == 2) {
            String strUrlParams = arrSplit_equal[1];
            if (!TextUtils.isEmpty(strUrlParams)) {
                arrSplit = strUrlParams.split("[&]");
            }
        }
        return arrSplit;
    }

    /**
     * 用户中心
     */
    private void toUserPage(Context mContext, String url) {
        String[] params = parseUrl(url);
        if (params != null && params.length > 0) {
            for (String param : params) {
                // A pair whose value contains "=" splits into more than two parts and is skipped.
                // Each matching pair acts on its own, so a url with both userId and i starts both
                // jumps.
                String equal[] = param.split("[=]");
                if (equal.length == 2 && equal[0].equals("userId")) {
                    PersonalHomePageActivity.Companion.start(mContext, equal[1]);
                }else if (equal.length == 2 && equal[0].equals("i")) {
                    try {
                        Helper.Companion.inviteCodeLogicalJump(mContext,equal[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 群中心
     */
    private void toGroupPage(Context context, String url) {
        String[] params = parseUrl(url);
        if (params != null && params.length > 0) {
            // An empty string marks a key that was not seen. For a repeated key the last value
            // wins.
            String groupId = "";
            String groupCode = "";
            String inviteCode = "";
            String gCode = "";

            for (String param : params) {
                String equal[] = param.split("[=]");

                if (equal.length == 2 && equal[0].equals("groupId")) {
                    groupId = equal[1];
                } else if (equal.length == 2 && equal[0].equals("groupCode")) {
                    groupCode = equal[1];
                } else if (equal.length == 2 && equal[0].equals("i")) {
                    inviteCode = equal[1];
                } else if (equal.length == 2 && equal[0].equals("g")) {
                    gCode = equal[1];
                }
            }

            // groupId together with groupCode opens the group detail. Otherwise both i and g must
            // be present, though only g is passed on.
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupCode)) {
                GroupChatDetailActivity.Companion.start(context, groupId, groupCode);
            }else if (!TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(gCode)) {
                Helper.Companion.groupCodeLogicalJump(context, gCode);
            }
        }
    }
}
