/*
 * Turns post HTML into plain reply text: Jsoup removes the urlcatch link elements, then
 * SmileyAtReplyParser converts what is left.
 */
package com.fenlario.activity.topic;

import android.text.TextUtils;

import com.fenlario.common.utils.SmileyAtReplyParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopicUtil {

    public static String stripUrlCatchToText(String content) {
        // Empty input comes back from extractUrlCatchText as null and is passed to the parser as
        // such.
        content = extractUrlCatchText(content);
        return SmileyAtReplyParser.buildReplyText(SmileyAtReplyParser.convertImgTagsToCodes(content), null, null, null).toString();
    }

    public static void removeLinkTitleBr(Element element) {
        Element sibling = element.nextElementSibling();
        // The sibling is removed only when its class attribute is exactly link_title_, so an
        // element with a second class is kept.
        if (sibling != null && "link_title_".compareTo(sibling.className()) == 0) {
            sibling.remove();
        }
    }

    private static String extractUrlCatchText(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Document doc = Jsoup.parseBodyFragment(content);
        Elements links = doc.body().getElementsByClass("urlcatch");
        // With no urlcatch element, the input is returned as given, not re-serialised by Jsoup.
        if (links == null || links.size() == 0) {
            return content;
        }
        for (Element element : links) {
            removeLinkTitleBr(element);
            element.remove();
        }
        return doc.body().html();
    }
}
