/*
 * Orders group members by sort letters: "#" sorts first, "@" sorts last, equal letters tie, and
 * all other letters follow String.compareTo.
 */
package com.dortemex.android.platform.tool.comparator;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GroupMemberModel> {

    @Override
    public int compare(GroupMemberModel o1, GroupMemberModel o2) {
        // Equality is tested first, so two "@" entries, or two "#" entries, tie instead of falling
        // into the branches below.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return 1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return -1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
