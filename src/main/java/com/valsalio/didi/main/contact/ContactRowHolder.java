package com.valsalio.didi.main.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;

/**
 * The views of an item_group_chat_add_friends row used by the plain contact and search lists:
 * avatar, name, the ID line and the letter header; the check box stays hidden.
 */
class ContactRowHolder {
    final ImageView ivAvatar;
    final TextView tvName;
    final TextView tvId;
    final TextView tvIndex;

    private ContactRowHolder(View view) {
        ivAvatar = view.findViewById(R.id.iv_avater);
        tvName = view.findViewById(R.id.tv_name);
        tvId = view.findViewById(R.id.tv_personal_pass);
        tvIndex = view.findViewById(R.id.tv_index);
        View select = view.findViewById(R.id.iv_select);
        if (select != null) select.setVisibility(View.GONE);
    }

    static View inflate(android.content.Context context, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_add_friends, null);
            convertView.setTag(new ContactRowHolder(convertView));
        }
        return convertView;
    }

    static ContactRowHolder of(View view) {
        return (ContactRowHolder) view.getTag();
    }

    void setId(CharSequence text) {
        if (tvId == null) return;
        tvId.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        tvId.setText(text);
    }

    /** Shows the letter header only where the letter changes from the row above. */
    void setIndex(String letter, String previousLetter) {
        if (tvIndex == null) return;
        if (letter == null || letter.equals(previousLetter)) {
            tvIndex.setVisibility(View.GONE);
        } else {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText(letter.toUpperCase());
        }
    }
}
