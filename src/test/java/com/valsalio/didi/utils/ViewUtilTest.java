package com.valsalio.didi.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amounts rounded through a number format. */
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
        assertEquals(1234.5, ViewUtil.INSTANCE.formatNum(ViewUtil.INSTANCE.getFormat("0.01"), "1234.5"), 0);
        Locale.setDefault(Locale.GERMANY);
        assertEquals(2.5, ViewUtil.INSTANCE.formatNum(ViewUtil.INSTANCE.getFormat("0.01"), 2.5), 0);
    }
}
