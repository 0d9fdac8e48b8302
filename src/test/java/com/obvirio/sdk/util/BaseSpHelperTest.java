/*
 * Checks the shared-preference helpers of BaseSpHelper: a round trip for each value type, removal,
 * the defaults for missing keys and for a null context, and the one-day elapsed check.
 */
package com.obvirio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSpHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesArePutReadAndRemoved() {
        BaseSpHelper.putBoolean(context, "flag", true);
        BaseSpHelper.putInt(context, "count", 7);
        BaseSpHelper.putLong(context, "time", 42L);
        BaseSpHelper.putString(context, "name", "max");
        assertTrue(BaseSpHelper.getBoolean(context, "flag"));
        assertEquals(7, BaseSpHelper.getInt(context, "count"));
        assertEquals(42L, BaseSpHelper.getLong(context, "time"));
        assertEquals("max", BaseSpHelper.getString(context, "name"));
        assertTrue(BaseSpHelper.contains(context, "name"));

        BaseSpHelper.remove(context, "name");
        assertFalse(BaseSpHelper.contains(context, "name"));
    }

    @Test
    public void missingKeysAndANullContextGiveTheDefaults() {
        // A missing key reads as null with a context, but a null context gives the empty string
        // instead.
        assertNull(BaseSpHelper.getString(context, "none"));
        assertEquals("", BaseSpHelper.getString(null, "none"));
        // The given default is returned for a key never stored.
        assertEquals(5, BaseSpHelper.getIntWithDefault(context, "none", 5));
        assertFalse(BaseSpHelper.getBoolean(null, "flag"));
        // A put with a null context writes nothing and does not throw.
        BaseSpHelper.putInt(null, "count", 1);
        assertFalse(BaseSpHelper.contains(context, "count"));
    }

    @Test
    public void millsOverOneDay() {
        // With no stored time, the check reports over a day.
        assertTrue(BaseSpHelper.millsOverOneDay(context, "last"));
        // 23 hours ago is under the 24-hour limit, so the check is false.
        BaseSpHelper.putLong(context, "last", System.currentTimeMillis() - 1000L * 60 * 60 * 23);
        assertFalse(BaseSpHelper.millsOverOneDay(context, "last"));
        // 25 hours ago is past 24 hours, so the check is true again.
        BaseSpHelper.putLong(context, "last", System.currentTimeMillis() - 1000L * 60 * 60 * 25);
        assertTrue(BaseSpHelper.millsOverOneDay(context, "last"));
    }
}
