/*
 * Records one inferred variable: its name, the list of possible types, its line, start column and
 * end position, and the syntax-tree type node it came from. Only possibleTypes can change after
 * construction, through setPossibleTypes. In RulesTest's one-line demo, the field count gets
 * character position 13 and the type set {Integer}.
 */
package de.dhbw.model;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

import java.util.ArrayList;

/**
 * A name whose type was left out, with every type the inference found possible for it.
 */
public class LSPVariable {
    private final String name;
    /**
     * Not final and stored as passed, so a caller can swap the whole list or change the list it
     * handed in.
     */
    private ArrayList<Type> possibleTypes;
    private final int line;
    private final int charPosition;
    private final int endPosition;
    /**
     * The type node from the inference result that this variable was built from.
     */
    private final RefTypeOrTPHOrWildcardOrGeneric originalTphName;

    public LSPVariable(String name, ArrayList<Type> possibleTypes, int line, int charPosition, int endPosition, RefTypeOrTPHOrWildcardOrGeneric originalTphName) {
        this.name = name;
        this.possibleTypes = possibleTypes;
        this.line = line;
        this.charPosition = charPosition;
        this.endPosition = endPosition;
        this.originalTphName = originalTphName;
    }

    public ArrayList<Type> getPossibleTypes() {
        return possibleTypes;
    }

    public void setPossibleTypes(ArrayList<Type> possibleTypes) {
        this.possibleTypes = possibleTypes;
    }

    public int getLine() {
        return line;
    }

    public int getCharPosition() {
        return charPosition;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getOriginalTphName() {
        return originalTphName;
    }
}
