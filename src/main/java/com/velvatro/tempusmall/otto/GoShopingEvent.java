package com.velvatro.tempusmall.otto;

/**
 * 去逛逛事件：回到首页
 */
public class GoShopingEvent {
}
