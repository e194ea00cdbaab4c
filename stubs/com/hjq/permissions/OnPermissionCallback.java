// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions.OnPermissionCallback).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * The permissions held after the request; all is true when every requested one is held.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * The permissions refused; never is true when Android will no longer ask for them.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
