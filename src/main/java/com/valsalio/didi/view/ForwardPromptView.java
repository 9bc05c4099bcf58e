package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.model.Message;

/**
 * Body of the "forward to" confirmation: the target's portrait and name, a digest of the message
 * being forwarded, and a field for an optional note sent along with it.
 */
public class ForwardPromptView extends LinearLayout {
    private CircleImageView portraitView;
    private TextView nameView;
    private TextView contentView;
    private EditText noteEdit;

    public ForwardPromptView(Context context) {
        super(context);
        init();
    }

    public ForwardPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setOrientation(VERTICAL);
        setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        portraitView = new CircleImageView(context);
        int size = (int) (40 * density);
        header.addView(portraitView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setPadding(pad / 2, 0, 0, 0);
        header.addView(nameView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(header);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        noteEdit = new EditText(context);
        noteEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noteEdit.setMaxLines(3);
        addView(noteEdit, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bind(String targetName, String targetPortrait, Message message) {
        nameView.setText(targetName);
        Glide.with(getContext()).load(targetPortrait)
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(portraitView);
        String digest = "";
        if (message != null && message.content != null) {
            digest = message.content.digest(message);
        }
        contentView.setText(digest);
    }

    /** The note typed by the user (may be empty). */
    public String getEditText() {
        return noteEdit.getText().toString().trim();
    }
}
