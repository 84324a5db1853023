// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.languageServerInterface.model;

/**
 * A syntax error: its 1-based line, its first and end column on that line, and its message.
 */
public class ParserError {
    private final int line;
    private final int charPositionInLine;
    private final int endCharPosition;
    private final String msg;

    public ParserError(int line, int charPositionInLine, int endCharPosition, String msg) {
        this.line = line;
        this.charPositionInLine = charPositionInLine;
        this.endCharPosition = endCharPosition;
        this.msg = msg;
    }

    public int getLine() {
        return line;
    }

    public int getCharPositionInLine() {
        return charPositionInLine;
    }

    public int getEndCharPosition() {
        return endCharPosition;
    }

    public String getMsg() {
        return msg;
    }
}
