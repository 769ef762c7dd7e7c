/*
 * Orders regions by sort letter, with "#" after every other letter; for example "#" against "A"
 * puts "A" first, and two "#" compare equal.
 */
package com.velvatro.tempusmall.address;

import java.util.Comparator;

public class PinyinComparator implements Comparator<RegionList.Region> {

    @Override
    public int compare(RegionList.Region o1, RegionList.Region o2) {
        if (o2.getLetter().equals("#"))
            return o1.getLetter().equals("#") ? 0 : -1;
        else if (o1.getLetter().equals("#"))
            return 1;
        else
            return o1.getLetter().compareTo(o2.getLetter());
    }
}
