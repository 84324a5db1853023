// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

/**
 * The placeholder on the left equals the one on the right.
 */
public class PairTPHEqualTPH extends ResultPair<TypePlaceholder, TypePlaceholder> {
    public PairTPHEqualTPH(TypePlaceholder left, TypePlaceholder right) {
        super(left, right);
    }
}
