/*
 * Otto event that carries a Baidu location Address in a public field.
 */
package com.velvatro.tempusmall.otto;

import com.baidu.location.Address;

public class GetLocationEvent {
    public Address address;

    public GetLocationEvent(Address address) {
        super();
        this.address = address;
    }


}
