// Stand-in for material-dialogs 0.9 DialogAction (not served in an androidx form): which button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
