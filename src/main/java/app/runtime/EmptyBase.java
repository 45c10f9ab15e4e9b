/*
 * An empty class with no members. NotificationRequest has a constructor that takes an instance and
 * ignores it.
 */
package app.runtime;

public class EmptyBase {
}
