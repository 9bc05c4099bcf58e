/*
 * Binds each view of a conversation row to a field of ConversationViewHolder, and later releases
 * those views. The constructor looks up every view by id under the given root and casts it to the
 * field's type. unbind then sets the same fields back to null. The target reference is shared by
 * both, so unbind works only after construction and only once per instance.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

public class ConversationViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private ConversationViewHolder target;

    /**
     * Each lookup searches the view tree under source, and Butterknife throws if the id is absent
     * or the view has another type. The quoted text names the field in that error, so the layout
     * must hold every id listed here.
     */
    public ConversationViewHolder_ViewBinding(ConversationViewHolder target, View source) {
        this.target = target;

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
        // These ids come from com.didi.message.R rather than the app's R, so the row layout must
        // include views defined in that package. Some field names differ from their ids, for
        // example portraitImageView is ci_user_header and tv_personal_pass is tv_user_id.
        target.portraitImageView = Utils.findRequiredViewAsType(source, com.didi.message.R.id.ci_user_header, "field 'portraitImageView'", CircleImageView.class);
        target.iv_avater_distv = Utils.findRequiredViewAsType(source, com.didi.message.R.id.iv_avater_distv, "field 'iv_avater_distv'", TextView.class);
        // The field silentImageView is bound to the id silence; a renamed id must be changed here
        // as well.
        target.silentImageView = Utils.findRequiredViewAsType(source, R.id.silence, "field 'silentImageView'", ImageView.class);
        target.unreadCountTextView = Utils.findRequiredViewAsType(source, R.id.unreadCountTextView, "field 'unreadCountTextView'", TextView.class);
        target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
        target.atTextView = Utils.findRequiredViewAsType(source, R.id.atTextView, "field 'atTextView'", TextView.class);
        target.promptTextView = Utils.findRequiredViewAsType(source, R.id.promptTextView, "field 'promptTextView'", TextView.class);
        target.statusImageView = Utils.findRequiredViewAsType(source, R.id.statusImageView, "field 'statusImageView'", ImageView.class);
        target.ivRedPacket = Utils.findRequiredViewAsType(source, R.id.iv_red_packet, "field 'ivRedPacket'", ImageView.class);
        target.iv_conversation_type = Utils.findRequiredViewAsType(source, R.id.iv_conversation_type, "field 'iv_conversation_type'", ImageView.class);
        target.iv_conversation_new_type = Utils.findRequiredViewAsType(source, R.id.iv_conversation_new_type, "field 'iv_conversation_new_type'", ImageView.class);
        target.touxikuang = Utils.findRequiredViewAsType(source, com.didi.message.R.id.touxikuang, "field 'touxikuang'", ImageView.class);
        target.vip_logo = Utils.findRequiredViewAsType(source, com.didi.message.R.id.iv_vip_logo, "field 'vip_logo'", ImageView.class);
        target.tv_lv = Utils.findRequiredViewAsType(source, com.didi.message.R.id.tv_level, "field 'tv_lv'", TextView.class);
        target.tv_personal_pass = Utils.findRequiredViewAsType(source, com.didi.message.R.id.tv_user_id, "field 'tv_personal_pass'", TextView.class);
        target.lightingview = Utils.findRequiredViewAsType(source, com.didi.message.R.id.lightingview, "field 'lightingview'", LightningView.class);
        target.tv_personal_pass_l = Utils.findRequiredViewAsType(source, R.id.tv_personal_pass_l, "field 'tv_personal_pass_l'", RelativeLayout.class);
        target.rl_user = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'rl_user'", RelativeLayout.class);
        target.contenttitleView = Utils.findRequiredViewAsType(source, R.id.contenttitleView, "field 'contenttitleView'", TextView.class);
    }

    @Override
    public void unbind() {
        // The holder is kept in a local so its fields can still be cleared after the shared
        // reference is nulled.
        ConversationViewHolder target = this.target;
        // A second unbind, or one after a failed clear, throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views; this list must stay
        // in step with the fields set in the constructor.
        target.nameTextView = null;
        target.timeTextView = null;
        target.portraitImageView = null;
        target.iv_avater_distv = null;
        target.silentImageView = null;
        target.unreadCountTextView = null;
        target.contentTextView = null;
        target.atTextView = null;
        target.promptTextView = null;
        target.statusImageView = null;
        target.ivRedPacket = null;
        target.iv_conversation_type = null;
        target.iv_conversation_new_type = null;
        target.touxikuang = null;
        target.vip_logo = null;
        target.tv_lv = null;
        target.tv_personal_pass = null;
        target.lightingview = null;
        target.tv_personal_pass_l = null;
        target.rl_user = null;
        target.contenttitleView = null;
    }
}
