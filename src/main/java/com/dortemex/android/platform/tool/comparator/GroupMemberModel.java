/*
 * Has a getter but no setter, so within this class sortLetters is never assigned and reads null.
 */
package com.dortemex.android.platform.tool.comparator;

/**
 * A member of a list sorted by PinyinComparator by its sort letter (the first letter of the name
 * in pinyin, or "#" / "@").
 */
public class GroupMemberModel {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }
}
