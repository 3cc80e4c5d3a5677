package com.google.firebase.o;

import runtime.RuntimeVersion;

public final class f {
    /**
     * Returns null instead of throwing when the RuntimeVersion class cannot be loaded at runtime,
     * so callers must check for null.
     */
    public static String a() {
        try {
            return RuntimeVersion.current.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
