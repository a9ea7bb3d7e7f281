package com.tordanor.piratesfree;

/**
 * Holds permission names; C2D_MESSAGE is prefixed with this app's package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive GCM messages from Google Play Services.
         */
        public static final String C2D_MESSAGE="com.tordanor.piratesfree.permission.C2D_MESSAGE";
    }
}
