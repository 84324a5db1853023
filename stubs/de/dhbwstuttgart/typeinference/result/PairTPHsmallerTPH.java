// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

/**
 * The placeholder on the left is a subtype of the one on the right. This stand-in infers by
 * equality alone and makes none.
 */
public class PairTPHsmallerTPH extends ResultPair<TypePlaceholder, TypePlaceholder> {
    public PairTPHsmallerTPH(TypePlaceholder left, TypePlaceholder right) {
        super(left, right);
    }
}
