/*
 * Walks one class and records an insert for each method return type, field type and formal
 * parameter whose declared type is a type placeholder. The walk runs inside the constructor, so
 * inserts is complete once construction finishes. Visiting a method first sets the current method
 * and its method and class constraints and only then descends, so parameters beneath it see those
 * values. Lambda expressions are not descended into, so their parameters get no inserts.
 */
package de.dhbw.helper;

import de.dhbw.model.PlaceholderVariable;
import de.dhbwstuttgart.syntaxtree.AbstractASTWalker;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.FormalParameter;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.statement.LambdaExpression;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.target.generate.GenericsResultSet;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.HashSet;
import java.util.Set;

class PlaceholderPlacerClass extends AbstractASTWalker {
    protected final ResultSet results;
    private GenericsResult generatedGenerics;
    protected final ClassOrInterface cl;
    public final Set<PlaceholderVariable> inserts = new HashSet<>();
    /**
     * The field is null until the first method is visited; field inserts pass whatever method is
     * current at that point.
     */
    private Method method;
    GenericsResultSet constraints;
    GenericsResultSet classConstraints;

    PlaceholderPlacerClass(ClassOrInterface forClass, ResultSet withResults, GenericsResult generatedGenerics){
        cl = forClass;
        method = null;
        results = withResults;
        this.generatedGenerics = generatedGenerics;
        forClass.accept(this);
    }

    @Override
    public void visit(Method method){
        this.method = method;
        constraints = generatedGenerics.get(method);
        classConstraints = generatedGenerics.get(cl);
        if(method.getReturnType() instanceof TypePlaceholder){
            inserts.add(ASTTransformationHelper.createInsertPoints(method.getReturnType(), method.getReturnType().getOffset(), cl, method, results, constraints, classConstraints));
        }
        // The descent comes after the state is updated, so nested parameter visits use this
        // method's constraints.
        super.visit(method);
    }

    @Override
    public void visit(Field field){
        if(field.getType() instanceof TypePlaceholder){
            classConstraints = generatedGenerics.get(cl);
            // Method constraints are passed as null, so placeholders in a field type are named
            // only through the class constraints.
            inserts.add(ASTTransformationHelper.createInsertPoints(field.getType(), field.getType().getOffset(), cl, method, results, null, classConstraints));
        }
        super.visit(field);
    }

    @Override
    public void visit(FormalParameter param){
        if(param.getType() instanceof TypePlaceholder){
            inserts.add(ASTTransformationHelper.createInsertPoints(param.getType(), param.getType().getOffset(), cl, method, results, constraints, classConstraints));
        }
        super.visit(param);
    }

    @Override
    public void visit(LambdaExpression lambdaExpression){}
}
