/*
 * Otto event describing a change to one order by type, id and status.
 */
package com.velvatro.tempusmall.otto;

import com.velvatro.tempusmall.model.PaymentParam;

/**
 * 订单状态改变
 */
public class OrderChangeEvent {

    public static enum OrderChangeType {ChangePay, Normal, Delete}

    public OrderChangeType type;
    public String orderId;
    public int OrderStatus;
    public PaymentParam paymentParam;

    /**
     * Private, so every event is built with a type, order id and status; paymentParam stays null
     * until assigned directly.
     */
    private OrderChangeEvent() {
    }

    public OrderChangeEvent(OrderChangeType type, String orderId, int OrderStatus) {
        this.type = type;
        this.orderId = orderId;
        this.OrderStatus = OrderStatus;
    }
}
