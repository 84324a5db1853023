// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.statement.LambdaExpression;

/**
 * Visits a file's classes; in each class its fields before its methods; in each method its
 * parameters.
 */
public abstract class AbstractASTWalker {
    public void visit(SourceFile sourceFile) {
        sourceFile.classes.forEach(classOrInterface -> classOrInterface.accept(this));
    }

    public void visit(ClassOrInterface classOrInterface) {
        classOrInterface.fields.forEach(field -> field.accept(this));
        classOrInterface.methods.forEach(method -> method.accept(this));
    }

    public void visit(Method method) {
        method.parameters.forEach(parameter -> parameter.accept(this));
    }

    public void visit(Field field) {
    }

    public void visit(FormalParameter formalParameter) {
    }

    public void visit(LambdaExpression lambdaExpression) {
    }
}
