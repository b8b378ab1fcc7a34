/*
 * Builds one SpannableString from a mix of plain strings and SpliceModel pieces, so parts of a
 * single text can each have their own color, style, size, background or click span. buildSpannable
 * first joins all pieces and records each SpliceModel's start and end offsets on the model itself,
 * then applies spans over those ranges. concatSpannable is the public entry and passes no
 * activity.
 */
package com.fenlario.common.utils;

import android.app.Activity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造带有不同颜色的单个TextView
 */
public class Snippet {

    /**
     * 去掉颜色下划线
     */
    public static class NoLineClickSpan extends ClickableSpan {
        /**
         * Removes the underline a ClickableSpan draws by default; clicks do nothing.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * 创建带有颜色的TextView
     *
     * @param activity
     * @param values
     * @return
     */
    private static SpannableString buildSpannable(Activity activity, Object... values) {
        // 1,创建带有动作效果的文本（点击事件，多文本不同颜色等）
        StringBuffer textBuffer = new StringBuffer();
        // Only SpliceModels get spans; text from the other values stays plain.
        List<SpliceModel> spliceModels = new ArrayList<>();
        for (Object str : values) {
            // Null values and values whose text is empty are skipped entirely.
            if (str != null && str.toString().length() != 0) {
                if (str instanceof String){
                    // Html.fromHtml parses the markup, and appending its result to the
                    // StringBuffer keeps only the characters, so tags are stripped and HTML
                    // styling is lost, e.g. "<b>hi</b>" adds "hi".
                    textBuffer.append(Html.fromHtml(String.valueOf(str)));
                } else if (str instanceof SpliceModel) {
                    SpliceModel spliceModel = (SpliceModel) str;
                    if (spliceModel.getText() == null || spliceModel.getText().length() == 0)
                        continue;
                    // Start and end are written onto the caller's model itself, e.g. text "ab"
                    // appended after 3 characters gets start 3 and end 5.
                    spliceModel.setStart(textBuffer.length());
                    textBuffer.append(spliceModel.getText());
                    spliceModel.setEnd(textBuffer.length());
                    spliceModels.add(spliceModel);
                } else {
                    textBuffer.append(Html.fromHtml(String.valueOf(str)));
                }
            }
        }
        // Spans are set only after the text is final, because a SpannableString's text cannot
        // change once it is built.
        SpannableString spannableString = new SpannableString(textBuffer);
        for (SpliceModel spliceModel : spliceModels) {
            if (spliceModel.getSpan() != null)
                spannableString.setSpan(spliceModel.getSpan(), spliceModel.getStart(), spliceModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A color of 0 counts as unset; the opaque fallback 0xffcccccc is only set when an
            // activity is given, otherwise the text keeps the view's own color.
            if (spliceModel.getColor() != 0)
                spannableString.setSpan(new ForegroundColorSpan(spliceModel.getColor()), spliceModel.getStart(), spliceModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else {
                if (activity != null) {
                    spliceModel.setColor(0xffcccccc);
                    spannableString.setSpan(new ForegroundColorSpan(spliceModel.getColor()), spliceModel.getStart(), spliceModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // A nonzero style is a Typeface style constant for StyleSpan, and AbsoluteSizeSpan
            // takes textSize as pixels.
            if (spliceModel.getStyle() != 0)
                spannableString.setSpan(new StyleSpan(spliceModel.getStyle()), spliceModel.getStart(), spliceModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spliceModel.getTextSize() != 0)
                spannableString.setSpan(new AbsoluteSizeSpan(spliceModel.getTextSize()), spliceModel.getStart(), spliceModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spliceModel.getBackgroundColor() != 0)
                spannableString.setSpan(new BackgroundColorSpan(spliceModel.getBackgroundColor()), spliceModel.getStart(), spliceModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * One styled piece of text: a 0 in color, style, textSize or backgroundColor means that span
     * is left out, and buildSpannable fills in start and end.
     */
    public static class SpliceModel {
        private String text;
        /**
         * Attached as-is over the piece's range when it is not null.
         */
        private NoLineClickSpan span;
        private int color = 0;
        private int style = 0;
        private int start;
        private int end;
        private int textSize;
        private int backgroundColor;

        /**
         * A model built this way has no text, so buildSpannable skips it.
         */
        public SpliceModel() {

        }

        public SpliceModel(String text, NoLineClickSpan span) {
            this.text = text;
            this.span = span;
        }

        public String getText() {
            return text;
        }

        public NoLineClickSpan getSpan() {
            return span;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getStyle() {
            return style;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }

    /**
     * 创建SpannableString
     *
     * @param values
     * @return
     */
    public static SpannableString concatSpannable(Object... values) {
        return buildSpannable(null, values);
    }

}//Snippet
