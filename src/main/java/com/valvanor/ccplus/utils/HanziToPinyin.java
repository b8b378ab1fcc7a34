/*
 * Breaks a string into tokens: each character pinyin4j has a reading for becomes one token holding
 * its upper-case pinyin without tones, and the characters between them are gathered into runs. One
 * shared instance holds the output format, set once in the private constructor, and get keeps no
 * other state between calls.
 */
package com.valvanor.ccplus.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits text into tokens for the A-Z headers of the friend lists: each Chinese character becomes
 * a token holding its pinyin, each run of other characters a token holding the run itself.
 */
public class HanziToPinyin {

    private static final HanziToPinyin instance = new HanziToPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class Token {
        public String pinyin;

        Token(String pinyin) {
            this.pinyin = pinyin;
        }
    }

    private HanziToPinyin() {
        // Upper case without tone digits, so 张 reads "ZHANG" rather than "zhang1".
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    /**
     * Never empty for non-empty input, e.g. "张a1" gives "ZHANG" and "a1".
     */
    public ArrayList<Token> get(String input) {
        // Empty input gives an empty list.
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder other = new StringBuilder();
        // Works on chars, so a character outside the Basic Multilingual Plane arrives as two
        // surrogate chars, neither of which has a reading.
        for (int i = 0; i < input.length(); i++) {
            String[] readings = readings(input.charAt(i));
            // pinyin4j returns null for characters that are not Chinese; null or empty adds the
            // character to the pending run.
            if (readings == null || readings.length == 0) {
                other.append(input.charAt(i));
                continue;
            }
            // The pending run is flushed before the Chinese token so the tokens keep the input's
            // order, e.g. "a张" gives "a" then "ZHANG".
            if (other.length() > 0) {
                tokens.add(new Token(other.toString()));
                other.setLength(0);
            }
            // A character with several readings takes the first one.
            tokens.add(new Token(readings[0]));
        }
        // A run at the end has no following Chinese character to flush it.
        if (other.length() > 0) {
            tokens.add(new Token(other.toString()));
        }
        return tokens;
    }

    private String[] readings(char c) {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
