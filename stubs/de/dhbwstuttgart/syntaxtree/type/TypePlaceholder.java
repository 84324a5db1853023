// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

/**
 * A type that was left out, named A, B, C and so on; its offset is the declared name's token.
 */
public class TypePlaceholder extends RefTypeOrTPHOrWildcardOrGeneric {
    private final String name;

    public TypePlaceholder(String name, Token offset) {
        super(offset);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The placeholder that a generic stands for: itself, as this stand-in renames none.
     */
    public TypePlaceholder resolve() {
        return this;
    }

    @Override
    public void accept(ResultSetVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
