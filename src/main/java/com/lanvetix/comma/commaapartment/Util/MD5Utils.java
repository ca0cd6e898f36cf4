/*
 * Hashes text for request signing, and signs a parameter list by appending a "sign" pair computed
 * over the parameters in name order.
 */
package com.lanvetix.comma.commaapartment.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import gallarel.MD5;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MD5Utils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String MD5(String s) {
        // String.valueOf makes a null text hash as the four letters "null".
        return MD5.getMessageDigest(String.valueOf(s).getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The params with "sign" added: the MD5 of name=value pairs sorted by name and joined by '&'.
     */
    public static List<NameValuePair> getMD5uri(List<NameValuePair> params) {
        // The sort works on a copy, so the caller's list is unchanged, and the returned list keeps
        // the original order with sign appended last.
        List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                // Names compare by char code, so upper-case names come before lower-case ones; for
                // example b=2 and a=1 join as "a=1&b=2".
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as nothing, giving "name=".
            sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        List<NameValuePair> result = new ArrayList<NameValuePair>(params);
        result.add(new BasicNameValuePair("sign", MD5(sb.toString())));
        return result;
    }
}
