/*
 * Holds string helpers: signing request URLs with the stored login token, MD5 hex digests,
 * wrapping and restyling HTML, and a blocking HTTP fetch. formatUrl reads the token through
 * getAccessToken and stamps the current time from getTimestamp. It signs both through
 * computeSignature, which uses md5 to hash a fixed prefix followed by the timestamp and then the
 * token.
 */
package com.valvanor.ccplus.utils;

import android.text.TextUtils;

import com.fenlario.common.utils.PrefHelper;
import com.squareup.okhttp.Request;
import com.valvanor.ccplus.CCApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okio.ByteString;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import timber.log.Timber;

public class StringUtil {

    /**
     * Process-wide map with no eviction; entries stay until they are removed or the process ends.
     */
    public static Map<String, String> dataCache = new HashMap<>();

    public static String getTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * Left-pads to two digits for dates and times, e.g. 7 gives "07" and 12 gives "12".
     */
    public static String formatDatePart(int n) {
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }


    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Without a stored token the URL is returned unsigned.
        if (TextUtils.isEmpty(getAccessToken())) {
            return url;
        }
        // These are plain substring tests: a URL that contains all three fragments anywhere is
        // treated as already signed and returned as it is.
        if (url.contains("access_token") && url.contains("st") && url.contains("signature")) {
            return url;
        }

        String timestamp = getTimestamp();
        String accessToken = getAccessToken();
        String signature = computeSignature(timestamp, accessToken);

        // Picks the separator so that an existing query is extended, e.g. "a?x=1" gets
        // "&access_token=..." and "a" gets "?access_token=..."; the parameter values are appended
        // without URL encoding.
        if (url.contains("?")) {
            url = url + "&access_token=" + accessToken + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=YOUR_CCAPP_ID";
        } else {
            url = url + "?access_token=" + accessToken + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=YOUR_CCAPP_ID";
        }
        return url;
    }

    public static String computeSignature(String timestamp, String accessToken) {
        // The same timestamp must be sent as st, because it is part of the hashed input the server
        // can recompute.
        return md5("YOUR_SIGNATURE_SALT" + timestamp + accessToken);
    }

    public static String getAccessToken() {
        return PrefHelper.getString(CCApp.getAppContext(), "login_access_token", "");
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default, which is UTF-8 on Android, so
            // on Android the result matches md5Hash.
            digest.update(text.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer("");
            for (byte b : bytes) {
                // Maps each signed byte to 0..255 and pads it to two hex digits, e.g. byte -1
                // gives "ff" and 10 gives "0a"; the result is 32 lowercase hex characters.
                int value = b;
                if (value < 0)
                    value += 256;
                if (value < 16)
                    buffer.append("0");
                buffer.append(Integer.toHexString(value));
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String wrapHtml(String content, String title) {
        // title and content are concatenated verbatim; the viewport meta tag pins the scale at
        // 1.0.
        return "<html>" +
                "<head>" +
                "<title>" + title + "</title>" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\">" +
                "    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"/>" +
                "    <meta id=\"viewport\" name=\"viewport\"" +
                "    content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,minimal-ui\">" +
                "</head>" +
                "<body>" +
                content +
                "</body>" +
                "</html>";
    }

    /**
     * Gives the same lowercase hex as md5, but encodes as UTF-8 explicitly and throws
     * AssertionError instead of returning null.
     */
    public static String md5Hash(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return ByteString.of(md5.digest(content.getBytes("UTF-8"))).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Blocking GET of url; returns the body text, or defValue when the request fails.
     */
    public static String loadContent(String url, String defValue) {
        // Runs synchronously on the calling thread, so it cannot run on the Android main thread;
        // only IOException is caught, and a response with an HTTP error status still returns its
        // body text.
        try {
            Request request = new Request.Builder().url(url).build();
            return CCApp.getInstance().okHttpClient.newCall(request).execute().body().string();
        } catch (IOException e) {
            Timber.e(e.getMessage());
            return defValue;
        }
    }

    public static String formatHtml(String source) {
        // Jsoup wraps fragments in html, head and body, so the returned string is a full document;
        // each img is made full width, and each h3 gets an inline style that replaces any existing
        // one.
        Document document = Jsoup.parse(source);
        for (Iterator iterator = document.getElementsByTag("img").iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            element.attr("width", "100%").attr("height", "auto");
        }

        for (Iterator iterator = document.getElementsByTag("h3").iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            element.attr("style", "padding: 0px; margin: 0px; font-size: 18px; color: rgb(72, 73, 73); " +
                    "font-family: 微软雅黑; white-space: normal;");
        }
        Timber.i("html: " + document.toString());
        return document.toString();
    }
}
