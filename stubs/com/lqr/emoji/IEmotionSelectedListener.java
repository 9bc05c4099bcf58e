// Stand-in for LQREmojiLibrary IEmotionSelectedListener (not served here): told which emoji ("/DEL" for the
// delete key) or sticker was picked.
package com.lqr.emoji;

public interface IEmotionSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath);
}
