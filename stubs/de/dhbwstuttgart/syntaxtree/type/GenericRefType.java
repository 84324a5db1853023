// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

/**
 * A use of a declared generic variable. The subset that this stand-in parses declares none.
 */
public class GenericRefType extends RefTypeOrTPHOrWildcardOrGeneric {
    private final String parsedName;

    public GenericRefType(String parsedName, Token offset) {
        super(offset);
        this.parsedName = parsedName;
    }

    public String getParsedName() {
        return parsedName;
    }

    @Override
    public void accept(ResultSetVisitor visitor) {
        visitor.visit(this);
    }
}
