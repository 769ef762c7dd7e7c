/*
 * Carries one Site in a public field, which the constructor sets.
 */
package com.velvatro.tempusmall.otto;

import com.velvatro.tempusmall.index.model.Site;

/**
 * 定位到的城市与某站点相符
 */
public class LocationEvent {
    public Site site;

    public LocationEvent(Site site) {
        super();
        this.site = site;
    }
}
