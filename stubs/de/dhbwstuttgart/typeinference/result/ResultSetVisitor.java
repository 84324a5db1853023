// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.ExtendsWildcardType;
import de.dhbwstuttgart.syntaxtree.type.GenericRefType;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.SuperWildcardType;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

public interface ResultSetVisitor {
    void visit(PairTPHsmallerTPH p);

    void visit(PairTPHequalRefTypeOrWildcardType p);

    void visit(PairTPHEqualTPH p);

    void visit(RefType resolved);

    void visit(GenericRefType genericRefType);

    void visit(SuperWildcardType superWildcardType);

    void visit(TypePlaceholder typePlaceholder);

    void visit(ExtendsWildcardType extendsWildcardType);
}
