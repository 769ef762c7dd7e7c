/*
 * Checks that PinyinComparator orders Site objects by their letter, B before G before S, and puts
 * the "#" group after every letter. It sorts four sites given out of order and compares the
 * resulting names.
 */
package com.velvatro.tempusmall.site;

import static org.junit.Assert.assertEquals;


import com.velvatro.tempusmall.index.model.Site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorTest {

    /**
     * Builds a Site that has only a name and a letter set, since the comparator reads nothing else
     * here.
     */
    private static Site site(String name, String letter) {
        Site site = new Site();
        site.setSiteName(name);
        site.setLetter(letter);
        return site;
    }

    @Test
    public void sitesSortByLetterWithHashLast() {
        List<Site> sites = new ArrayList<>(Arrays.asList(
                site("其他", "#"), site("上海", "S"), site("北京", "B"), site("广州", "G")));
        Collections.sort(sites, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (Site s : sites) names.add(s.getSiteName());
        // The "#" site starts first in the input, so it only ends last if the comparator moves it
        // behind the lettered ones.
        assertEquals(Arrays.asList("北京", "广州", "上海", "其他"), names);
    }
}
