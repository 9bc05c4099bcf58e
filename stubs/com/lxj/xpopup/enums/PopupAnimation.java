// Stand-in for XPopup 2.x enums.PopupAnimation (not served here): the show / dismiss motion the project names.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromTop
}
