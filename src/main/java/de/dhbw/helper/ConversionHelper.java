/*
 * Converts inferred variable types and parser errors into LSP4J editor objects. Each variable
 * becomes one inlay hint that lists all of its possible types. It also yields one Hint-severity
 * diagnostic per possible type, spanning from the variable's start column to the end of its
 * identifier as found by TextHelper. The two batch methods differ only in their text source: the
 * document service looks text up by URI, or the caller passes the text directly. Lines from
 * variables and parser errors are 1-based and are shifted down by one for LSP's 0-based positions.
 */
package de.dhbw.helper;

import de.dhbw.model.DiagnosticsAndTypehints;
import de.dhbw.model.LSPVariable;
import de.dhbw.model.Type;
import de.dhbw.service.TextDocumentService;
import de.dhbwstuttgart.languageServerInterface.model.ParserError;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.InlayHintKind;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;

public class ConversionHelper {
    private final TextHelper textHelper;
    private final TextDocumentService textDocumentService;


    public ConversionHelper(TextHelper textHelper, TextDocumentService textDocumentService){
        this.textHelper = textHelper;
        this.textDocumentService = textDocumentService;
    }

    /**
     * The arguments are regular expressions, so each dot matches any character;
     * "java.util.List<java.lang.Integer>" becomes "List<Integer>".
     */
    public String cleanType(String type){
        return type.replaceAll("java.lang.","").replaceAll("java.util.","");
    }

    public InlayHint getInlayHint(LSPVariable variable){
        InlayHint inlayHint = new InlayHint();
        String typeDisplay = "";
        // Each type is appended after a " | " separator, with any "GTV " marker removed; the types
        // "GTV T" and "java.lang.String" build " | T | String".
        for(Type type: variable.getPossibleTypes()){
            typeDisplay = typeDisplay + " | "+ cleanType(type.getType().replaceAll("GTV ","" ));
        }

        // Cutting the first two characters removes " |", so the example label is " T | String".
        // With no possible types, the label stays empty.
        inlayHint.setLabel(typeDisplay.length() > 2? typeDisplay.substring(2):typeDisplay);
        inlayHint.setPosition(new Position(variable.getLine() - 1, variable.getCharPosition()));
        inlayHint.setKind(InlayHintKind.Type);
        inlayHint.setPaddingRight(true);
        return inlayHint;
    }

    public Diagnostic getDiagnostic(LSPVariable variable, String fileUri, Type type){
        // The end column comes from scanning the line in the document stored for the URI up to the
        // first delimiter after the start column.
        Range errorRange = new Range(new Position(variable.getLine() - 1,variable.getCharPosition() ),
                new Position(variable.getLine() - 1, textHelper.getEndingCharOfStartingChar(variable.getLine() - 1, variable.getCharPosition(), textDocumentService.getFileOfUri(fileUri))));
        Diagnostic diagnostic = new Diagnostic(errorRange, cleanType(type.getType().replaceAll("GTV ","")), DiagnosticSeverity.Hint, "JavaTX Language Server");
        // The code lets clients tell generic-type hints apart from concrete-type hints.
        diagnostic.setCode(type.isGeneric()?"GENERIC":"TYPE");
        return diagnostic;
    }

    /**
     * Works like getDiagnostic, except that the identifier end is scanned in the passed text
     * instead of the stored document.
     */
    public Diagnostic getDiagnosticWithInput(LSPVariable variable, String input, Type type) {
        Range errorRange = new Range(new Position(variable.getLine() - 1,variable.getCharPosition() ),
                new Position(variable.getLine() - 1, textHelper.getEndingCharOfStartingChar(variable.getLine() - 1, variable.getCharPosition(), input)));
        Diagnostic diagnostic = new Diagnostic(errorRange, cleanType(type.getType().replaceAll("GTV ","")), DiagnosticSeverity.Hint, "JavaTX Language Server");
        diagnostic.setCode(type.isGeneric()?"GENERIC":"TYPE");
        return diagnostic;
    }

    /**
     * Each parser error becomes an Error-severity diagnostic on a single line, from its start
     * column to the end column reported by the parser. Stream.toList returns an unmodifiable list.
     */
    public List<Diagnostic> parseErrorToDiagnostic(List<ParserError> parserErrors){
        return parserErrors.stream().map(
                el -> {
                    Range errorRange = new Range(new Position(el.getLine() - 1, el.getCharPositionInLine()), new Position(el.getLine() - 1, el.getEndCharPosition()));
                    return new Diagnostic(errorRange, el.getMsg(), DiagnosticSeverity.Error, "JavaTX Language Server");
                }
        ).toList();
    }

    /**
     * Hints follow the variable order, and diagnostics are grouped by variable in possible-type
     * order. A variable without types still yields an empty hint but no diagnostic.
     */
    public DiagnosticsAndTypehints variablesToDiagnosticsAndTypehints(ArrayList<LSPVariable> typesOfMethodAndParameters, String uri){
        List<InlayHint> typeHint = new ArrayList<>();
        ArrayList<Diagnostic> diagnostics = new ArrayList<>();

        for (LSPVariable variable : typesOfMethodAndParameters){
            InlayHint inlayHint = getInlayHint(variable);
            typeHint.add(inlayHint);

            for (Type type: variable.getPossibleTypes()) {
                Diagnostic diagnostic = getDiagnostic(variable, uri, type);
                diagnostics.add(diagnostic);
            }
        }

        return new DiagnosticsAndTypehints(diagnostics, typeHint);
    }

    /**
     * Same pairing as variablesToDiagnosticsAndTypehints, but identifier ends are measured in the
     * given input text.
     */
    public DiagnosticsAndTypehints variablesToDiagnosticsAndTypehintsWithInput(ArrayList<LSPVariable> typesOfMethodAndParameters, String input){
        List<InlayHint> typeHint = new ArrayList<>();
        ArrayList<Diagnostic> diagnostics = new ArrayList<>();

        for (LSPVariable variable : typesOfMethodAndParameters){
            InlayHint inlayHint = getInlayHint(variable);
            typeHint.add(inlayHint);

            for (Type type: variable.getPossibleTypes()) {
                Diagnostic diagnostic = getDiagnosticWithInput(variable, input, type);
                diagnostics.add(diagnostic);
            }
        }

        return new DiagnosticsAndTypehints(diagnostics, typeHint);
    }
}
