// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.target.generate;

import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

/**
 * The generic declarations that a class or method needs.
 */
public class GenerateGenerics {
    public abstract static class Pair {
        public final TypePlaceholder left;

        protected Pair(TypePlaceholder left) {
            this.left = left;
        }
    }

    /**
     * A generic with no bound, declared as "&lt;A&gt;".
     */
    public static class PairEQ extends Pair {
        public PairEQ(TypePlaceholder left) {
            super(left);
        }
    }

    /**
     * A generic bounded by another, declared as "&lt;A extends B&gt;". This stand-in infers by
     * equality alone and makes none.
     */
    public static class PairLT extends Pair {
        public final TypePlaceholder right;

        public PairLT(TypePlaceholder left, TypePlaceholder right) {
            super(left);
            this.right = right;
        }
    }
}
