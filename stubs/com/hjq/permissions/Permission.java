// Stand-in for XXPermissions' Permission constants (com.hjq.permissions.Permission).
package com.hjq.permissions;

/**
 * Only two of the library's constants.
 */
public final class Permission {

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
