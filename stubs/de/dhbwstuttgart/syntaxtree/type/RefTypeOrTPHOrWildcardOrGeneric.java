// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

/**
 * A type in the syntax tree, written in the source or left out, with the token it stands at.
 */
public abstract class RefTypeOrTPHOrWildcardOrGeneric {
    private final Token offset;

    protected RefTypeOrTPHOrWildcardOrGeneric(Token offset) {
        this.offset = offset;
    }

    public Token getOffset() {
        return offset;
    }

    public abstract void accept(ResultSetVisitor visitor);
}
