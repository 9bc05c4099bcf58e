// Stand-in for LQREmojiLibrary EmotionLayout (not served here): a grid of Unicode emoji with a delete key, built in
// code, and optional add / settings buttons; picks go to the IEmotionSelectedListener.
package com.lqr.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * No sticker pages are built, so onStickerSelected is never called here, while the library's
 * layout also offers sticker pages whose picks reach that method.
 */
public class EmotionLayout extends LinearLayout {
    public static final String DELETE_KEY = "/DEL";
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60D, 0x1F618,
            0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618, 0x1F61A, 0x1F620, 0x1F621,
            0x1F622, 0x1F623, 0x1F625, 0x1F628, 0x1F62D, 0x1F631, 0x1F633, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
            0x1F4AA, 0x1F389, 0x1F381, 0x2764, 0x1F494, 0x1F339, 0x1F525, 0x1F4B0
    };
    private IEmotionSelectedListener selectedListener;
    private IEmotionExtClickListener extClickListener;
    private final TextView addButton;
    private final TextView settingButton;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < EMOJI.length ? new String(Character.toChars(EMOJI[position])) : DELETE_KEY;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(24);
                tv.setPadding(0, 12, 0, 12);
                tv.setText(position < EMOJI.length ? (String) getItem(position) : "\u232B");
                return tv;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (selectedListener != null) selectedListener.onEmojiSelected((String) parent.getAdapter().getItem(position));
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        addButton = new TextView(context);
        addButton.setText("+");
        addButton.setTextSize(22);
        addButton.setPadding(32, 8, 32, 8);
        addButton.setOnClickListener(v -> {
            if (extClickListener != null) extClickListener.onEmotionAddClick(v);
        });
        settingButton = new TextView(context);
        settingButton.setText("\u2699");
        settingButton.setTextSize(22);
        settingButton.setPadding(32, 8, 32, 8);
        settingButton.setOnClickListener(v -> {
            if (extClickListener != null) extClickListener.onEmotionSettingClick(v);
        });
        bar.addView(addButton);
        bar.addView(settingButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        selectedListener = listener;
    }

    public void setEmotionExtClickListener(IEmotionExtClickListener listener) {
        extClickListener = listener;
    }

    public void setEmotionAddVisiable(boolean visible) {
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionSettingVisiable(boolean visible) {
        settingButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
