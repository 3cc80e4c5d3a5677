/*
 * Single-method callback that delivers an agreement result to the caller as a string code.
 */
package com.galriren.ingamelibrary.listener;

/**
 * 协议接收监听
 */
public interface OnAgreeListener {
    void onAgreeResult(String code);
}
