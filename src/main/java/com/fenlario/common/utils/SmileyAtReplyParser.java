/*
 * Turns chat text into styled text: smiley codes such as [12.gif] become inline images loaded from
 * assets, and replies are built from colored sender, reply and @mention parts before smileys are
 * applied. The smiley codes and their regex are built once during static initialization, and image
 * spans need the static context to be set through setContext first. convertImgTagsToCodes goes the
 * other way, reducing HTML face image tags to the same bracketed codes.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyAtReplyParser {
    /**
     * Set only by setContext and read for resources and assets whenever spans are built.
     */
    private static Context context;

    /**
     * Returns null when the asset cannot be opened or read.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        Bitmap b = null;
        try {
            is = am.open(filename);
            b = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static CharSequence toSpannable(CharSequence text) {
        if (text == null || text.length() == 0) return text;
        // Smileys are always sized 20 here, so the positive-size branch is the one taken.
        return applySmileySpans(text, 20);
    }

    // for smiley support
    // TODO should be split to another class
    // all smileys between [0.gif] ~ [115.gif]
    private static int smileyCount = 116;
    /**
     * Static fields initialize in textual order, so smileyCount must come first and smileyPattern
     * after smileyCodes; otherwise the codes array would be built with zero entries or the pattern
     * would read a null array.
     */
    private static String[] smileyCodes = buildSmileyCodes();
    private static Pattern smileyPattern = buildSmileyPattern();

    private static CharSequence applySmileySpans(CharSequence text, int smileySize) {
        CharSequence result = null;
        if (text != null && text.length() != 0) {
            result = new SpannableStringBuilder(text);
            // Matching runs on the original text while the spans go on the copy; the offsets line
            // up because the copy has the same characters.
            Matcher matcher = smileyPattern.matcher(text);
            String str = new String(text.toString());
            while (matcher.find()) {
                ImageSpan span;
                if (smileySize > 0) {
                    int dp = ContextUtil.dpToPx(context.getResources().getDisplayMetrics(), smileySize);
                    // The asset name is the match without its brackets, e.g. "[12.gif]" loads
                    // "12.gif"; the drawable is square, with each side set to the pixel value
                    // ContextUtil.dpToPx returns.
                    Bitmap b = loadAssetBitmap(context, str.substring(matcher.start() + 1, matcher.end() - 1));
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), b);
                    drawable.setBounds(0, 0, dp, dp);
                    span = new ImageSpan(drawable);
                } else {
                    span = new ImageSpan(context, ((BitmapDrawable) null).getBitmap());
                }
                ((SpannableStringBuilder) result).setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    public static CharSequence buildReplyText(String content, Group<ForwardMember> forwardMembers, String sendMemberName, String replyContent) {
        // compose message with @xxx and reply message
        List<Object> list = new ArrayList<>();
        if (replyContent != null && replyContent.trim().length() > 0) {
            // Each part is inserted at index 0, which reverses their order, so the list ends up as
            // sender name, " 回复 ", reply content, then " : ".
            list.add(0, new Snippet.SpliceModel(replyContent, null) {{
                setColor(0xFF225BA9);
            }});
            list.add(0, new Snippet.SpliceModel(" 回复 ", null) {{
                setColor(0xFF959595);
            }});
            list.add(0, new Snippet.SpliceModel(sendMemberName, null) {{
                setColor(0xFF225BA9);
            }});
            list.add(" : ");
        }
        if (forwardMembers != null && !forwardMembers.isEmpty()) {
            for (int index = 0; index < forwardMembers.size(); index++) {
                if (!TextUtils.isEmpty(forwardMembers.get(index).getAtMbrName())) {
                    Snippet.SpliceModel atsString = new Snippet.SpliceModel("@" + forwardMembers.get(index).getAtMbrName() + " ", null);
                    atsString.setColor(0xFF3D92BC);
                    list.add(atsString);
                }
            }
        }
        list.add(content);
        Object[] mColumn = new Object[list.size()];
        list.toArray(mColumn);

        CharSequence msgName = Snippet.concatSpannable(mColumn);

        // Smileys are applied after concatenation, so codes inside any of the parts become images.
        return toSpannable(msgName);
    }

    public static String convertImgTagsToCodes(String html) {
        String str = "";
        if (html != null && html.length() != 0) {
            str = new String(html);
            Pattern pImg = Pattern.compile("<\\s*img\\s+([^>]*)\\s*>");
            Matcher matcher = pImg.matcher(html);
            // Every digit in a face tag is joined in order, including digits from other
            // attributes, e.g. <img src="faces/3.gif" width="20"> becomes "[320.gif]"; tags that
            // lack either "faces" or ".gif" stay unchanged.
            while (matcher.find()) {
                String imgTag = html.substring(matcher.start(), matcher.end());
                String numStr = new String();
                if (imgTag.contains("faces") && imgTag.contains(".gif")) {
                    for (char ch : imgTag.toCharArray()) {
                        if (Character.isDigit(ch)) {
                            numStr += ch;
                        }
                    }
                    str = str.replace(imgTag, "[" + numStr + ".gif]");
                }
            }
        }
        return str;
    }

    public static void setContext(Context context) {
        SmileyAtReplyParser.context = context;
    }

    private static String[] buildSmileyCodes() {
        if (smileyCodes == null) {
            smileyCodes = new String[smileyCount];
            for (int i = 0; i < smileyCount; i++) {
                smileyCodes[i] = "[" + i + ".gif]";
            }
        }
        return smileyCodes;
    }

    private static Pattern buildSmileyPattern() {
        StringBuilder patternString = new StringBuilder(smileyCodes.length * 3);
        patternString.append('(');
        for (String s : smileyCodes) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // The trailing '|' is swapped for ')', e.g. two codes give (\Q[0.gif]\E|\Q[1.gif]\E); the
        // closing bracket in each code keeps [1.gif] from matching inside [10.gif].
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }
}
