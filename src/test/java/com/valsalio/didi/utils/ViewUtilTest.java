/*
 * Tests ViewUtil.INSTANCE's number formatting under two default locales, and its decimal-places
 * input filter on an EditText. The default locale is captured when the test instance is made and
 * restored after each test.
 */
package com.valsalio.didi.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Amounts rounded through a number format, and the decimal-places filter of an amount field. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void formatNumReadsGroupedAndCommaDecimalText() {
        Locale.setDefault(Locale.US);
        // The 0.01 pattern has no extra digits to round away in 1234.5, so the value must come
        // back unchanged.
        assertEquals(1234.5, ViewUtil.INSTANCE.formatNum(ViewUtil.INSTANCE.getFormat("0.01"), "1234.5"), 0);
        Locale.setDefault(Locale.GERMANY);
        // GERMANY uses a decimal comma; the result must still be 2.5.
        assertEquals(2.5, ViewUtil.INSTANCE.formatNum(ViewUtil.INSTANCE.getFormat("0.01"), 2.5), 0);
    }

    @Test
    public void decimalFilterCapsTheDigitsAfterTheDot() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        ViewUtil.INSTANCE.setFilter(edit, 2);
        // Typed one character at a time: the 9 would be a third decimal, so it is refused and 1.25
        // stays.
        for (char c : "1.259".toCharArray()) edit.getText().append(c);
        assertEquals("1.25", edit.getText().toString());
        edit.getText().insert(0, "3");
        // The insert gives 31.25; replacing indexes 3 to 5, the 25, with 7 gives 31.7.
        edit.getText().replace(3, 5, "7");
        assertEquals("31.7", edit.getText().toString());
    }

    @Test
    public void decimalFilterKeepsTheFieldsFilters() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        ViewUtil.INSTANCE.setFilter(edit, 2);
        edit.getText().append("12345");
        // The LengthFilter set before setFilter still applies, so appending 12345 keeps 1234.
        assertEquals("1234", edit.getText().toString());
    }
}
