// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.statement.Statement;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

/**
 * A field, with its initial value or null.
 */
public class Field {
    public final String name;
    private final RefTypeOrTPHOrWildcardOrGeneric type;
    public final Statement initializer;

    public Field(String name, RefTypeOrTPHOrWildcardOrGeneric type, Statement initializer) {
        this.name = name;
        this.type = type;
        this.initializer = initializer;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getType() {
        return type;
    }

    public void accept(AbstractASTWalker walker) {
        walker.visit(this);
    }
}
