/*
 * Checks the key-import screen. The submit button is enabled only while the field has text, and a
 * click stores the trimmed key, keeps the stored user's id and opens MainActivity. A user is
 * written to SpUtil first, and finally clears the key, the user and the id.
 */
package com.valsalio.didi.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valsalio.didi.R;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Import the messaging key: submit is enabled only with text; the trimmed key is kept for the stored user and MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class ImportKeyActivityTest {

    @Test
    public void pastedKeyIsKeptForTheUser() {
        UserBean me = new UserBean();
        me.setId("u6");
        SpUtil.writeUserBean(me);
        try {
            ImportKeyActivity screen = Robolectric.buildActivity(ImportKeyActivity.class).setup().get();
            EditText key = screen.findViewById(R.id.et_key);
            // Typing and then clearing checks that the button turns off again when the text is
            // emptied, not merely that it starts disabled.
            key.setText("x");
            key.setText("");
            assertFalse(screen.findViewById(R.id.btn_sure_import).isEnabled());
            // Padded with spaces on both sides; the assertion after the click shows they are
            // trimmed before storing.
            key.setText("  MIIEvQIBADANBgkqhkiG9w0BAQEFAASC  ");
            assertTrue(screen.findViewById(R.id.btn_sure_import).isEnabled());
            // Nothing may start before the click.
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.findViewById(R.id.btn_sure_import).performClick();
            assertEquals("MIIEvQIBADANBgkqhkiG9w0BAQEFAASC", SpUtil.getCreateKey());
            // The id comes from the UserBean written at the start ("u6").
            assertEquals("u6", SpUtil.getUserId());
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        } finally {
            SpUtil.setCreateKey("");
            SpUtil.clearUserInfoBean();
            SpUtil.setUserId("");
        }
    }
}
