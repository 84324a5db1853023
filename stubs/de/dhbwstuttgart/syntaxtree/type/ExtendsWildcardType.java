// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

/**
 * The wildcard "? extends T". The subset that this stand-in parses writes none.
 */
public class ExtendsWildcardType extends RefTypeOrTPHOrWildcardOrGeneric {
    private final RefTypeOrTPHOrWildcardOrGeneric innerType;

    public ExtendsWildcardType(RefTypeOrTPHOrWildcardOrGeneric innerType, Token offset) {
        super(offset);
        this.innerType = innerType;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getInnerType() {
        return innerType;
    }

    @Override
    public void accept(ResultSetVisitor visitor) {
        visitor.visit(this);
    }
}
