/*
 * Builds and parses URL query strings and JSON text, hashes strings to MD5 hex, and reads and
 * writes files in the app's private files directory. convertMapToString percent-encodes only the
 * values that isUrlSafe rejects, while the JSON converters URL-encode the whole JSON text. Most
 * methods catch their failures and return an empty string or nothing rather than throwing.
 */
package com.obvirio.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    /**
     * Only uppercase hex letters count, so "%2f" is treated as unsafe while "%2F" is accepted.
     */
    private static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F');
    }


    /**
     * Returns true when every char is a letter, a digit, one of + - _ . *, or a % followed by two
     * hex digits. For example "a%2Fb" passes, while "a b" or a trailing "%2" fails. The bit set is
     * rebuilt on every call.
     */
    private static boolean isUrlSafe(String string) {
        BitSet safeChars = new BitSet(256);
        for (int i = 'a'; i <= 'z'; i++)
            safeChars.set(i);

        for (int i = 'A'; i <= 'Z'; i++)
            safeChars.set(i);

        for (int i = '0'; i <= '9'; i++)
            safeChars.set(i);

        safeChars.set('+');
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');


        boolean needsEncoding = false;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (!safeChars.get(c)) {
                // Needs two chars after the '%'. The index is advanced past them, so the loop
                // resumes after the escape.
                if (c == '%' && i + 2 < string.length()) {
                    c = string.charAt(++i);
                    char c2 = string.charAt(++i);
                    if (isHexDigit(c) && isHexDigit(c2))
                        continue;
                }
                needsEncoding = true;
                break;
            }
        }
        return !needsEncoding;
    }




    /**
     * Builds a JSON array and URL-encodes its text, so ["a b"] becomes %5B%22a+b%22%5D. Any
     * failure yields "".
     */
    public static String convertListToJson(ArrayList<String> list) {
        String ret = "";
        try {
            JSONArray arr = new JSONArray(list);
            ret = URLEncoder.encode(arr.toString(), "UTF-8");
        } catch (Throwable e) {
            ret = "";
        }
        return ret;
    }

    /**
     * A null map throws inside the try and so also yields "".
     */
    public static String convertMapToJson(Map<String, String> map) {
        String ret = "";
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
            ret = URLEncoder.encode(obj.toString(), "UTF-8");
        } catch (Throwable e) {
            ret = "";
        }
        return ret;
    }


    /**
     * Joins entries as name=value pairs separated by &, in the map's iteration order, and never
     * encodes the names. For example {a:"1", b:"x y", c:""} gives a=1&b=x+y&c=. Values that are
     * already safe, including ones holding %XX escapes, are left as they are so they are not
     * encoded twice.
     */
    public static String convertMapToString(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            String name = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                if (!isUrlSafe(value)) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        value = "";
                    }
                }
                stringBuffer.append("&" + name + "=" + value);
            } else {
                stringBuffer.append("&" + name + "=");
            }
        }
        // Each pair is written with a leading &, so dropping the first & removes the one before
        // the first pair; an empty map gives "".
        return stringBuffer.toString().replaceFirst("&", "");
    }
    /**
     * Splits on "&" and then on "=", joining any extra parts back into the value, e.g.
     * "a=1&b=x==&c=" gives {"a":"1","b":"x==","c":""}. Pairs with no "=" are dropped, values are
     * not URL-decoded, and failed puts are ignored.
     */
    public static String convertUrlParamsToJson(String appParams) {
        JSONObject params = new JSONObject();
        if (TextUtils.isEmpty(appParams)){
            return params.toString();
        }
        String[] urlParams = appParams.split("&");
        if(urlParams == null || urlParams.length <= 0){
            return params.toString();
        }
        for (int i = 0; i < urlParams.length; i++) {
            // The limit of -1 keeps trailing empty strings, so "c=" splits into ["c",""] and is
            // kept with an empty value.
            String[] pairs = urlParams[i].split("=", -1);
            if(pairs.length >= 2){
                String key = pairs[0];
                String value = pairs[1];
                if(pairs.length > 2){
                    for (int w = 2;w < pairs.length;w ++){
                        value +=  ("=" + pairs[w]);
                    }
                }
                try {
                    params.put(key,value);
                } catch (Throwable e) {
                }

            }
        }
        return params.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. Empty or null input returns "".
     */
    public static String getMd5Value(String sSecret) {
        if(!TextUtils.isEmpty(sSecret)){
            try {
                MessageDigest bmd5 = MessageDigest.getInstance("MD5");
                bmd5.update(sSecret.getBytes());
                int i;
                StringBuffer buf = new StringBuffer();
                byte[] b = bmd5.digest();
                for (int y = 0; y < b.length; y++) {
                    // Bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values below 16 get a
                    // leading zero, so 5 becomes "05".
                    i = b[y];
                    if (i < 0)
                        i += 256;
                    if (i < 16)
                        buf.append("0");
                    buf.append(Integer.toHexString(i));
                }
                return buf.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";

    }

    /**
     * Reads the whole file from the app's files directory as UTF-8. A missing file or a read error
     * yields "".
     */
    public static String getStringFromFile(Context context, String targetFileName) {
        File file = new File(context.getFilesDir(), targetFileName);
        String data = "";
        FileInputStream fis = null;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                // Sizes the buffer by available() and relies on a single read call to fill it.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                if (buffer != null) {
                    data = new String(buffer, "UTF-8");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (Throwable t2) {
                }
            }
        }
        return data;
    }

    /**
     * Overwrites the named file in the files directory with the given bytes. Errors are printed,
     * not thrown.
     */
    public static void saveBytesToFile(Context context, String targetFileName, byte[] data) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File file = new File(context.getFilesDir(), targetFileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                // Closing bos flushes the buffered bytes and closes fos beneath it.
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable t2) {
            }
        }
    }

    /**
     * openFileOutput with MODE_PRIVATE replaces any existing file. try-with-resources closes the
     * stream, and every failure, including null data, is silently dropped.
     */
    public static void saveStringToFile(Context context, String targetFileName, String data) {
        try (FileOutputStream fos = context.openFileOutput(targetFileName, Context.MODE_PRIVATE)) {
            fos.write(data.getBytes("UTF-8"));
        } catch (Throwable t) {
        }
    }


}
