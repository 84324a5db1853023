/*
 * Keeps the latest full text of each document in a HashMap keyed by URI and tests whether two LSP
 * ranges overlap.
 */
package de.dhbw.service;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;

/**
 * Holds the current text of each open document by its URI.
 */
public class TextDocumentService {
    private final Map<String, String> files = new HashMap<>();

    /**
     * Gives null for a URI that was never stored.
     */
    public String getFileOfUri(String uri) {
        return files.get(uri);
    }

    public void saveFileWithUri(String uri, String text) {
        files.put(uri, text);
    }

    /**
     * The comparison is strict, so ranges that only touch count as overlapping: if the first ends
     * at (2,5) and the second starts at (2,5), neither isBefore call is true and the result is
     * true.
     */
    public boolean rangesOverlap(Range first, Range second) {
        return !isBefore(first.getEnd(), second.getStart()) && !isBefore(second.getEnd(), first.getStart());
    }

    /**
     * Orders positions by line first and by character only when the lines are equal.
     */
    private static boolean isBefore(Position position, Position other) {
        return position.getLine() < other.getLine() || (position.getLine() == other.getLine() && position.getCharacter() < other.getCharacter());
    }
}
