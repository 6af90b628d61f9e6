/*
 * Holds the custom permission string declared for JPush message delivery.
 */
package com.dorlafen.app.android.weinei;

public final class Manifest {
    
    public static final class permission {
        // 极光推送权限声明
        public static final String JPUSH_MESSAGE = "com.dorlafen.app.android.weinei.permission.JPUSH_MESSAGE";
    }
    
}
