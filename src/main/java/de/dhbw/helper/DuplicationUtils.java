/*
 * An empty public class that declares no fields or methods.
 */
package de.dhbw.helper;

public class DuplicationUtils {
}
