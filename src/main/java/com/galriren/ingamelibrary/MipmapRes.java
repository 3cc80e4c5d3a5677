/*
 * Re-exports the library's default_icon mipmap id through a public final class.
 */
package com.galriren.ingamelibrary;

/**
 * Mipmap ids held as int constants, each equal to R.mipmap's value of the same name.
 */
public final class MipmapRes {
  public static final int default_icon = R.mipmap.default_icon;
}
