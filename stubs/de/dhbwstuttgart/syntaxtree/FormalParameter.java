// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

public class FormalParameter {
    public final String name;
    private final RefTypeOrTPHOrWildcardOrGeneric type;

    public FormalParameter(String name, RefTypeOrTPHOrWildcardOrGeneric type) {
        this.name = name;
        this.type = type;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getType() {
        return type;
    }

    public void accept(AbstractASTWalker walker) {
        walker.visit(this);
    }
}
