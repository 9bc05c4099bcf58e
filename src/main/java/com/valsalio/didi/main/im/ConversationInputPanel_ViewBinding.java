/*
 * Binds the conversation input panel's views. The constructor looks up each id under the source
 * view, stores it in the matching panel field, and attaches debounced click listeners and a text
 * watcher that forward events to panel methods. Views that got a listener are also kept in this
 * object's fields, so unbind can detach exactly those listeners. unbind nulls the panel fields and
 * the listeners and may run only once per binding; a second call throws. The panel must not use
 * these fields after unbind.
 */
package com.valsalio.didi.main.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.KeyboardHeightFrameLayout;
import com.valsalio.didi.view.RoundProgressBar;
import com.lqr.emoji.EmotionLayout;
import com.lqr.imagepicker.view.ViewPagerFixed;

/**
 * Conversation页面输入面板的视图绑定
 */
public class ConversationInputPanel_ViewBinding implements Unbinder {
    /**
     * Panel whose fields this binding fills. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private ConversationInputPanel target;

    /**
     * Each of these keeps a view that got a listener here, so unbind can detach it. Views that
     * only fill a panel field are not kept.
     */
    private View viewInitBot;
    private View viewBotInstruct;
    private View viewAudio;
    /**
     * Watcher added to the edit text. It is kept so unbind can remove this exact instance, because
     * removeTextChangedListener matches the object that was added.
     */
    private TextWatcher viewEditTextTextWatcher;
    private View viewEditText;
    private View viewEmotion;
    private View viewExt;
    private View viewSend;
    private View viewAudioContainer;
    private View viewQuoteClose;
    private View viewNewDynamic;
    private View viewHelpCenter;
    private View viewBusinessCooperation;

    /**
     * The panel is passed as both target and search root, so every id below is looked up among the
     * panel's own descendants.
     */
    public ConversationInputPanel_ViewBinding(ConversationInputPanel target) {
        this(target, target);
    }

    public ConversationInputPanel_ViewBinding(final ConversationInputPanel target, View source) {

        this.target = target;

        View view;
        // Each findRequired call throws an IllegalStateException that names the given field
        // description when the id is missing under source. A layout lacking any one of these ids
        // therefore fails the whole binding at construction.
        target.inputContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.inputContainerLinearLayout, "field 'inputContainerLinearLayout'", LinearLayout.class);
        target.disableInputTipTextView = Utils.findRequiredViewAsType(source, R.id.disableInputTipTextView, "field 'disableInputTipTextView'", TextView.class);

        // The view is looked up once as a plain View, then castView checks it against FrameLayout.
        // The same object then serves as both the field value and the click source.
        view = Utils.findRequiredView(source, R.id.initBotFrameLayout, "field 'initBotFrameLayout' and method 'initBotClick'");
        target.initBotFrameLayout = Utils.castView(view, R.id.initBotFrameLayout, "field 'initBotFrameLayout'", FrameLayout.class);
        viewInitBot = view;
        // The debouncing listener ignores clicks that arrive right after an accepted one, so a
        // double tap calls initBotClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.initBotClick();
            }
        });

        target.botInitTV = Utils.findRequiredViewAsType(source, R.id.initTV, "field 'botInitTV'", TextView.class);


        view = Utils.findRequiredView(source, R.id.botInstructImageView, "field 'botInstructImageView' and method 'botInstructClick'");
        target.botInstructImageView = Utils.castView(view, R.id.botInstructImageView, "field 'botInstructImageView'", ImageView.class);
        viewBotInstruct = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.botInstructClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.audioImageView, "field 'audioImageView' and method 'showRecordPanel'");
        target.audioImageView = Utils.castView(view, R.id.audioImageView, "field 'audioImageView'", ImageView.class);
        viewAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showRecordPanel();
            }
        });

        target.audioButton = Utils.findRequiredViewAsType(source, R.id.audioButton, "field 'audioButton'", Button.class);

        // This id comes from the com.didi.message R class rather than the app's own R, so the
        // layout must use that module's editText id.
        view = Utils.findRequiredView(source, com.didi.message.R.id.editText, "field 'editText', method 'onInputTextChanged', and method 'afterInputTextChanged'");
        target.editText = Utils.castView(view, com.didi.message.R.id.editText, "field 'editText'", EditText.class);
        viewEditText = view;
        // Only onTextChanged and afterTextChanged reach the panel, and in that order for each
        // edit. beforeTextChanged is left empty.
        viewEditTextTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onInputTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable el) {
                target.afterInputTextChanged(el);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        ((TextView) view).addTextChangedListener(viewEditTextTextWatcher);

        view = Utils.findRequiredView(source, R.id.emotionImageView, "field 'emotionImageView' and method 'onEmotionImageViewClick'");
        target.emotionImageView = Utils.castView(view, R.id.emotionImageView, "field 'emotionImageView'", ImageView.class);
        viewEmotion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmotionImageViewClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.extImageView, "field 'extImageView' and method 'onExtImageViewClick'");
        target.extImageView = Utils.castView(view, R.id.extImageView, "field 'extImageView'", ImageView.class);
        viewExt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExtImageViewClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'sendMessage'");
        target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", ImageView.class);
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMessage();
            }
        });

        target.edit_root = Utils.findRequiredViewAsType(source, R.id.edit_root, "field 'edit_root'", LinearLayout.class);

        target.emotionContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.emotionContainerFrameLayout, "field 'emotionContainerFrameLayout'", KeyboardHeightFrameLayout.class);
        target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotionLayout, "field 'emotionLayout'", EmotionLayout.class);
        target.extContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.extContainerContainerLayout, "field 'extContainerFrameLayout'", KeyboardHeightFrameLayout.class);


        // The recording container is itself clickable, so taps on its empty area reach
        // audioContainerContainerLayoutClick.
        view = Utils.findRequiredView(source, R.id.audioContainerContainerLayout, "field 'audioContainerContainerLayout' and method 'audioContainerContainerLayoutClick'");
        target.audioContainerContainerLayout = Utils.castView(view, R.id.audioContainerContainerLayout, "field 'audioContainerContainerLayout'", KeyboardHeightFrameLayout.class);
        viewAudioContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.audioContainerContainerLayoutClick();
            }
        });

        target.rl_volume = Utils.findRequiredViewAsType(source, R.id.rl_volume, "field 'rl_volume'", RelativeLayout.class);
        target.iv_volume_left = Utils.findRequiredViewAsType(source, R.id.iv_volume_left, "field 'iv_volume_left'", ImageView.class);
        target.iv_volume_right = Utils.findRequiredViewAsType(source, R.id.iv_volume_right, "field 'iv_volume_right'", ImageView.class);
        target.iv_volume_delete = Utils.findRequiredViewAsType(source, R.id.iv_volume_delete, "field 'iv_volume_delete'", ImageView.class);
        target.iv_volume = Utils.findRequiredViewAsType(source, R.id.iv_volume, "field 'iv_volume'", ImageView.class);
        target.iv_volume_lock = Utils.findRequiredViewAsType(source, R.id.iv_volume_lock, "field 'iv_volume_lock'", ImageView.class);
        target.tv_volume_time = Utils.findRequiredViewAsType(source, R.id.tv_volume_time, "field 'tv_volume_time'", TextView.class);
        target.tv_volume_state = Utils.findRequiredViewAsType(source, R.id.tv_volume_state, "field 'tv_volume_state'", TextView.class);

        target.extViewPager = Utils.findRequiredViewAsType(source, R.id.conversationExtViewPager, "field 'extViewPager'", ViewPagerFixed.class);

        target.adminTab = Utils.findRequiredViewAsType(source, R.id.admin_tab, "field 'adminTab'", LinearLayout.class);
        // These three links share onViewClicked and pass the clicked view, so the panel must tell
        // them apart by the view or its id.
        view = Utils.findRequiredView(source, R.id.tv_new_dynamic, "field 'tvNewDynamic' and method 'onViewClicked'");

        target.tvNewDynamic = Utils.castView(view, R.id.tv_new_dynamic, "field 'tvNewDynamic'", TextView.class);
        viewNewDynamic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_business_cooperation, "field 'tvBusinessCooperation' and method 'onViewClicked'");
        target.tvBusinessCooperation = Utils.castView(view, R.id.tv_business_cooperation, "field 'tvBusinessCooperation'", TextView.class);
        viewBusinessCooperation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_help_center, "field 'tvHelpCenter' and method 'onViewClicked'");
        target.tvHelpCenter = Utils.castView(view, R.id.tv_help_center, "field 'tvHelpCenter'", TextView.class);
        viewHelpCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tvQuote = Utils.findRequiredViewAsType(source, R.id.tvQuote, "field 'tvQuote'", TextView.class);

        target.llQuoteContainer = Utils.findRequiredViewAsType(source, R.id.llQuoteContainer, "field 'llQuoteContainer'", LinearLayout.class);

        target.ll_volume_left = Utils.findRequiredViewAsType(source, R.id.ll_volume_left, "field 'll_volume_left'", LinearLayout.class);
        target.ll_volume_right = Utils.findRequiredViewAsType(source, R.id.ll_volume_right, "field 'll_volume_right'", LinearLayout.class);
        target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", RoundProgressBar.class);

        // The close icon is bound only for its click. The panel has no field for it, so unbind
        // clears only its listener.
        view = Utils.findRequiredView(source, R.id.ivQuoteClose, "method 'onQuoteClose'");
        viewQuoteClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuoteClose(p0);
            }
        });


    }

    @Override
    public void unbind() {
        ConversationInputPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every view field stops the panel from holding views after unbind. Any panel
        // code that runs later must expect these fields to be null.
        target.inputContainerLinearLayout = null;
        target.disableInputTipTextView = null;

        target.initBotFrameLayout = null;
        target.botInitTV = null;

        target.botInstructImageView = null;
        target.audioImageView = null;
        target.audioButton = null;
        target.editText = null;
        target.emotionImageView = null;
        target.extImageView = null;
        target.sendButton = null;

        target.edit_root = null;

        target.emotionContainerFrameLayout = null;
        target.emotionLayout = null;

        target.extContainerFrameLayout = null;
        target.audioContainerContainerLayout = null;

        target.rl_volume = null;
        target.iv_volume_left = null;
        target.iv_volume_right = null;
        target.iv_volume_delete = null;
        target.iv_volume = null;
        target.iv_volume_lock = null;
        target.tv_volume_time = null;
        target.tv_volume_state = null;

        target.extViewPager = null;

        target.adminTab = null;
        target.tvNewDynamic = null;
        target.tvBusinessCooperation = null;
        target.tvHelpCenter = null;

        target.tvQuote = null;

        target.llQuoteContainer = null;
        target.ll_volume_left = null;
        target.ll_volume_right = null;
        target.roundProgressBar = null;

        // The anonymous listeners capture the panel through target. Detaching them cuts that link
        // even if the views outlive this binding.
        viewInitBot.setOnClickListener(null);
        viewInitBot = null;
        viewBotInstruct.setOnClickListener(null);
        viewBotInstruct = null;
        viewAudio.setOnClickListener(null);
        viewAudio = null;
        ((TextView) viewEditText).removeTextChangedListener(viewEditTextTextWatcher);
        // The watcher is removed through the stored instance before the reference is dropped.
        // Dropping it first would leave the old watcher still calling the panel.
        viewEditTextTextWatcher = null;
        viewEditText = null;
        viewEmotion.setOnClickListener(null);
        viewEmotion = null;
        viewExt.setOnClickListener(null);
        viewExt = null;
        viewSend.setOnClickListener(null);
        viewSend = null;

        viewAudioContainer.setOnClickListener(null);
        viewAudioContainer = null;

        viewNewDynamic.setOnClickListener(null);
        viewNewDynamic = null;
        viewBusinessCooperation.setOnClickListener(null);
        viewBusinessCooperation = null;
        viewHelpCenter.setOnClickListener(null);
        viewHelpCenter = null;

        viewQuoteClose.setOnClickListener(null);
        viewQuoteClose = null;
    }
}
