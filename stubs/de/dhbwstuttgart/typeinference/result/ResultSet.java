// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

import java.util.Map;

/**
 * One solution of the inference: each placeholder is a concrete type, or the placeholder that
 * names its generic.
 */
public class ResultSet {
    private final Map<TypePlaceholder, RefTypeOrTPHOrWildcardOrGeneric> solution;

    public ResultSet(Map<TypePlaceholder, RefTypeOrTPHOrWildcardOrGeneric> solution) {
        this.solution = solution;
    }

    /**
     * Resolves a placeholder of this solution; its pair has the given placeholder on its left.
     */
    public ResolvedType resolveType(RefTypeOrTPHOrWildcardOrGeneric type) {
        TypePlaceholder placeholder = (TypePlaceholder) type;
        RefTypeOrTPHOrWildcardOrGeneric resolved = solution.get(placeholder);
        if (resolved instanceof TypePlaceholder generic) {
            return new ResolvedType(generic, new PairTPHEqualTPH(placeholder, generic));
        }
        return new ResolvedType(resolved, new PairTPHequalRefTypeOrWildcardType(placeholder, resolved));
    }
}
