/*
 * Binds the quote message view holder's fields to views found by id in an item view: the message
 * text, its translation, the quoted text, time labels, sender names and a link preview block. Two
 * views also get click listeners, with the content text forwarding to onContentTextClick and the
 * quoted text to onQuoteClick. The constructor runs the base binding first and then its own
 * lookups. unbind clears the fields, detaches both listeners and calls the base unbind last, and
 * unbinding twice throws.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.markdown.MarkDownTextView_NewText;

public class QuoteMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  /**
   * This field is null once unbind has run, and that null is checked to reject a second unbind.
   */
  private QuoteMessageContentViewHolder target;
  /**
   * The click views are kept separately so unbind can still reach them to remove listeners after
   * the matching target fields are cleared.
   */
  private View contentTextViewClickView;

  private View tvQuoteView;

  /**
   * Each required lookup throws if the id is absent from source, using the quoted description in
   * its message, so the layout must define every view listed here. All ids in this binding come
   * from com.valsalio.didi.R.
   */
  public QuoteMessageContentViewHolder_ViewBinding(final QuoteMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.iv_bubble_vip_icon = Utils.findRequiredViewAsType(source, R.id.iv_bubble_vip_icon, "field 'iv_bubble_vip_icon'", ImageView.class);
    // The view is looked up without a type so it can carry the onContentTextClick listener, then cast to
    // MarkDownTextView_NewText for the field. A view of another class makes the cast throw.
    view = Utils.findRequiredView(source, R.id.contentTextView, "field 'contentTextView' and method 'onContentTextClick'");
    target.contentTextView = Utils.castView(view, R.id.contentTextView, "field 'contentTextView'", MarkDownTextView_NewText.class);
    contentTextViewClickView = view;
    // The debouncing listener filters rapid repeat taps before calling the holder's
    // onContentTextClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContentTextClick(clicked);
      }
    });
    target.translationTextView = Utils.findRequiredViewAsType(source, R.id.translationTextView, "field 'translationTextView'", TextView.class);
    target.translationSlogan = Utils.findRequiredViewAsType(source, R.id.translationSlogan, "field 'translationSlogan'", TextView.class);
    target.translationContainer = Utils.findRequiredViewAsType(source, R.id.translationContainer, "field 'translationContainer'", BubbleLinearLayout.class);
    // This uses the same untyped lookup as the content text, so the one view carries both the
    // tvQuote field and the onQuoteClick listener.
    view = Utils.findRequiredView(source, R.id.tvQuote, "field 'tvQuote' and method 'onQuoteClick'");
    target.tvQuote = Utils.castView(view, R.id.tvQuote, "field 'tvQuote'", TextView.class);
    tvQuoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQuoteClick(clicked);
      }
    });
    target.ivSendStatus1 = Utils.findRequiredViewAsType(source, R.id.ivSendStatus1, "field 'ivSendStatus1'", ImageView.class);
    target.time_rl2 = Utils.findRequiredViewAsType(source, R.id.time_rl2, "field 'time_rl2'", RelativeLayout.class);
    target.time_rl1 = Utils.findRequiredViewAsType(source, R.id.time_rl1, "field 'time_rl1'", RelativeLayout.class);
    target.bubble_ll = Utils.findRequiredViewAsType(source, R.id.bubble_ll, "field 'bubble_ll'", BubbleLinearLayout.class);
    target.time_tv1 = Utils.findRequiredViewAsType(source, R.id.time_tv1, "field 'time_tv1'", TextView.class);
    target.time_tv2 = Utils.findRequiredViewAsType(source, R.id.time_tv2, "field 'time_tv2'", TextView.class);
    target.time_tv3 = Utils.findRequiredViewAsType(source, R.id.time_tv3, "field 'time_tv3'", TextView.class);
    target.linecount = Utils.findRequiredViewAsType(source, R.id.linecount, "field 'linecount'", TextView.class);
    target.contentTextView_linr = Utils.findRequiredViewAsType(source, R.id.contentTextView_linr, "field 'contentTextView_linr'", LinearLayout.class);
    target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
    target.tvSendMessageUserName1 = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName1, "field 'tvSendMessageUserName1'", TextView.class);
    // The field and id names differ here: the field linearQuoteLayout takes the view with id
    // text_linear, while the error description names the field.
    target.linearQuoteLayout = Utils.findRequiredViewAsType(source, R.id.text_linear, "field 'linearQuoteLayout'", LinearLayout.class);
    target.linkurlContainer = Utils.findRequiredViewAsType(source, R.id.linkurlContainer, "field 'linkurlContainer'", BubbleLinearLayout.class);
    target.linkurlTextView = Utils.findRequiredViewAsType(source, R.id.linkurlTextView, "field 'linkurlTextView'", TextView.class);
    target.link_host = Utils.findRequiredViewAsType(source, R.id.link_host, "field 'link_host'", TextView.class);
    target.link_title = Utils.findRequiredViewAsType(source, R.id.link_title, "field 'link_title'", TextView.class);
    target.link_des = Utils.findRequiredViewAsType(source, R.id.link_des, "field 'link_des'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the holder reachable after the field is nulled, and that null marks the
    // binding as cleared.
    QuoteMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the holder drop its view references, so any later use of them in
    // the holder will see null.
    target.iv_bubble_vip_icon = null;
    target.contentTextView = null;
    target.translationTextView = null;
    target.translationSlogan = null;
    target.translationContainer = null;
    target.tvQuote = null;
    target.ivSendStatus1 = null;
    target.time_rl2 = null;
    target.time_rl1 = null;
    target.bubble_ll = null;
    target.time_tv1 = null;
    target.time_tv2 = null;
    target.time_tv3 = null;
    target.linecount = null;
    target.contentTextView_linr = null;
    target.tvSendMessageUserName = null;
    target.tvSendMessageUserName1 = null;
    target.linearQuoteLayout = null;
    target.linkurlContainer = null;
    target.linkurlTextView = null;
    target.link_host = null;
    target.link_title = null;
    target.link_des = null;

    // Listeners are removed after the fields, through the saved click views, because
    // target.contentTextView and target.tvQuote are already null at this point.
    contentTextViewClickView.setOnClickListener(null);
    contentTextViewClickView = null;
    tvQuoteView.setOnClickListener(null);
    tvQuoteView = null;

    // The base unbind runs last, mirroring the constructor, which bound the base views before
    // these.
    super.unbind();
  }
}
