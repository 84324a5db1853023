// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

/**
 * What a placeholder resolved to in one result set, with the pair that says so.
 */
public class ResolvedType {
    public final RefTypeOrTPHOrWildcardOrGeneric resolvedType;
    private final ResultPair<?, ?> resultPair;

    public ResolvedType(RefTypeOrTPHOrWildcardOrGeneric resolvedType, ResultPair<?, ?> resultPair) {
        this.resolvedType = resolvedType;
        this.resultPair = resultPair;
    }

    public ResultPair<?, ?> getResultPair() {
        return resultPair;
    }
}
