package com.dorrivan.integrate.permission;

/**
 * Called by PermissionFragment once the permission request is over, whatever was granted.
 */
public interface OnPermission {

    /**
     * Also called when some permissions were denied; it carries no grant results.
     */
    void onPermissionResult();
}
