// Stand-in for XPopup 2.x enums.PopupAnimation (not served here): the built-in show / dismiss motions.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter, TranslateFromTop, TranslateFromBottom, TranslateFromLeft, TranslateFromRight, NoAnimation
}
