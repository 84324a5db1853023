// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree;

import org.antlr.v4.runtime.Token;

/**
 * Where a class's generic declarations go: before the token after the class name.
 */
public class GenericDeclarationList {
    private final Token offset;

    public GenericDeclarationList(Token offset) {
        this.offset = offset;
    }

    public Token getOffset() {
        return offset;
    }
}
