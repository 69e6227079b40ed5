/*
 * Orders platform models by code from highest to lowest for the TreeSet in PushContext, so the
 * highest code is offered to the register listener first.
 */
package com.dortemex.android.lib.push.core.core;

import java.util.Comparator;

class PushPlatformClientModelComparator implements Comparator<PushPlatformClientModel> {

    @Override
    public int compare(PushPlatformClientModel o1, PushPlatformClientModel o2) {
        //按平台码从大到小排序
        int platformCode1 = o1.getPlatformCode();
        int platformCode2 = o2.getPlatformCode();
        // The arguments are reversed for descending order: codes 102 and 100 compare as -1, which
        // puts 102 first. Integer.compare avoids subtraction overflow, and equal codes give 0,
        // which the TreeSet treats as a duplicate.
        return Integer.compare(platformCode2, platformCode1);
    }
}
