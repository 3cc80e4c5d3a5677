/*
 * Part of the EasyFloat replacement (not served): where a float shows; only the pattern the code
 * uses, on the current activity.
 */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY
}
