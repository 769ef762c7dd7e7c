/*
 * Orders sites by their letter string, with every site whose letter is "#" sorted after all others
 * and two such sites treated as equal.
 */
package com.velvatro.tempusmall.site;

import com.velvatro.tempusmall.index.model.Site;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Site> {
    @Override
    public int compare(Site lhs, Site rhs) {
        return lhs.getLetter().equals("#")?(rhs.getLetter().equals("#")?0:1):rhs.getLetter().equals("#")?-1:lhs.getLetter().compareTo(rhs.getLetter());
    }
}
