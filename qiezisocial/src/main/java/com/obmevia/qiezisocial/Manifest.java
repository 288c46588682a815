/*
 * Holds custom permission names as compile-time string constants, for code that declares or checks
 * these permissions.
 */
package com.obmevia.qiezisocial;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dalritec.social.permission.JPUSH_MESSAGE";
        public static final String PROCESS_PUSH_MSG="com.dalritec.social.permission.PROCESS_PUSH_MSG";
        public static final String social="getui.permission.GetuiService.com.dalritec.social";
    }
}
