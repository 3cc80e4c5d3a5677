/*
 * Receives a check's outcome: success carries a String, failure carries nothing.
 */
package com.galriren.ingamelibrary.listener;

/**
 * 敏感词检测监听
 */
public interface OnCheckWordListener {
    void checkSuccess(String word);

    void checkFail();
}
