/*
 * Runs the compiler's type inference on a source file through LanguageServerInterface and turns
 * the placeholders it resolved into LSPVariable objects, each holding the candidate types for one
 * source position. infereInput does a full run and stores the parse result in current, its
 * generics in generatedGenerics and the position-grouped inserts in inserts. infereChangeInput
 * rebuilds the variables from the stored current, so it needs an earlier infereInput.
 * reduceCurrent narrows current's result sets to those that agree with a chosen type, and
 * updateAst swaps in a fresh AST while keeping those sets.
 */
package de.dhbw.helper;

import de.dhbw.model.LSPVariable;
import de.dhbw.model.LineCharPosition;
import de.dhbw.model.PlaceholderVariable;
import de.dhbw.model.Type;
import de.dhbwstuttgart.languageServerInterface.LanguageServerInterface;
import de.dhbwstuttgart.languageServerInterface.model.LanguageServerTransferObject;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.visual.ASTPrinter;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TypeResolver {

    private static final Logger logger = LogManager.getLogger(TypeResolver.class);
    private final TypeUtils typeUtils;
    private final DuplicationUtils duplicationUtils;
    private final boolean ENABLE_GENERICS = true;

    /**
     * Holds one GenericsResult per result set, in the same order, so entry i belongs to
     * current.getResultSets().get(i); null until infereInput runs.
     */
    private List<GenericsResult> generatedGenerics = null;

    /**
     * Returns a map mapping line and char position information to a list of placeholderVariables.
     */
    public HashMap<String, List<PlaceholderVariable>> getInserts() {
        return inserts;
    }

    /**
     * Keyed by the placeholder token's "line charPosition", e.g. "5 12"; rebuilt by each infer
     * call and null after reset.
     */
    private HashMap<String, List<PlaceholderVariable>> inserts;

    private final String RESET_TO_LETTER = "A";
    /**
     * Holds the latest parse and inference result, read by infereChangeInput, reduceCurrent and
     * updateAst.
     */
    private LanguageServerTransferObject current;

    /**
     * After this, infereInput must run again before infereChangeInput or updateAst, since both
     * dereference current.
     */
    public void reset() {
        inserts = null;
        generatedGenerics = null;
        current = null;
    }

    public TypeResolver() {
        this.typeUtils = new TypeUtils();
        this.duplicationUtils = new DuplicationUtils();
    }

    public boolean isTypeImported(String input, String type) {
        return true;
    }

    /**
     * Synchronously infer types for input.
     */
    public void getCompilerInput(String path, String input) throws IOException, URISyntaxException, ClassNotFoundException {
        // Replaces current with a fresh run on the file at path, while generatedGenerics and
        // inserts keep their old values.
        LanguageServerInterface languageServer = new LanguageServerInterface();
        current = languageServer.getResultSetAndAbstractSyntax(path, RESET_TO_LETTER);
    }

    /**
     * Returns the current parsing, or a fresh parsing of the file if there is none yet.
     */
    public LanguageServerTransferObject updateIfNotPresent(String path, String input) throws IOException, URISyntaxException, ClassNotFoundException {
        // When current is null, a new run is returned without being stored in current, so each
        // such call parses again; otherwise the stored result is returned and the file is not
        // reread.
        if (current == null) {
            LanguageServerInterface languageServer = new LanguageServerInterface();
            return languageServer.getResultSetAndAbstractSyntax(path);
        }

        return current;
    }

    /**
     * Return the placeholder variables of the current parse result.
     */
    public ArrayList<LSPVariable> infereChangeInput() throws IOException, ClassNotFoundException, URISyntaxException {
        Set<PlaceholderVariable> typeInsertPoints = new HashSet<>();

        // Needs current and generatedGenerics from an earlier infereInput, with at least as many
        // generics entries as result sets. Points from every set go into one HashSet, and
        // PlaceholderVariable equality is by the identity of its point, so only the same point
        // object collapses.
        for (int i = 0; i < current.getResultSets().size(); i++) {
            ResultSet tiResult = current.getResultSets().get(i);
            typeInsertPoints.addAll(ASTTransformationHelper.createTypeInsertPoints(current.getAst(), tiResult, this.generatedGenerics.get(i)));
        }

        HashMap<String, List<PlaceholderVariable>> insertsOnLines = new HashMap<>();
        for (PlaceholderVariable insert : typeInsertPoints) {
            if (!insertsOnLines.containsKey(insert.point.point.getLine() + " " + insert.point.point.getCharPositionInLine())) {
                insertsOnLines.put(insert.point.point.getLine() + " " + insert.point.point.getCharPositionInLine(), new ArrayList<>(List.of(insert)));
            } else {
                insertsOnLines.get(insert.point.point.getLine() + " " + insert.point.point.getCharPositionInLine()).add(insert);
            }
        }

        this.inserts = insertsOnLines;
        // Each group becomes one LSPVariable whose line, char position, stop index and result-pair
        // left side come from the group's first point, and each point in the group adds one Type
        // with its insert string and generic-class flag.
        ArrayList<LSPVariable> variables = new ArrayList<>(insertsOnLines.entrySet()
                .stream()
                .map(el -> new LSPVariable("test", new ArrayList<>(el.getValue().stream().map(typeinsert -> new Type(typeinsert.getInsertString(), typeinsert.point.isGenericClassInsertPoint())).toList()),
                        el.getValue().getFirst().point.point.getLine(),
                        el.getValue().getFirst().point.point.getCharPositionInLine(), el.getValue().get(0).point.point.getStopIndex(), el.getValue().get(0).getResultPair().getLeft())).toList());

        for (LSPVariable variable : variables) {
            // Candidate types that differ only in spaces collapse to the first one met: "Map<K, V>
            // " and "Map<K,V>" both key as "Map<K,V>". The surviving list follows HashMap order,
            // not the order of the result sets.
            HashMap<String, Type> uniqueType = new HashMap<>();

            for (Type type : variable.getPossibleTypes()) {
                if (!uniqueType.containsKey(type.getType().replaceAll(" ", ""))) {
                    uniqueType.put(type.getType().replaceAll(" ", ""), type);
                }
            }

            variable.setPossibleTypes(new ArrayList<>(uniqueType.values()));
            logger.info(variable.getLine() + ":" + variable.getCharPosition());

            for (Type t : variable.getPossibleTypes()) {
                logger.info(t.getType());
            }

        }

        return variables;
    }

    /**
     * Return the placeholder variables of input.
     */
    public ArrayList<LSPVariable> infereInput(String pathString, String input) throws IOException, ClassNotFoundException, URISyntaxException {
        // Text the compiler prints during inference is discarded until the standard stream is
        // restored below, also when inference throws.
        PrintStream originalOut = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));

        LanguageServerTransferObject lsTransfer;
        Set<PlaceholderVariable> typeInsertPoints = new HashSet<>();
        try {
            LanguageServerInterface languageServerInterface = new LanguageServerInterface();
            lsTransfer = languageServerInterface.getResultSetAndAbstractSyntax(pathString);
            SourceFile parsedSource = lsTransfer.getAst();
            List<ResultSet> tiResults = lsTransfer.getResultSets();

            // The generics list is looked up by the AST object and indexed in step with tiResults,
            // so result set i is paired with generics entry i.
            this.generatedGenerics = lsTransfer.getGeneratedGenerics().get(lsTransfer.getAst());
            for (int i = 0; i < tiResults.size(); i++) {
                ResultSet tiResult = tiResults.get(i);
                typeInsertPoints.addAll(ASTTransformationHelper.createTypeInsertPoints(parsedSource, tiResult, this.generatedGenerics.get(i)));
            }
        } finally {
            System.setOut(originalOut);
        }

        // current and inserts change only after inference returned; an exception thrown inside the
        // try propagates once output is restored and leaves both untouched.
        this.current = lsTransfer;
        HashMap<String, List<PlaceholderVariable>> insertsOnLines = new HashMap<>();
        for (PlaceholderVariable insert : typeInsertPoints) {
            if (!insertsOnLines.containsKey(insert.point.point.getLine() + " " + insert.point.point.getCharPositionInLine())) {
                insertsOnLines.put(insert.point.point.getLine() + " " + insert.point.point.getCharPositionInLine(), new ArrayList<>(List.of(insert)));
            } else {
                insertsOnLines.get(insert.point.point.getLine() + " " + insert.point.point.getCharPositionInLine()).add(insert);
            }
        }

        this.inserts = insertsOnLines;
        logger.info("TYPES ARE:");
        insertsOnLines.forEach((key, value) -> {
            value.forEach(type -> logger.info(type.point.getInsertString()));
        });

        ArrayList<LSPVariable> variables = new ArrayList<>();
        for (Map.Entry<String, List<PlaceholderVariable>> entrySet : insertsOnLines.entrySet()) {
            ArrayList<Type> typesOfVariable = new ArrayList<>();
            for (PlaceholderVariable typeinsert : entrySet.getValue()) {
                typesOfVariable.add(new Type(typeinsert.getInsertString(), typeinsert.point.isGenericClassInsertPoint()));
            }
            variables.add(new LSPVariable("test", typesOfVariable, entrySet.getValue().getFirst().point.point.getLine(), entrySet.getValue().getFirst().point.point.getCharPositionInLine(),
                    entrySet.getValue().get(0).point.point.getStopIndex(), entrySet.getValue().get(0).getResultPair().getLeft()));
        }

        // This is the same whitespace-insensitive dedup as in infereChangeInput; the two methods
        // differ in where the parse result comes from.
        for (LSPVariable variable : variables) {
            HashMap<String, Type> uniqueType = new HashMap<>();

            for (Type type : variable.getPossibleTypes()) {
                if (!uniqueType.containsKey(type.getType().replaceAll(" ", ""))) {
                    uniqueType.put(type.getType().replaceAll(" ", ""), type);
                }
            }

            variable.setPossibleTypes(new ArrayList<>(uniqueType.values()));
            logger.info(variable.getLine() + ":" + variable.getCharPosition());
            for (Type t : variable.getPossibleTypes()) {
                logger.info(t.getType());
            }
        }

        return variables;
    }

    public void reduceCurrent(HashMap<LineCharPosition, String> combinedList, List<LSPVariable> variables) {
        for (Map.Entry<LineCharPosition, String> lines : combinedList.entrySet()) {
            String contentChange = lines.getValue();
            for (LSPVariable variable : variables) {
                for (Type typeOfVariable : variable.getPossibleTypes()) {
                    if (typeOfVariable.getType().equalsIgnoreCase(contentChange.replaceAll(" ", "")) && variable.getLine() - 1 == lines.getKey().line &&
                            variable.getCharPosition() == lines.getKey().charPosition) {
                        // Keeps only the result sets in which this placeholder resolves to the
                        // chosen type; the list inside current is changed in place.
                        // generatedGenerics keeps the entries of the kept sets, so index i still
                        // pairs result set i with its own generics.
                        List<ResultSet> resultSets = this.current.getResultSets();
                        // Resolves the variable's original placeholder in each set and compares
                        // the result with the chosen text, spaces removed and case ignored.
                        Predicate<ResultSet> otherType = el -> !el.resolveType(variable.getOriginalTphName()).resolvedType.toString().equalsIgnoreCase(contentChange.replaceAll(" ", ""));
                        // Must run before removeIf below, because it indexes resultSets in their
                        // unfiltered order.
                        this.generatedGenerics = IntStream.range(0, resultSets.size()).filter(i -> !otherType.test(resultSets.get(i))).mapToObj(this.generatedGenerics::get).toList();
                        resultSets.removeIf(otherType);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Parses the file again, passing the same RESET_TO_LETTER argument as getCompilerInput.
     */
    public SourceFile getNewAst(String uri) throws IOException, URISyntaxException, ClassNotFoundException {
        LanguageServerInterface languageServerInterface = new LanguageServerInterface();
        return languageServerInterface.getAst(uri, RESET_TO_LETTER);
    }

    /**
     * Keeps the result sets and generics of current and swaps only the AST, so current must
     * already be set; the old and new trees are logged for comparison.
     */
    public void updateAst(String uri) throws IOException, URISyntaxException, ClassNotFoundException {
        logger.info("Old AST:");
        logger.info(ASTPrinter.print(this.current.getAst()));
        this.current = new LanguageServerTransferObject(this.current.getResultSets(), getNewAst(uri), "", this.current.getGeneratedGenerics());
        logger.info("NEW AST:");
        logger.info(ASTPrinter.print(this.current.getAst()));
    }
}
