package com.google.firebase.o;

import kotlin.KotlinVersion;

public final class f {
    /**
     * Returns null instead of throwing when the KotlinVersion class cannot be loaded at runtime,
     * so callers must check for null.
     */
    public static String a() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
