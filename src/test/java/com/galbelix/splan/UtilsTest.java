/*
 * Checks the static helpers in Utils: phone-number validation, language switching, list joining,
 * class-name trimming and number formatting.
 */
package com.galbelix.splan;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Captured when the test instance is built, before any switch; restore sets it back after each
     * test, so later tests start from the same default locale.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void checkMobile() {
        // Eleven digits starting with 13 pass; a 12 prefix, ten digits or null all fail, and null
        // fails without throwing.
        assertTrue(Utils.checkMobile("13812345678"));
        assertFalse(Utils.checkMobile("12812345678"));
        assertFalse(Utils.checkMobile("1381234567"));
        assertFalse(Utils.checkMobile(null));
    }

    @Test
    public void languageFollowsSwitch() {
        BaseApplication app = BaseApplication.ins();
        // Both Locale.JAPAN and the plain Locale.JAPANESE report ja, while Chinese reports zh-CN
        // with its region and makes isCN true.
        Utils.switchLanguage(app, Locale.JAPAN);
        assertEquals("ja", Utils.getLanguage());
        Utils.switchLanguage(app, Locale.ENGLISH);
        assertEquals("en", Utils.getLanguage());
        Utils.switchLanguage(app, Locale.JAPANESE);
        assertEquals("ja", Utils.getLanguage());
        Utils.switchLanguage(app, Locale.CHINESE);
        assertEquals("zh-CN", Utils.getLanguage());
        assertTrue(Utils.isCN());
    }

    @Test
    public void smallHelpers() {
        // jointParams joins with commas and no spaces and gives an empty string for null;
        // classRealName drops the package and the $ suffix; numTransform strips trailing zeros and
        // a bare decimal point.
        assertEquals("3,7,9", Utils.jointParams(Arrays.asList(3, 7, 9)));
        assertEquals("", Utils.jointParams(null));
        assertEquals("AcSportSet", Utils.classRealName("com.galbelix.splan.ui.activity.AcSportSet$3"));
        assertEquals("12.5", Utils.numTransform("12.50"));
        assertEquals("3", Utils.numTransform("3.0"));
    }
}
