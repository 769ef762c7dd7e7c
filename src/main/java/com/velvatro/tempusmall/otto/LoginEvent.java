package com.velvatro.tempusmall.otto;

/**
 * 用戶登陸事件
 */
public class LoginEvent {
}
