/*
 * Pins down the rules of several static helpers by feeding them fixed inputs and comparing exact
 * outputs, so a change to any helper's behaviour shows up as a failed assertion. The tests share
 * nothing except the temporary folder rule, which only the patch test uses. The click test depends
 * on the helper remembering earlier calls, so its four calls must stay in their order.
 */
package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.lib.util.character.CharacterParser;
import com.dortemex.android.lib.util.diff.BsDiff;
import com.dortemex.android.lib.util.encrypt.THLanHuEncryptUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.sigpipe.jbsdiff.Diff;

public class UtilRulesTest {

    /**
     * JUnit creates a fresh directory before each test and deletes it afterwards, so the files
     * written by the patch test never carry over to another run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checkNullCountsEmptyTextsCollectionsAndArraysAsNull() {
        // An empty string, collection, map or zero-length array all count as null, while a blank "
        // " and the number 0L count as present.
        assertTrue(CheckNull.checkNull(null));
        assertTrue(CheckNull.checkNull(""));
        assertTrue(CheckNull.checkNull(new ArrayList<>()));
        assertTrue(CheckNull.checkNull(new HashMap<>()));
        assertTrue(CheckNull.checkNull(new int[0]));
        assertTrue(CheckNull.checkNotNull(Collections.singletonList(1)));
        assertTrue(CheckNull.checkNotNull(" "));
        assertTrue(CheckNull.checkNotNull(0L));
    }

    @Test
    public void datesFollowTheCalendar() {
        // 2024 is a leap year, so February has 29 days; 2023 is not, so it has 28.
        assertEquals(29, DateUtil.getDaysByYearMonth(2024, 2));
        assertEquals(28, DateUtil.getDaysByYearMonth(2023, 2));
        assertEquals("星期日", DateUtil.getWeek("2024-12-15"));
        assertEquals("2024-03-05", DateUtil.format(DateUtil.parseDate(2024, 3, 5), "yyyy-MM-dd"));
        // Text that cannot be parsed gives null from parseDate and an empty string from getWeek
        // rather than an exception.
        assertNull(DateUtil.parseDate("no date"));
        assertEquals("", DateUtil.getWeek("no date"));
    }

    @Test
    public void repeatedClickOnTheSameViewIsFastButAnotherViewIsNot() {
        // The first click on id 1 is not fast and an immediate repeat within 1000 ms is; id 2 is
        // not fast; with a 0 ms window even a repeat on id 1 is not fast.
        assertFalse(FastDoubleClickUtils.isFastDoubleClick(1, 1000));
        assertTrue(FastDoubleClickUtils.isFastDoubleClick(1, 1000));
        assertFalse(FastDoubleClickUtils.isFastDoubleClick(2, 1000));
        assertFalse(FastDoubleClickUtils.isFastDoubleClick(1, 0));
    }

    @Test
    public void phoneAndNumberDisplay() {
        // The number with the 852 prefix is accepted and the plain 11-digit one is not;
        // formatPhoneNoShow groups 11 digits as 3, 4 and 4.
        assertTrue(StringUtil.isHKOrMCPhone("85261234567"));
        assertFalse(StringUtil.isHKOrMCPhone("13812345678"));
        assertEquals("138 1234 5678", StringUtil.formatPhoneNoShow("13812345678"));
        // Digits get thousands separators, non-numeric text passes through unchanged, and 150
        // cents becomes "1.5", with no trailing zero.
        assertEquals("123,456", StringUtil.formatNumDisplay("123456"));
        assertEquals("abc", StringUtil.formatNumDisplay("abc"));
        assertEquals("1.5", AmountConvertUtil.convertCentsToYuan(150));
    }

    @Test
    public void brandNamesAreSpelledInPinyinAndTheDotBecomesUnknown() {
        // Each Chinese character is spelled in pinyin and joined with no separator; the middle dot
        // has no spelling and becomes "unknown", and ASCII letters are kept as they are.
        assertEquals("meisaidesiunknownbenchi", CharacterParser.getInstance().getSelling("梅赛德斯·奔驰"));
        assertEquals("BMW", CharacterParser.getInstance().getSelling("BMW"));
    }

    @Test
    public void signaturesDependOnParametersNotOnTheirOrder() throws Exception {
        Map<String, String> ab = new LinkedHashMap<>();
        ab.put("a", "1");
        ab.put("b", "2");
        Map<String, String> ba = new LinkedHashMap<>();
        ba.put("b", "2");
        ba.put("a", "1");

        // The same pairs inserted in opposite orders must sign the same, and the fixed expected
        // value on the next line ties the exact concatenation and hashing to this result.
        assertEquals(THLanHuEncryptUtil.getSignature(ab, "sec"), THLanHuEncryptUtil.getSignature(ba, "sec"));
        assertEquals("FDB220F719C0B62ADA79A1615330E8B5", THLanHuEncryptUtil.getSignature(ab, "sec"));
        // HMAC-SHA256 of "a=1&b=2" under the empty key
        assertEquals("E0AA92C4BCC8A99F31ED9DE6D0723146F1EAC07466D45D13FE08E39A2D970E82",
                THLanHuEncryptUtil.getHMACSHA256Signature(ba, ""));
    }

    @Test
    public void patchBuildsTheNewFileAndChecksItsMd5() throws Exception {
        // Both contents share a prefix; the patch is produced with jbsdiff from the old and new
        // bytes, so BsDiff must apply a standard bsdiff patch.
        byte[] oldBytes = "old apk content, version 1".getBytes(StandardCharsets.UTF_8);
        byte[] newBytes = "old apk content, version 2 with more".getBytes(StandardCharsets.UTF_8);
        File oldFile = tmp.newFile("old.apk");
        File patch = tmp.newFile("p.patch");
        File out = new File(tmp.getRoot(), "new.apk");
        Files.write(oldFile.toPath(), oldBytes);
        try (FileOutputStream os = new FileOutputStream(patch)) {
            Diff.diff(oldBytes, newBytes, os);
        }
        // BigInteger drops leading zero bytes, so "%032x" pads the hex back to 32 characters;
        // without the padding, a digest whose first byte is 0x0a would print only 31.
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(newBytes)));

        // An uppercase MD5 is accepted, and when it matches, the rebuilt file holds exactly the
        // new bytes.
        assertTrue(new BsDiff().patch(oldFile.getPath(), out.getPath(), patch.getPath(), md5.toUpperCase()));
        assertTrue(Arrays.equals(newBytes, Files.readAllBytes(out.toPath())));
        // A wrong checksum makes patch return false, and so does passing the old file, which is
        // not a patch, as the patch.
        assertFalse(new BsDiff().patch(oldFile.getPath(), out.getPath(), patch.getPath(), "0"));
        assertFalse(new BsDiff().patch(oldFile.getPath(), out.getPath(), oldFile.getPath(), md5));
    }
}
