/*
 * Hands out one shared Otto Bus, created on the first getInstance call and reused afterward.
 */
package com.velvatro.tempusmall.otto;

import com.squareup.otto.Bus;

public class BusProvider {

    private BusProvider() {}
    private static Bus ourInstance = null;
    public static Bus getInstance() {
        if(ourInstance==null)
            ourInstance = new Bus();
        return ourInstance;
    }

}
