/*
 * EditText that rejects inserted text containing emoji by restoring the whole text as it was
 * before the edit. One internal TextWatcher is registered with the superclass. It takes a snapshot
 * of the text before each change, checks the inserted range afterwards and forwards every callback
 * to the single user watcher that the overridden addTextChangedListener stores. The selfChanging
 * flag marks the restoring setText, so that change's own callbacks are neither captured nor
 * checked.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import timber.log.Timber;

/**
 * <p>说明: 禁用emoji表情符号的输入的edittext </p>
 */
public class BanEmojiEditText extends EditText {

    private Context context;

    private TextWatcher userWatcher;
    /**
     * True only between the restoring setText and that change's onTextChanged, which clears it
     * again.
     */
    private boolean selfChanging = false;

    private int cursorPos;
    private String previousText;


    public BanEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initTextWatcher();
    }

    public BanEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextWatcher();
    }

    public BanEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTextWatcher();
    }

    private void initTextWatcher() {
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (userWatcher != null) {
                    userWatcher.afterTextChanged(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //获取临时记录的输入的值和光标
                if(!selfChanging){
                    cursorPos = getSelectionEnd();
                    // Captures the whole text before each user edit. A rejected edit puts all of
                    // it back rather than removing only the inserted part.
                    previousText = s.toString();
                    Timber.d("beforeTextChanged:cursorPos: " + cursorPos + "   inputAfterText: " + previousText);
                }
                if (userWatcher != null) {
                    userWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.d("onTextChanged: " + s + "  start:" + start + "  before:" + before + "  count:" + count);
                //排除输入后对setText() 调用时 出发的onTextChanged()
                if(!selfChanging){
                    //输入的字符串是否存在表情符
                    if(count >= 2) {
                        //获取新增的内容
                        cursorPos = start;
                        // Only insertions of two or more UTF-16 units are checked, which covers
                        // surrogate pairs. The inserted range is [start, start + count), clamped
                        // below so that subSequence stays inside s.
                        int ends = cursorPos + count;
                        Timber.d("onTextChanged:cursorPos: " + cursorPos + "  ends: " + ends);
                        if(ends > s.length()){
                            ends = s.length();
                        }
                        //这里不知道为什么会有索引越界
                        if(cursorPos >= s.length()){
                            cursorPos = getSelectionEnd();
                        }
                        Timber.d(">>>>onTextChanged:cursorPos: " + cursorPos + "  ends: " + ends);
                        //获取光标编辑后的内容
                        CharSequence input = s.subSequence(cursorPos, ends);
                        Timber.d(">>>>onTextChanged: input: " + input);
                        //判断新增的内容中是否存在emoji表情
                        if (containsEmoji(input.toString())) {
                            // Set before setText so that the nested beforeTextChanged skips its
                            // capture and the nested onTextChanged only clears the flag. As a
                            // result, the user watcher sees the revert's callbacks first and then
                            // this original change.
                            selfChanging = true;
                            Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            setText(previousText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Selection.setSelection((Spannable) text, text.length());
                            }
                        }
                    }
                }else{
                    selfChanging = false;
                }
                if (userWatcher != null) {
                    userWatcher.onTextChanged(s, start, before, count);
                }
            }
        });
    }

    /**
     * 判断是否为有效字符
     */
    private static boolean isValidChar(char codePoint) {
        //表情符的 Unicode 编码处于 [0x000000,0x10FFFF] 之间
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * check whether the string contains emojis
     *
     * @param source 要检测的字符串
     * @return 包含表情符号返回true，反之false
     */
    public static boolean containsEmoji(String source) {
        // Checks UTF-16 units, not code points. Surrogate halves (0xD800–0xDFFF) fall in none of
        // isValidChar's ranges, so any character outside the Basic Multilingual Plane counts, most
        // emoji among them. Control units below 0x20 other than tab, LF and CR also count. An
        // empty string returns false.
        boolean containsEmoji = false;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            //emoji表情对应的字符编码不属于上面规定的范围之内
            if (!isValidChar(codePoint)) {
                containsEmoji = true;
                break;
            }
        }
        return containsEmoji;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Keeps a single watcher and replaces any earlier one. The watcher is not registered with
        // the superclass, so it is called only through the internal watcher's forwarding.
        this.userWatcher = watcher;
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (this.userWatcher == watcher) {
            this.userWatcher = null;
        }
        super.removeTextChangedListener(watcher);
    }

}
