// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.target.generate;

import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Method;

import java.util.HashMap;
import java.util.Map;

/**
 * The generics of each class and method of a file, for one result set.
 */
public class GenericsResult {
    private final Map<Object, GenericsResultSet> generics = new HashMap<>();

    /**
     * The generics of a class or method, created empty on first use.
     */
    public GenericsResultSet of(Object classOrMethod) {
        return generics.computeIfAbsent(classOrMethod, key -> new GenericsResultSet());
    }

    public GenericsResultSet get(Method method) {
        return of(method);
    }

    public GenericsResultSet get(ClassOrInterface classOrInterface) {
        return of(classOrInterface);
    }
}
