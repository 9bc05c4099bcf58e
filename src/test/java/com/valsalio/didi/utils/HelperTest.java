/*
 * Asks Helper.Companion to show its loading dialog on a finished activity, then on a live one. It
 * then checks that the latest dialog is showing and belongs to the live activity, unwrapping
 * ContextWrapper layers from the dialog's context until an Activity is reached.
 */
package com.valsalio.didi.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog of a link look-up opens on the screen that asks for it. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void loadingDialogOpensOnTheLiveScreenAfterAClosingOne() {
        Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
        closing.finish();
        Helper.Companion.showLoadingDialog(closing);
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            Helper.Companion.showLoadingDialog(live);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            Context owner = shown.getContext();
            while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            assertSame(live, owner);
        } finally {
            // Takes no activity, so it closes whichever dialog Helper holds.
            Helper.Companion.dismissLoadingDialog();
        }
    }
}
