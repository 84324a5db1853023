/*
 * Renders a resolved type as source text by visiting it and accumulating the result in insert. The
 * constructor runs the visit, so insert is ready right after construction. Reference types print
 * their name followed by type arguments, each rendered by a new instance. Wildcards print "? super
 * " or "? extends " before their rendered inner type. Generic references print their parsed name.
 * Placeholders print the left placeholder name of the matching constraint pair. The three
 * result-pair callbacks do nothing.
 */
package de.dhbw.helper;

import de.dhbwstuttgart.syntaxtree.type.ExtendsWildcardType;
import de.dhbwstuttgart.syntaxtree.type.GenericRefType;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.SuperWildcardType;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.target.generate.GenericsResultSet;
import de.dhbwstuttgart.typeinference.result.PairTPHEqualTPH;
import de.dhbwstuttgart.typeinference.result.PairTPHequalRefTypeOrWildcardType;
import de.dhbwstuttgart.typeinference.result.PairTPHsmallerTPH;
import de.dhbwstuttgart.typeinference.result.ResultPair;
import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import java.util.Iterator;

public class PlaceholderToInsertString implements ResultSetVisitor {
    /**
     * Starts empty, so a placeholder without a matching constraint pair leaves an empty string at
     * its position.
     */
    public String insert = "";
    private GenericsResultSet constraints;
    private GenericsResultSet classConstraints;

    public PlaceholderToInsertString(RefTypeOrTPHOrWildcardOrGeneric type, GenericsResultSet constraints, GenericsResultSet classConstraints){
        this.constraints = constraints;
        this.classConstraints = classConstraints;
        type.accept(this);
    }

    @Override
    public void visit(PairTPHsmallerTPH p) {

    }

    @Override
    public void visit(PairTPHequalRefTypeOrWildcardType p) {

    }

    @Override
    public void visit(PairTPHEqualTPH p) {

    }

    @Override
    public void visit(RefType resolved) {
        // This assigns rather than appends, because a reference type is always the outermost text
        // rendered by its own instance.
        insert = resolved.getName().toString();
        if(resolved.getParaList().size() > 0){
            insert+="<";
            // Arguments are joined with ", "; a type named Map whose arguments are String and a
            // placeholder constrained as T renders as "Map<String, T>".
            Iterator<RefTypeOrTPHOrWildcardOrGeneric> iterator = resolved.getParaList().iterator();
            while(iterator.hasNext()) {
                RefTypeOrTPHOrWildcardOrGeneric typeParam = iterator.next();
                insert+= new PlaceholderToInsertString(typeParam, constraints, classConstraints).insert;
                if(iterator.hasNext()){
                    insert += ", ";
                }
            }
            insert+=">";
        }
    }

    @Override
    public void visit(GenericRefType genericRefType) {
        insert += genericRefType.getParsedName();
    }

    @Override
    public void visit(SuperWildcardType superWildcardType) {
        insert += "? super " + new PlaceholderToInsertString(superWildcardType.getInnerType(), constraints, classConstraints).insert;
    }

    @Override
    public void visit(TypePlaceholder typePlaceholder) {
        ResultPair<?,?> resultPair = null;
        // Method constraints may be absent (null for field inserts); in that case, or when they
        // have no pair, the class constraints are searched next.
        if (constraints != null)
            resultPair = constraints.getResultPairFor(typePlaceholder).orElse(null);
        if(resultPair == null)
            resultPair = classConstraints.getResultPairFor(typePlaceholder).orElse(null);
        if(resultPair != null){
            // The name comes from the pair's left side, which is cast to a placeholder, instead of
            // the visited placeholder's own name.
            insert += ((TypePlaceholder) resultPair.getLeft()).getName();
        }
    }

    @Override
    public void visit(ExtendsWildcardType extendsWildcardType) {
        insert += "? extends " + new PlaceholderToInsertString(extendsWildcardType.getInnerType(), constraints, classConstraints).insert;
    }
}
