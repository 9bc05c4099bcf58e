/*
 * Puts text with links into a TextView, removes the underline from each detected link, and sends
 * link taps to loadUrl. loadUrl sorts links by content. Group and personal links on the share
 * domain go to toGroupPage or toUserPage, which read query parameters through parseUrl.
 * Invite-code and daily-cash links go to helper jumps, and any other link opens in the in-app web
 * view activity.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.utils.Helper;

public class SpannableUtil {


    public static final String shareDownloadPath = "dailyCash/shareDownload";

    /**
     * 解析文字内容中的链接，去掉下划线并处理点击
     *
     * @param contentTextView
     * @param content
     */
    public static void parseText(TextView contentTextView, String content) {
        // A null view or empty content leaves the view untouched.
        if (contentTextView != null && !TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
            try {
                // Only link spans that the TextView has already created are found. With none, the
                // array is empty and no underline is removed.
                URLSpan[] urls = contentTextView.getUrls();
                CharSequence text = contentTextView.getText();
                if (text instanceof Spannable) {
                    Spannable s = (Spannable) text;
                    for (URLSpan u : urls) {
                        String url = u.getURL();
                        if(content.indexOf(url) == -1){
                            url = url.replace("http", "https");
                        }
                        if(content.indexOf(url) == -1){
                            url = url.replace("https://", "");
                        }
                        // Only the first occurrence of the URL in the content is restyled. If no
                        // form is found, indexOf gives -1, setSpan throws, and the catch ends the
                        // loop for the remaining links.
                        s.setSpan(new NoUnderlineSpan(), content.indexOf(url),
                                content.indexOf(url) + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The movement method is set even if restyling failed, so links stay tappable. Taps go
            // to loadUrl with an empty title, and long presses return false.
            contentTextView.setMovementMethod(new LinkTextViewMovementMethod(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String url) {
                    loadUrl(contentTextView.getContext(), "", url);
                    return true;
                }

                @Override
                public boolean onLongLinkClick(String link) {
                    return false;
                }
            }));
        }
    }

    /**
     * 处理个人主页、群聊链接
     *
     * @param context
     * @param title
     * @param link
     */
    public static void loadUrl(Context context, String title, String link) {
        //处理url跳转
        //分享域名
        boolean isShareLink = !TextUtils.isEmpty(link) && link.startsWith(HttpUrl.share_base_url());
        // Only links starting with the share base URL count as share links. The group check runs
        // before the personal check, so a share link containing "invite/groups?" goes to the group
        // page.
        if (isShareLink && link.contains("invite/groups?")) {
            Logger.d("主页链接", "群");
            toGroupPage(context, link);
        } else if (isShareLink && link.contains("invite/personal?")) {
            Logger.d("主页链接", "个人");
            toUserPage(context, link);
        } else {
            //处理加群、注册用户链接 (/#/s/)
            if (link.contains("/#/s/")) {
                // Links containing "/#/s/" are passed whole to the helper's code jump.
                Helper.Companion.userAndGroupCodeJump(context, link);

            }else if (link.contains("dailyCash/home")) {
                Helper.Companion.openWebViewActivity(context,link);

            } else {
                // Every other link opens in MyWebViewActivity, passed under the "url" extra.
                Intent intent = new Intent(context, MyWebViewActivity.class);
                intent.putExtra("url", link);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Query parameters are returned only when the link has exactly one "?" followed by text. For
     * example, "x?a=1&b=2" gives ["a=1","b=2"]. "x?" and "x?a?b" both give null.
     */
    private static String[] parseUrl(String link) {
        String[] split = link.split("\\?");
        if (split.length == 2) {
            String params = split[1];
            if (!TextUtils.isEmpty(params)) {
                return params.split("&");
            }
        }

        return null;
    }

    private static void toUserPage(Context context, String link) {
        String[] paramList = parseUrl(link);
        if (paramList != null && paramList.length > 0) {
            for (String param : paramList) {
                // A pair must split into exactly two parts to be used. "userId=42" works, but
                // "userId=" or a value containing "=" is skipped.
                String[] keyValue = param.split("=");
                // Each matching parameter triggers its own jump, so a link with both userId and i
                // opens the user page and also runs the invite jump.
                if (keyValue.length == 2 && keyValue[0].equals("userId")) {
                    String value = keyValue[1];
                    PersonalHomePageActivity.Companion.start(context, value);
                }else if (keyValue.length == 2 && keyValue[0].equals("i")) {
                    String value = keyValue[1];
                    try {
                        // A failure in the invite jump is printed and does not stop the rest of
                        // the parameters.
                        Helper.Companion.inviteCodeLogicalJump(context,value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private static void toGroupPage(Context context, String link) {
        String[] paramList = parseUrl(link);
        if (paramList != null && paramList.length > 0) {
            String groupId = "";
            String groupCode = "";
            String i = "";
            String g = "";
            // If a key appears more than once, the last value wins.
            for (String param : paramList) {
                String[] keyValue = param.split("=");
                if (keyValue.length == 2 && keyValue[0].equals("groupId")) {
                    groupId = keyValue[1];
                } else if (keyValue.length == 2 && keyValue[0].equals("groupCode")) {
                    groupCode = keyValue[1];
                } else if (keyValue.length == 2 && keyValue[0].equals("i")) {
                    i = keyValue[1];
                } else if (keyValue.length == 2 && keyValue[0].equals("g")) {
                    g = keyValue[1];
                }
            }

            // groupId and groupCode together open the group chat directly. Otherwise i and g must
            // both be present, and only g is passed on, as in "?i=5&g=7", which jumps with "7".
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupCode)) {
                GroupChatDetailActivity.Companion.start(context, groupId,groupCode);
            }else if (!TextUtils.isEmpty(i) && !TextUtils.isEmpty(g)) {
                Helper.Companion.groupCodeLogicalJump(context,g);
            }
        }
    }
}
