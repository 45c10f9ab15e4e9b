/*
 * Declares no menu resource identifiers; the class has no fields or methods.
 */
package com.valrezo.tools;

public final class R$menu {
}
