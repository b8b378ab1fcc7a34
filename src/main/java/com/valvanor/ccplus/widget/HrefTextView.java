/*
 * Turns a string holding HTML-style anchor tags into clickable text. parseHrefs finds each tag
 * with its label, its URL and its offsets in the input. setHrefText walks those matches in order,
 * copying the plain text between them and replacing each whole tag with its label carrying a
 * URLSpan. A click goes to the SpanClickListener stored on the view when one is set, and to the
 * span's default handling otherwise.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The href html tag TextView
 */
public class HrefTextView extends TextView {
    SpanClickListener listener;
    private boolean debug = false;

    public HrefTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HrefTextView(Context context) {
        super(context);
    }

    public ArrayList<Href> parseHrefs(String text) {
        ArrayList<Href> hrefs = new ArrayList<Href>();
        // Matches only the exact form <a href="...">label</a> with double quotes and no other
        // attributes; the lazy groups keep one match from running across two links.
        Pattern p = Pattern.compile("<a href=\".*?\">(.*?)</a>");
        Matcher matcher = p.matcher(text);

        while (matcher.find()) {
            Href href = new Href();
            String about = matcher.group(0);

            // The URL is taken by a second pattern run on the matched tag, because the outer
            // pattern captures only the label.
            Pattern p2 = Pattern.compile("<a href=\"(.*?)\">");
            Matcher matcher2 = p2.matcher(about);

            try {
                if (matcher2.find()){
                    href.url = matcher2.group(1);
                }
                href.text = matcher.group(1);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            // Offsets refer to the string passed in, with start inclusive and end exclusive, and
            // they cover the whole tag including </a>.
            href.start = matcher.start();
            href.end = matcher.end();

            hrefs.add(href);
        }

        return hrefs;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    class Href{
        public String text;
        public String url;
        public int start;
        public int end;
    }

    public void setHrefText(String text, SpanClickListener listener){
        // Empty or null input clears the view and leaves any previously stored listener in place.
        if (TextUtils.isEmpty(text)){
            setText("");
            return;
        }
        this.listener = listener;
        ArrayList<Href> hrefs = parseHrefs(text);
        if (hrefs.size() == 0){
            setText(text);
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String frontText = "";
        int lastEnd = 0;

        for(Href href : hrefs){
            final String hrefText = href.text;
            String hrefUrl = href.url;
            int start = href.start;
            int end = href.end;
            SpannableString s1 = new SpannableString(hrefText);
            URLSpan clickSpan = new URLSpan(hrefUrl) {
                @Override
                public void onClick(View widget) {
                    if(null!=listener)listener.onSpanClick(widget,getURL());
                    else
                        super.onClick(widget);
                }

            };
            s1.setSpan(clickSpan, 0, hrefText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // text holds only what follows the previous link, so offsets are shifted by lastEnd
            int index = start - lastEnd;
            // For a<a href="u">b</a>c<a href="v">d</a> the links span 1–18 and 19–37. The first
            // pass takes front "a" and keeps the text from 18. The second takes front "c" at 19 -
            // 18 = 1 and cuts at 37 - 18 = 19, leaving nothing, so the result reads abcd with b
            // and d clickable.
            frontText = text.substring(0, index);
            if (debug) {
                Log.i("HrefTextView", "content: " + text);
                Log.i("HrefTextView", "subStart: " + index);
                Log.i("HrefTextView", "frontText: " + frontText);
                Log.i("HrefTextView", "end: " + end);
                Log.i("HrefTextView", "lastEnd: " + lastEnd);
            }
            text = text.substring(end - lastEnd, text.length());
            if (debug) {
                Log.i("HrefTextView", "end - lastEnd: " + (end - lastEnd));
                Log.i("HrefTextView", "endText: " + text);
                Log.i("HrefTextView", "------------------------------------------");
            }
            if (!TextUtils.isEmpty(frontText)){
                stringBuilder.append(frontText);
            }
            stringBuilder.append(s1);
            lastEnd = end;
        }

        if (!TextUtils.isEmpty(text)){
            stringBuilder.append(text);
        }
        setText(stringBuilder);
        // Spans only receive taps once a LinkMovementMethod is set on the view.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface SpanClickListener{
        void onSpanClick(View v, String url);
    }
}
