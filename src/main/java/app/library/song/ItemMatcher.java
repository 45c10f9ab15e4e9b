/*
 * Predicate over list items; matches returns true when an item passes.
 */
package app.library.song;

import item.Item;

public interface ItemMatcher {

	boolean matches(final Item item);
}
