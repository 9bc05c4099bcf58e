package com.valsalio.didi.main;

import android.content.Intent;
import android.os.Bundle;

import com.valsalio.didi.R;
import com.valsalio.didi.main.accreditLogin.WebAppAboutActivity;
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.MyToast;
import com.valsalio.didi.view.MyGridShareDialog;
import com.valsalio.didi.view.WebAppMoreDialog;

/**
 * H5 应用的更多操作项
 */
class MyWebViewActivity$1 implements WebAppMoreDialog.OnViewClick
{
    final /*synthetic*/ MyWebViewActivity this$0;

    MyWebViewActivity$1(MyWebViewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setOnViewClick(String tag) {
        // Unmatched tags do nothing, and a null tag throws NullPointerException from the string
        // switch.
        switch (tag) {
            case "home":
                // For a new game, "home" closes the page instead of navigating inside it.
                if (this$0.isNewGame) {
                    this$0.finish();
                } else {
                    // 回首页
                    this$0.webView.clearHistoryToHome();
                    this$0.webView.loadUrl(this$0.dappBean.getHomePageLink());
                }
                break;
            case "refresh":
                // 刷新
                this$0.webView.reload();
                break;
            case "copy":
                // 复制到剪贴板
                if (MyAppUtil.copyContent(this$0.url)) {
                    MyToast.showToast(R.string.Universal_0118);
                }
                break;
            case "help":
                // 帮助中心
                this$0.webView.loadUrl(this$0.dappBean.getHelpCenterLink());
                break;
            case "about":
                // 关于
                Intent intent = new Intent(this$0.mContext, WebAppAboutActivity.class);
                // This key is the same one the share-to-friend bundle below uses for dappBean.
                intent.putExtra("share_web_app_data", this$0.dappBean);
                // The request code 606 must match in onActivityResult to pick up this page's
                // result.
                this$0.startActivityForResult(intent, 606);
                break;
            case "share":
                // 分享到
                MyGridShareDialog shareDialog = new MyGridShareDialog(this$0.mContext,
                        224,
                        20, this$0.popImgItem, this$0.popTextItem,
                        new MyGridShareDialog.OnItemClick()
                        {
                            @Override
                            public void setOnItemClick(int position) {
                                // Positions 0 to 2 follow the order of popImgItem and popTextItem;
                                // any other position is ignored.
                                switch (position) {
                                    case 0:
                                        // 分享给朋友
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("share_web_app", true);
                                        bundle.putParcelable("share_web_app_data", this$0.dappBean);
                                        // Adds the share_status flag alongside the web app data.
                                        bundle.putBoolean("share_status", true);  // 强制弹分享标识
                                        this$0.startActivity(RelayRecentlyChatActivity.class, bundle);
                                        break;
                                    case 1:
                                        // 复制到剪贴板
                                        if (MyAppUtil.copyContent(this$0.url)) {
                                            MyToast.showToast(R.string.Universal_0118);
                                        }
                                        break;
                                    case 2:
                                        // 分享到其他应用
                                        this$0.shareOtherAppUrl();
                                        break;
                                }
                            }
                        });
                shareDialog.show();
                break;
        }
    }
}
