/*
 * Part of the EasyFloat replacement (not served): where a dragged float settles; only the pattern
 * the code uses, staying where it is dropped.
 */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT
}
