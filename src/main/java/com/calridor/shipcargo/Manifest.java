/*
 * Exposes one custom permission name as a constant inside a nested holder class.
 */
package com.calridor.shipcargo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calridor.shipcargo.permission.JPUSH_MESSAGE";
    }
}
