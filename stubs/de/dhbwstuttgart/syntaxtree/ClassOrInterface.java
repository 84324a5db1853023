// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree;

import java.util.List;

/**
 * The name, fields and methods are public here, while the real class reaches them through getters
 * such as getMethods().
 */
public class ClassOrInterface {
    public final String name;
    private final GenericDeclarationList generics;
    public final List<Field> fields;
    public final List<Method> methods;

    public ClassOrInterface(String name, GenericDeclarationList generics, List<Field> fields, List<Method> methods) {
        this.name = name;
        this.generics = generics;
        this.fields = fields;
        this.methods = methods;
    }

    public GenericDeclarationList getGenerics() {
        return generics;
    }

    public void accept(AbstractASTWalker walker) {
        walker.visit(this);
    }
}
