// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.target.generate;

import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.typeinference.result.PairTPHEqualTPH;
import de.dhbwstuttgart.typeinference.result.ResultPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * The generics declared on one class or method.
 */
public class GenericsResultSet implements Iterable<GenerateGenerics.Pair> {
    private final List<GenerateGenerics.Pair> pairs = new ArrayList<>();

    public void add(GenerateGenerics.Pair pair) {
        pairs.add(pair);
    }

    public int size() {
        return pairs.size();
    }

    @Override
    public Iterator<GenerateGenerics.Pair> iterator() {
        return pairs.iterator();
    }

    /**
     * The pair whose left side is the generic declared here for the placeholder, if there is one.
     */
    public Optional<ResultPair<?, ?>> getResultPairFor(TypePlaceholder placeholder) {
        return pairs.stream()
                .filter(pair -> pair.left.resolve() == placeholder)
                .findFirst()
                .map(pair -> new PairTPHEqualTPH(pair.left, placeholder));
    }
}
