/*
 * Turns markdown-style text into an HTML string with a fixed sequence of regex rewrites, then
 * renders HTML into a TextView through RichText. parse runs the rewrites in order, and
 * replaceImage and replaceLink undo the italic tags that the underscore rule leaves inside URLs.
 * Both setContent overloads set up the same rendering chain: images too small to have a set size
 * go through setImageWidthHeight, taps go to parseClick and image taps to imagePreview. Long
 * presses go to urlLongClick, whose bottom dialog is kept in mLongClickDialog so
 * isLongClickDialogShow can report it.
 */
package com.valsalio.didi.view.markdown

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.media.MediaEntry
import com.valsalio.didi.main.im.media.OtherPreviewActivity
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.ShowLinkUrlLongChooseDialog
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.itemOnClickListener
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.ImageFixCallback
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * desc: markdown解析html类
 */
object MarkDownToHtmlParser {

    private val TAG = "MarkDownToHtmlParser"
    /**
     * Holds only the most recent dialog opened by urlLongClick, and it is shared by every caller
     * of this singleton object.
     */
    private var mLongClickDialog: Dialog? = null
    /**
     * Worked out once when the object is first used; setContent subtracts it from
     * textView.maxWidth to get the widest an auto-sized image may be.
     */
    private var viewPadding = UIUtils.dip2Px(20)

    //是否显示了链接长按的dialog
    fun isLongClickDialogShow(): Boolean {
        // Returns false when no dialog was ever shown, because the null-safe call yields null,
        // which is not equal to true.
        if (mLongClickDialog?.isShowing == true) {
            return true
        }
        return false
    }

    fun parse(content: String?): String {
        // Null or empty input returns an empty string without wrapping it in the HTML shell.
        if (TextUtils.isEmpty(content)) return ""
        // The order of the rewrites matters. Newlines become <br> first. Triple markers go before
        // single and double ones, so "***x***" becomes one bold-italic span. The italic rule
        // cannot match "**b**", because its lookbehind and its [^*_] body reject adjacent markers.
        // Because "__x__" is caught by the bold rule, only "++x++" reaches the underline rule.
        // Triple backticks are handled before single ones.
        Logger.d("markdown", "html--->start")
        //markdown解析为html
        val html =
            "<!DOCTYPE html>" + "<html>" + "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"/>" + content + "</body></html>"
        //换行
        var resultNR = replace(html, "\n", "<br>")
        //加粗倾斜
        resultNR = replace(resultNR, "([\\*_]{3})(.*?)\\1", "<strong><i>$2</i></strong>")
        //斜体
        resultNR = replace(resultNR, "(?<![\\*_])(\\*|_)([^\\*_]+?)\\1", "<i>$2</i>")
        //加粗
        resultNR = replace(resultNR, "([\\*_]{2})(.*?)\\1", "<strong>$2</strong>")
        //删除线
        resultNR = replace(resultNR, "(~~)(.*?)\\1", "<del>$2</del>")
        //下划线
        resultNR = replace(resultNR, "([\\+_]{2})(.+?)\\1", "<u>$2</u>")
        //图片
        resultNR = replaceImage(resultNR)
        //链接
        resultNR = replaceLink(resultNR)
        //线
        resultNR = replace(resultNR, "[-|*|_]{3}", "<hr>")
        //代码块（多行）
        resultNR = replace(resultNR, "([\\`]{3})(.*?)\\1", "<code>$2</code>")
        //代码（行内）
        resultNR = replace(resultNR, "([\\`]{1})(.*?)\\1", "<code>$2</code>")

        Logger.d("markdown", "html--->end")
        Logger.d("markdown", "html--->$resultNR")
        return resultNR
    }

    /**
     * 包含图片处理
     */
    private fun replaceImage(html: String): String {
        // The matcher reads the original string, while result is rewritten with String.replace, so
        // each match is still found. Identical image markdown is replaced everywhere on its first
        // match.
        var result = html
        //![alt](url)
        var pattern = Pattern.compile("\\!\\[([^\\]]*)\\]\\(([^\\)]+)\\)")
        var matcher = pattern.matcher(result)
        while (matcher.find()) {
            val all = matcher.group(0)
            val alt = matcher.group(1)
            val url = matcher.group(2)
            var removeUrl = url
            // The earlier underscore-italic rule turns "a_b_c" inside a URL into "a<i>b</i>c";
            // this restores the underscores before the URL is used.
            removeUrl = removeUrl.replace("<i>", "_").replace("</i>", "_")
            //url里自定义size相关开始标志符号"?"的index
            var start = removeUrl.lastIndexOf("?")
            var width: String? = null
            var height: String? = null
            // Width and height are read as query parameters, then everything from the last "?" is
            // dropped, including any other parameters. For example, "p.png?width=100&height=80"
            // gives src "p.png", width 100 and height 80.
            if (start != -1) {
                val uri = Uri.parse(removeUrl)
                width = uri.getQueryParameter("width")
                height = uri.getQueryParameter("height")
                removeUrl = removeUrl.substring(0, start)
            }

            Logger.d("replaceImage", "all->\n$all\nalt=$alt\nurl=$removeUrl")
            // The size attributes are written only when both values are present. Otherwise only
            // src and alt are emitted, but the query part has still been removed.
            result = if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                //匹配到带宽高的图片
                result.replace(
                    all,
                    """<img src="$removeUrl" width="$width" height="$height" alt="$alt" />"""
                )
            } else {
                //匹配到图片
                result.replace(all, """<img src="$removeUrl" alt="$alt" />""")
            }

        }
        return result
    }

    /**
     * [text](url)链接处理
     */
    private fun replaceLink(html: String): String {
        // The lookbehind skips "![" image syntax, and DOTALL lets the link text span line breaks.
        // Both groups are lazy, so each link ends at its first "]" and ")".
        val matcher = Pattern.compile("(?<!!)\\[(.*?)\\]\\((.*?)\\)", Pattern.DOTALL).matcher(html)
        val sb = StringBuffer()
        while (matcher.find()) {
            // Undoes the italic rewrite of underscores, as replaceImage does. For example,
            // "[home](a<i>b</i>c)" becomes an anchor to "a_b_c".
            val url = matcher.group(2).replace("<i>", "_").replace("</i>", "_")
            // quoteReplacement keeps any "$" or "\" in the URL or text literal instead of reading
            // them as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"$url\">${matcher.group(1)}</a>"))
        }
        // Copies the text after the last link, which appendReplacement never adds.
        matcher.appendTail(sb)
        return sb.toString()
    }

    /**
     * 链接处理
     */
    private fun replaceUrl(html: String): String {
        var result = html
        // Matches any text in angle brackets not preceded by "!", so existing HTML tags match as
        // well.
        var pattern = Pattern.compile("(?<!!)\\<(.*?)\\>")
        var matcher = pattern.matcher(result)
        while (matcher.find()) {
            //匹配到链接
            val all = matcher.group(0)
            var url = matcher.group(1)
            url = StringUtil.parse(url)
            if (!TextUtils.isEmpty(url)) {
                //跳过font标签
                if (!url.startsWith("font") && !url.endsWith("/font")) {
                    val value_ = StringUtil.parse(all)
                    // String.replace rewrites every occurrence of the matched span, not just this
                    // one.
                    result =
                        result.replace(value_, """<a href="$url">$url</a>""")
                }
            }
        }
        return result
    }

    /**
     * 设置内容并渲染
     * @param html 传输数据
     * @param textView 目标view
     * @param fromId 消息来源
     * @param onMarkDownClickCallBack 点击回调
     */
    fun setContent(
        html: String?, textView: TextView, fromId: String?,
        onMarkDownClickCallBack: OnMarkDownClickCallBack?,
        mOnMarkdownParseComplete: MarkDownTextView_NewText.OnMarkdownParseComplete?, isSend: Boolean
    ) {
        Logger.d("MarkDownToHtmlParser", "解析开始")
        val forHtml = RichText.fromHtml(html)
        // Link and line colours depend on whether the message was sent by this user. For received
        // messages, the line colour also follows the theme flag from SpUtil.
        forHtml.linkColor(if (isSend) "#80FFFFFF" else "#447DF0")
            .lineColor(
                if (isSend) "#1AFFFFFF" else (if (SpUtil.getTheme()) "#1a000000" else "#1AFFFFFF")
            )
            .cache(CacheType.all)
            .sync(true)
            .scaleType(ImageHolder.ScaleType.fit_center)
            .imageDownloader(MarkDownSrcImageLoader())
            .autoFix(false)
            .imageClick { imageUrls, position -> imagePreview(textView.context, imageUrls, position) }
            .fix(object : ImageFixCallback {
                override fun onInit(holder: ImageHolder?) {}
                override fun onLoading(holder: ImageHolder?) {}
                override fun onSizeReady(
                    holder: ImageHolder?,
                    imageWidth: Int,
                    imageHeight: Int,
                    sizeHolder: ImageHolder.SizeHolder?
                ) {
                }

                // The comment below says Int.MAX_VALUE and Int.MIN_VALUE mark match-parent and
                // wrap-content sizes. Only then is the image resized against the TextView's
                // maxWidth minus viewPadding. An explicit width and height from the img tag are
                // left as they are.
                override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
                    Logger.d("onImageReady", "width==${width}==height==>$height")
                    Logger.d(
                        "onImageReady",
                        "holder-width==${holder?.width}==holder-height==>${holder?.height}"
                    )
                    //默认处理，IMPL手动设置
                    //MATCH_PARENT = Int.MAX_VALUE
                    //WRAP_CONTENT = Int.MIN_VALUE
                    if (holder != null && (holder.width == Int.MAX_VALUE || holder.width == Int.MIN_VALUE || holder.height == Int.MAX_VALUE || holder.height == Int.MIN_VALUE)) {
                        setImageWidthHeight(
                            holder,
                            width,
                            height,
                            textView.maxWidth - viewPadding
                        )
                    } else {
                        //宽高设置正常不处理
                        Logger.d("onImageReady", "默认使用img标签中的宽高")
                    }
                }

                override fun onFailure(holder: ImageHolder?, e: Exception?) {}

            })
            .urlClick { url ->
                parseClick(textView.context, url, fromId, onMarkDownClickCallBack)
                // Every tap is passed to parseClick, and the lambda returns true whatever the URL
                // was.
                true
            }
            .urlLongClick { url ->
                if (textView.context is ConversationActivity) {
                    if (!url.startsWith("didi://"))
                        urlLongClick(textView.context, url)
                }
                true
            }
            .clickable(true)
            .done { success ->
                mOnMarkdownParseComplete?.onComplete()
                Logger.d("MarkDownToHtmlParser", "解析完成-->$success")
            }
            .into(textView)
    }


    /**
     * 设置内容并渲染
     * @param html 传输数据
     * @param textView 目标view
     * @param fromId 消息来源
     * @param onMarkDownClickCallBack 点击回调
     */
    fun setContent(
        html: String?, textView: TextView, fromId: String?,
        onMarkDownClickCallBack: OnMarkDownClickCallBack?,
        mOnMarkdownParseComplete: MarkDownTextView.OnMarkdownParseComplete?, isSend: Boolean
    ) {
        // Same rendering pipeline as the overload above; only the completion callback type
        // differs, so any change here must be made in both.
        Logger.d("MarkDownToHtmlParser", "解析开始")
        val forHtml = RichText.fromHtml(html)
        forHtml.linkColor(if (isSend) "#80FFFFFF" else "#447DF0")
            .lineColor(
                if (isSend) "#1AFFFFFF" else (if (SpUtil.getTheme()) "#1a000000" else "#1AFFFFFF")
            )
            .cache(CacheType.all)
            .sync(true)
            .scaleType(ImageHolder.ScaleType.fit_center)
            .imageDownloader(MarkDownSrcImageLoader())
            .autoFix(false)
            .imageClick { imageUrls, position -> imagePreview(textView.context, imageUrls, position) }
            .fix(object : ImageFixCallback {
                override fun onInit(holder: ImageHolder?) {}
                override fun onLoading(holder: ImageHolder?) {}
                override fun onSizeReady(
                    holder: ImageHolder?,
                    imageWidth: Int,
                    imageHeight: Int,
                    sizeHolder: ImageHolder.SizeHolder?
                ) {
                }

                override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
                    Logger.d("onImageReady", "width==${width}==height==>$height")
                    Logger.d(
                        "onImageReady",
                        "holder-width==${holder?.width}==holder-height==>${holder?.height}"
                    )
                    //默认处理，IMPL手动设置
                    //MATCH_PARENT = Int.MAX_VALUE
                    //WRAP_CONTENT = Int.MIN_VALUE
                    if (holder != null && (holder.width == Int.MAX_VALUE || holder.width == Int.MIN_VALUE || holder.height == Int.MAX_VALUE || holder.height == Int.MIN_VALUE)) {
                        setImageWidthHeight(
                            holder,
                            width,
                            height,
                            textView.maxWidth - viewPadding
                        )
                    } else {
                        //宽高设置正常不处理
                        Logger.d("onImageReady", "默认使用img标签中的宽高")
                    }
                }

                override fun onFailure(holder: ImageHolder?, e: Exception?) {}

            })
            .urlClick { url ->
                parseClick(textView.context, url, fromId, onMarkDownClickCallBack)
                true
            }
            .urlLongClick { url ->
                if (textView.context is ConversationActivity) {
                    if (!url.startsWith("didi://"))
                        urlLongClick(textView.context, url)
                }
                true
            }
            .clickable(true)
            .done { success ->
                mOnMarkdownParseComplete?.onComplete()
                Logger.d("MarkDownToHtmlParser", "解析完成-->$success")
            }
            .into(textView)
    }

    /**
     * 链接长按
     */
    fun urlLongClick(context: Context?, url: String?) {
        if (context == null || TextUtils.isEmpty(url)) return
        // Repeats the null test so the compiler can smart-cast url to a non-null String for the
        // lambda below.
        if (url == null) return
        // Replaces any earlier reference, so isLongClickDialogShow only tracks the latest dialog.
        mLongClickDialog =
            ShowLinkUrlLongChooseDialog.showBottomDialog(context, itemOnClickListener {
                when (it) {
                    // The indices are the dialog's item positions: 0 copies the raw URL and shows
                    // a toast.
                    0 -> {
                        val cmb: ClipboardManager =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.setText(url)
                        ToastUtil.showToast(context.resources.getString(R.string.Universal_0469))
                    }
                    1 -> {
                        var formatUrl = url
                        if (!formatUrl.contains("https://") && !formatUrl.contains("http://")) {
                            formatUrl = "https://$formatUrl"
                        }
                        // Option 1 opens the link in the app's own web view activity.
                        val intent = Intent(context, MyWebViewActivity::class.java)
                        intent.putExtra("url", formatUrl)
                        context.startActivity(intent)
                    }
                    2 -> {
                        // Option 2 hands the link to any app that handles ACTION_VIEW, using the
                        // same prefix rule.
                        val formatUrl =
                            if (!url.contains("https://") && !url.contains("http://")) "https://${url}" else url
                        val uri = Uri.parse(formatUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        context.startActivity(intent)
                    }
                }
            })
    }

    /**
     * 图片预览
     */
    fun imagePreview(context: Context?, imageUrls: List<String>, position: Int) {
        if (context == null) return
        // Each URL becomes one entry, with the same value as thumbnail and media URL and type 0.
        // The order is kept, so position still points at the tapped image.
        val imageList = ArrayList<MediaEntry>()
        imageUrls.forEach { image ->
            val img = MediaEntry()
            img.setThumbnailUrl(image)
            img.setMediaUrl(image)
            img.setType(0)
            imageList.add(img)
        }
        OtherPreviewActivity.startActivity(context, imageList, position)
    }

    /**
     * 智能设置图片宽高
     * 宽高相等，宽高差距小
     * 特殊条件判定
     */
    public fun setImageWidthHeight(holder: ImageHolder?, w: Int, h: Int, maxIW: Int) {
        holder ?: return
        val newW: Int
        val newH: Int

        // The checks run in order, so a near-square image wins even when h > 3w. For example, w=10
        // and h=40 differ by 30 and take this branch. With maxIW=600, w=400 and h=420 give 300 by
        // 300*420/400=315.
        if (Math.abs(w - h) < 50) {
            //基本平方
            newW = (maxIW / 2)
            newH = (newW * h / w)
        } else if (h > 3 * w) {
            //超长
            newW = (maxIW / 2)
            // Very tall images get a fixed 5:3 box. With maxIW=600, w=100 and h=400 give 300 by
            // 500.
            newH = (newW * 5 / 3)
        } else if (h < w) {
            //大于长方横
            newW = maxIW
            // Wide images use the full width. With maxIW=600, w=800 and h=400 give 600 by 300.
            newH = (newW * (h * 1.0 / w)).toInt()
        } else {
            //基本长方
            newW = (maxIW / 2)
            // Other portrait images use half the width and integer division. With maxIW=600, w=300
            // and h=500 give 300 by 500.
            newH = (newW * h / w)
        }
        holder.setSize(newW, newH)
        Logger.d("setImageWidthHeight", "maxWidth--${maxIW}--newW->$newW----newH---$newH")
    }

    private fun replace(content: String, regex: String, replacement: String): String {
        return try {
            //replaceAll支持group()捕捉组的形式
            Pattern.compile(regex, Pattern.DOTALL).matcher(content).replaceAll(replacement)
        } catch (e: Exception) {
            LogMessage.log_65("markdown--replace--error-->" + e)
            // If the pattern throws, the error is logged and the input comes back unchanged, so
            // that rewrite step is skipped.
            content
        }
    }

    /**
     * 解析点击事件
     */
    fun parseClick(
        context: Context?, url: String?, fromId: String?,
        onMarkDownClickCallBack: OnMarkDownClickCallBack?
    ) {
        if (context == null || TextUtils.isEmpty(url)) return
        if (url == null) return
        //不是链接以didi://开头的，直接打开网页
        var formatUrl = StringUtil.parse(url)
        if (!formatUrl.startsWith("didi://")) {
            Helper.openWebViewNoPageCodeActivity(context, formatUrl)
            return
        }
        try {
            val uri = Uri.parse(url)
            var host: String? = StringUtil.parse(uri.host)

            //其中这里是链接特殊类型判定
            if (host == "sendMsg") {
                // sendMsg needs a non-empty text parameter, which goes to the robot-command
                // callback along with fromId.
                Logger.d(TAG, "parseClick-->调用socket发消息")
                val text = uri.getQueryParameter("text")
                if (!TextUtils.isEmpty(text)) {
                    //socket发消息
                    onMarkDownClickCallBack?.let {
                        // text cannot be null here, since the isEmpty check above returned false.
                        it.onRobotCommandClick(text!!,
                            StringUtil.parse(fromId))
                    }
                } else {
                    Logger.d(TAG, "发消息--null")
                }
            } else if (host == "replyWindow") {
                // replyWindow needs a userId; nickName is passed through StringUtil.parse.
                Logger.d(TAG, "parseClick-->回复，打开聊天窗口")
                val userId = uri.getQueryParameter("userId")
                val nickName = uri.getQueryParameter("nickName")
                if (!TextUtils.isEmpty(userId)) {
                    //回复
                    onMarkDownClickCallBack?.let {
                        it.onReplyWindow(userId!!,
                            StringUtil.parse(nickName))
                    }
                } else {
                    Logger.d(TAG, "跳转用户id--null")
                }
            } else if (host == "viewCard") {
                // viewCard needs a userId and passes userType through StringUtil.parse. Any other
                // host does nothing apart from the logging below.
                Logger.d(TAG, "parseClick-->打开机器人半屏名片")
                val userId = uri.getQueryParameter("userId")
                val userType = uri.getQueryParameter("userType")
                if (!TextUtils.isEmpty(userId)) {
                    //打开名片
                    onMarkDownClickCallBack?.let {
                        it.onViewRobotCardClick(userId!!,
                            StringUtil.parse(userType))
                    }
                } else {
                    Logger.d(TAG, "打开半屏名片id--null")
                }
            }

            // Every query parameter is logged, whatever the host was.
            val queryParameterNames = uri.queryParameterNames
            if (queryParameterNames != null) {
                for (key in queryParameterNames) {
                    val value = uri.getQueryParameter(key)
                    Logger.d(TAG, "queryParameterNames->key->$key--value-->$value")
                    LogMessage.log_65("markdown--queryParameterNames->key->$key--value-->$value")
                }
            }
        } catch (e: Exception) {
            // Errors from parsing or from the callbacks are logged and swallowed, so a bad link
            // never reaches the caller.
            Logger.d(TAG, "parseClick-error-->" + e.message)
            LogMessage.log_65("parseClick-error-->" + e)
        }
    }

}
