/*
 * Declares custom permission name strings as constants in a nested permission class.
 */
package com.galtevan;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galtevan.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.galtevan.permission.MIPUSH_RECEIVE";
    }
}
