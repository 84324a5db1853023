/*
 * Walks a whole source file and gathers placeholder inserts from every class it visits.
 * getTypeInserts stores the result set and generics for the visit callbacks and makes the file
 * accept the walker. It then calls reducePackage on each collected insert before returning the
 * set.
 */
package de.dhbw.helper;

import de.dhbw.model.PlaceholderVariable;
import de.dhbwstuttgart.syntaxtree.AbstractASTWalker;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.HashSet;
import java.util.Set;

public class PlaceholderPlacer extends AbstractASTWalker {

    /**
     * The set lives on the instance, so a second getTypeInserts call on the same walker would add
     * to earlier results.
     */
    Set<PlaceholderVariable> inserts = new HashSet<>();
    private ResultSet withResults;
    String pkgName;
    private GenericsResult genericsResult;

    public Set<PlaceholderVariable> getTypeInserts(SourceFile forSourceFile, ResultSet withResults, GenericsResult genericsResult) {
        this.withResults = withResults;
        this.genericsResult = genericsResult;
        pkgName = forSourceFile.getPkgName();
        forSourceFile.accept(this);
        inserts.forEach(el -> el.reducePackage());
        return inserts;
    }

    @Override
    public void visit(ClassOrInterface classOrInterface){
        // The per-class constructor performs the class walk itself, so its inserts are ready to
        // merge as soon as it returns.
        PlaceholderPlacerClass cl = new PlaceholderPlacerClass(classOrInterface, withResults, genericsResult);
        inserts.addAll(cl.inserts);
    }
}
