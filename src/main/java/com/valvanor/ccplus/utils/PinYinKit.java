/*
 * Turns a whole text into one lower-case pinyin string without tones through pinyin4j, building a
 * fresh output format on every call.
 */
package com.valvanor.ccplus.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a whole name, for matching a typed filter against Chinese names.
 */
public class PinYinKit {

    /**
     * Lower-case pinyin without tones and without separators; other characters are kept, e.g.
     * "张三a" gives "zhangsana".
     */
    public static String toPinYin(String text) throws BadHanyuPinyinOutputFormatCombination {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // The empty separator joins readings with no spaces, and true keeps characters without a
        // reading in place; a format exception goes to the caller.
        return PinyinHelper.toHanYuPinyinString(text, format, "", true);
    }
}
