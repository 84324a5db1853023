/*
 * Turns inferred placeholder types into text edits for the source. createTypeInsertPoints starts a
 * walk over the file, and that walk calls createInsertPoints for each declaration whose type is a
 * placeholder. createInsertPoints resolves the placeholder through the result set and renders it
 * as the type text for a normal insert. It pairs that insert with generic parameter list inserts
 * for the enclosing class and, when a method is given, for that method. Both lists are built from
 * constraint pairs in the form " <A, B extends C>" and are anchored at a token offset.
 */
package de.dhbw.helper;

import de.dhbw.model.PlaceholderPoint;
import de.dhbw.model.PlaceholderType;
import de.dhbw.model.PlaceholderVariable;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.target.generate.GenerateGenerics;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.target.generate.GenericsResultSet;
import de.dhbwstuttgart.typeinference.result.ResolvedType;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.HashSet;
import java.util.Set;

import org.antlr.v4.runtime.Token;

public class ASTTransformationHelper {

    /**
     * Each call uses a new PlaceholderPlacer, so inserts collected in one call never appear in
     * another call's result.
     */
    public static Set<PlaceholderVariable> createTypeInsertPoints(SourceFile forSourcefile, ResultSet withResults, GenericsResult generics){
            return new PlaceholderPlacer().getTypeInserts(forSourcefile, withResults, generics);
    }

    public static PlaceholderVariable createInsertPoints(RefTypeOrTPHOrWildcardOrGeneric type, Token offset, ClassOrInterface cl, Method m, ResultSet resultSet, GenericsResultSet constraints, GenericsResultSet classConstraints) {
        // Resolving first means the rendered text reflects the resolved type rather than the raw
        // placeholder, and the same resolution supplies the result pair stored on the variable.
        ResolvedType resolvedType = resultSet.resolveType(type);
        // The string renderer names any remaining placeholders by looking them up in the method
        // constraints first and then in the class constraints.
        PlaceholderPoint insertPoint = new PlaceholderPoint(offset, new PlaceholderToInsertString(resolvedType.resolvedType, constraints, classConstraints).insert , PlaceholderType.NORMAL_INSERT);
        return new PlaceholderVariable(insertPoint, createGenericInsert(constraints, classConstraints, cl, m, resultSet, offset), resolvedType.getResultPair());
    }

    /**
     * Because it is static synchronized, calls from different threads take the class lock one at a
     * time. The class list is always attempted; the method list is added only when a method is
     * present.
     */
    private static synchronized Set<PlaceholderPoint> createGenericInsert(GenericsResultSet methodConstraints, GenericsResultSet classConstraints, ClassOrInterface cl, Method m, ResultSet resultSet, Token mOffset){
        Set<PlaceholderPoint> result = createGenericClassInserts(classConstraints, cl);
        if(m != null) {
            // The method's own offset token is preferred; without one, the caller's offset anchors
            // the method generic list.
            result.addAll(createMethodConstraints(methodConstraints, m.getOffset() != null ? m.getOffset():mOffset));
        }
        return result;
    }

    /**
     * An empty constraint set returns no insert, so no bare " <>" is ever produced.
     */
    private static Set<PlaceholderPoint> createMethodConstraints(GenericsResultSet constraints, Token mOffset){
        Set<PlaceholderPoint> result = new HashSet<>();
        if (constraints.size() == 0)
            return result;

        String insert = " <";
        // Pairs are joined in iteration order; for example PairEQ(T) and PairLT(U, T) build " <T,
        // U extends T, " before trimming.
        for(GenerateGenerics.Pair genericInsertConstraint: constraints){
            if(genericInsertConstraint instanceof GenerateGenerics.PairEQ peq){
                insert += peq.left.resolve().getName();
            } else if(genericInsertConstraint instanceof GenerateGenerics.PairLT psm){
                insert += psm.left.resolve().getName() + " extends " + psm.right.resolve().getName();
            }
            insert += ", ";
        }

        // The loop ran at least once because size is non-zero, so the last two characters are
        // always the trailing ", ".
        insert = insert.substring(0, insert.length() - 2);

        insert += ">";
        result.add(new PlaceholderPoint(mOffset, insert, PlaceholderType.GENERERIC_METHOD_INSERT));
        return result;
    }

    private static Set<PlaceholderPoint> createGenericClassInserts(GenericsResultSet classConstraints, ClassOrInterface cl){
        Set<PlaceholderPoint> result = new HashSet<>();
        // The offset of the class's generics declaration is the anchor for the class list.
        Token offset = cl.getGenerics().getOffset();
        // A null or empty set of class constraints yields an empty set, so no class insert is
        // made.
        if (classConstraints == null || classConstraints.size() == 0)
            return result;

        String insert = " <";
        for(GenerateGenerics.Pair genericInsertConstraint: classConstraints){
            if(genericInsertConstraint instanceof GenerateGenerics.PairEQ peq){
                insert += peq.left.resolve().getName();
            } else if(genericInsertConstraint instanceof GenerateGenerics.PairLT psm){
                insert += psm.left.resolve().getName() + " extends " + psm.right.resolve().getName();
            }
            insert += ", ";
        }

        insert = insert.substring(0, insert.length() - 2);

        insert += ">";
        result.add(new PlaceholderPoint(offset, insert, PlaceholderType.GENERIC_CLASS_INSERT));
        return result;
    }

    
}
