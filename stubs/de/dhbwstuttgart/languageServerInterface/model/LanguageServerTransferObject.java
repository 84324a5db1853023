// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.languageServerInterface.model;

import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.List;
import java.util.Map;

/**
 * The result of one inference: its result sets, the syntax tree, the printed tree, and for the
 * file one GenericsResult per result set, in the same order.
 */
public class LanguageServerTransferObject {
    private final List<ResultSet> resultSets;
    private final SourceFile ast;
    private final String printedAst;
    private final Map<SourceFile, List<GenericsResult>> generatedGenerics;

    public LanguageServerTransferObject(List<ResultSet> resultSets, SourceFile ast, String printedAst, Map<SourceFile, List<GenericsResult>> generatedGenerics) {
        this.resultSets = resultSets;
        this.ast = ast;
        this.printedAst = printedAst;
        this.generatedGenerics = generatedGenerics;
    }

    public List<ResultSet> getResultSets() {
        return resultSets;
    }

    public SourceFile getAst() {
        return ast;
    }

    public Map<SourceFile, List<GenericsResult>> getGeneratedGenerics() {
        return generatedGenerics;
    }
}
