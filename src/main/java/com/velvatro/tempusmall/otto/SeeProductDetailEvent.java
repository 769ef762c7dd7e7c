package com.velvatro.tempusmall.otto;

/**
 * 查看图文详情
 */
public class SeeProductDetailEvent {
}
