// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.statement.Statement;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

import java.util.List;

import org.antlr.v4.runtime.Token;

/**
 * A method; its offset is its first token after the modifiers.
 */
public class Method {
    public final String name;
    private final RefTypeOrTPHOrWildcardOrGeneric returnType;
    public final List<FormalParameter> parameters;
    public final List<Statement> body;
    private final Token offset;

    public Method(String name, RefTypeOrTPHOrWildcardOrGeneric returnType, List<FormalParameter> parameters, List<Statement> body, Token offset) {
        this.name = name;
        this.returnType = returnType;
        this.parameters = parameters;
        this.body = body;
        this.offset = offset;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getReturnType() {
        return returnType;
    }

    public Token getOffset() {
        return offset;
    }

    public void accept(AbstractASTWalker walker) {
        walker.visit(this);
    }
}
