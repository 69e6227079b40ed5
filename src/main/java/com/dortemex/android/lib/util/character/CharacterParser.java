/*
 * Converts text to toneless lower-case pinyin, one character at a time, through one shared
 * pinyin4j format. ASCII passes through unchanged. Every other character becomes its first pinyin
 * reading, or "unknown" when it has none.
 */
package com.dortemex.android.lib.util.character;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin (through pinyin4j): "奔驰" -> "benchi". Characters of one byte
 * stay as they are; other characters that have no pinyin (such as "·") become "unknown".
 */
public class CharacterParser {
    /**
     * A single instance shares one output format; it is set up in the constructor and not changed
     * afterwards.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        // Lower case and no tone marks give "ben" rather than "Ben1" or "bēn".
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // A null input gives empty text.
        if (chs == null) {
            return "";
        }
        for (char c : chs.toCharArray()) {
            // ASCII passes through unchanged: "A奔1" becomes "Aben1".
            if (c < 0x80) {
                buffer.append(c);
                continue;
            }
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character with several readings gets the first one; a null or empty result, or a
            // format error, gives "unknown". Characters outside the BMP come as two chars, so each
            // gives "unknown".
            buffer.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : "unknown");
        }
        return buffer.toString();
    }
}
