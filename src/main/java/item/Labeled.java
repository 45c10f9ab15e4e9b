/*
 * Anything that exposes a text label through getLabel.
 */
package item;

public interface Labeled {

    String getLabel();
}
