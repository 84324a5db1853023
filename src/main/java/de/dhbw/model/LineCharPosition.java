/*
 * A mutable pair of public int fields with no constructor, so both line and charPosition start at
 * 0.
 */
package de.dhbw.model;

public class LineCharPosition {
    public int line;
    public int charPosition;
}
