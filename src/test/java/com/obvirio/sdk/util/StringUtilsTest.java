/*
 * Checks StringUtils in four areas: conversions between maps, lists, URL parameters and JSON; its
 * percent-encoding rules; MD5 hashing; and reading and writing text files in app storage.
 */
package com.obvirio.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void mapsAndListsBecomeJsonOrUrlTextAndBack() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "x y");
        // Values are URL-encoded with + for a space, and pairs keep the LinkedHashMap's insertion
        // order.
        assertEquals("a=1&b=x+y", StringUtils.convertMapToString(map));
        // The JSON is URL-encoded as a whole: braces, quotes, colon and comma become %7B, %22,
        // %3A, %2C and %7D.
        assertEquals("%7B%22a%22%3A%221%22%2C%22b%22%3A%22x+y%22%7D", StringUtils.convertMapToJson(map));
        assertEquals("%5B%22a+b%22%5D", StringUtils.convertListToJson(new ArrayList<>(Arrays.asList("a b"))));
        // Each pair splits at its first '=': b=x=y gives b the value x=y, and c= gives an empty
        // value.
        assertEquals("{\"a\":\"1\",\"b\":\"x=y\",\"c\":\"\"}", StringUtils.convertUrlParamsToJson("a=1&b=x=y&c="));
        assertEquals("{}", StringUtils.convertUrlParamsToJson(""));
    }

    @Test
    public void onlyUrlSafeValuesStayAsTheyAre() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("upper", "%2F");
        map.put("lower", "%2f");
        map.put("short", "a%2");
        map.put("safe", "a-b_c.d*e+f");
        map.put("empty", "");
        // An escape with upper-case hex is kept as it is. Lower-case hex or a cut-off escape has
        // its % encoded: %2f becomes %252f and a%2 becomes a%252.
        assertEquals("upper=%2F&lower=%252f&short=a%252&safe=a-b_c.d*e+f&empty=", StringUtils.convertMapToString(map));
    }

    @Test
    public void md5AndFiles() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.getMd5Value("abc"));
        // Empty input gives an empty string, not the hash of no bytes.
        assertEquals("", StringUtils.getMd5Value(""));

        Context context = RuntimeEnvironment.getApplication();
        // A file that does not exist reads as an empty string.
        assertEquals("", StringUtils.getStringFromFile(context, "missing.txt"));
        StringUtils.saveStringToFile(context, "text.txt", "héllo");
        assertEquals("héllo", StringUtils.getStringFromFile(context, "text.txt"));
        // Writing bytes replaces the earlier content of the same file.
        StringUtils.saveBytesToFile(context, "text.txt", "bytes".getBytes(StandardCharsets.UTF_8));
        assertEquals("bytes", StringUtils.getStringFromFile(context, "text.txt"));
    }
}
