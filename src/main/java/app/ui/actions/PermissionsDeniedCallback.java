/*
 * Because the object has no fields, callers reuse INSTANCE instead of creating new objects.
 */
package app.ui.actions;

import e.s.c.h_2;

/**
 * Stateless shared instance of h_2.a; the class declares no methods.
 */
public final class PermissionsDeniedCallback implements h_2.a {
    public static final PermissionsDeniedCallback INSTANCE = new PermissionsDeniedCallback();
}
