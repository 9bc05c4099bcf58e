// Stand-in for LQREmojiLibrary IEmotionExtClickListener (not served here): the add / settings buttons.
package com.lqr.emoji;

import android.view.View;

public interface IEmotionExtClickListener {
    void onEmotionAddClick(View view);

    void onEmotionSettingClick(View view);
}
