/*
 * With no fields to hold, the single INSTANCE can be handed to every caller that expects an
 * h_2.b_2.
 */
package app.ui.actions;

import e.s.c.h_2;

/**
 * Stateless shared instance of h_2.b_2; the class declares no methods.
 */
public final class PermissionsPermanentlyDeniedCallback implements h_2.b_2 {
    public static final PermissionsPermanentlyDeniedCallback INSTANCE = new PermissionsPermanentlyDeniedCallback();
}
