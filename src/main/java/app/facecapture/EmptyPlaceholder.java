/*
 * Declares an empty public class with no fields or methods.
 */
package app.facecapture;

public class EmptyPlaceholder {
}
