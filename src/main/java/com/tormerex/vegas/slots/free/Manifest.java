/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.tormerex.vegas.slots.free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tormerex.vegas.slots.free.permission.C2D_MESSAGE";
    }
}
