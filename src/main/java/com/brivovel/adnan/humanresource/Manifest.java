/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.brivovel.adnan.humanresource;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.humanresource.permission.C2D_MESSAGE";
    }
}
