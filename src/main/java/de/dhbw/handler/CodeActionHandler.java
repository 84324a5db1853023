/*
 * Builds quick-fix code actions that insert inferred types into a document. handleNewCodeAction
 * uses the resolver's placeholder inserts, which are keyed by "line char". For each match it
 * offers an edit that replaces the whole document with the text produced by that placeholder;
 * getOverlapping selects the keys and wholeDocumentRange computes the range to replace.
 * handleCodeAction instead works from the diagnostics sent with the request. It inserts each
 * overlapping diagnostic's message before the selected text and adds an import line when the type
 * is not yet imported. GENERIC diagnostics expand to one edit per cached GENERIC diagnostic of the
 * document.
 */
package de.dhbw.handler;

import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.TextHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.PlaceholderVariable;
import de.dhbw.service.CacheService;
import de.dhbw.service.LogService;
import de.dhbw.service.TextDocumentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionKind;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;

/**
 * Keeps only injected collaborators; document text comes from the text service and cached
 * diagnostics come from the cache service.
 */
public class CodeActionHandler {
    private final TextHelper textHelper;
    private final TextDocumentService textDocumentService;
    private final CacheService cacheService;
    private final TypeResolver typeResolver;
    private final LogService logService;
    private final ConversionHelper conversionHelper;

    public CodeActionHandler(TextHelper textHelper, TextDocumentService textDocumentService, CacheService cacheService, TypeResolver typeResolver, LogService logService, ConversionHelper conversionHelper) {
        this.textHelper = textHelper;
        this.textDocumentService = textDocumentService;
        this.cacheService = cacheService;
        this.typeResolver = typeResolver;
        this.logService = logService;
        this.conversionHelper = conversionHelper;
    }

    /**
     * Computes the end position of the text so that a single edit can replace all of it. Null or
     * empty text gives the range (0,0)-(0,0).
     */
    public static Range wholeDocumentRange(String text) {
        if (text == null || text.isEmpty()) {
            return new Range(new Position(0, 0), new Position(0, 0));
        }

        // Line is incremented when we see \n (including LF part of CRLF) or a lone \r.
        int lastLine = 0;
        // Index of the line break (LF position for CRLF; CR position for lone-CR)
        int lastBreak = -1;

        // Counts LF, CRLF and lone CR as one line break each, and remembers the index where the
        // last break ends.
        for (int i = 0, n = text.length(); i < n; i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lastLine++;
                lastBreak = i;
            } else if (c == '\r') {
                // If CRLF, the break ends at the LF (i+1); skip the LF
                if (i + 1 < n && text.charAt(i + 1) == '\n') {
                    lastLine++;
                    lastBreak = i + 1;
                    // Together with the loop's i++, this moves past both CR and LF, so a CRLF
                    // counts as one line break.
                    i++; // skip LF
                } else {
                    // Lone CR as a line break
                    lastLine++;
                    lastBreak = i;
                }
            }
        }

        // Characters after the last line break on the final line
        int lastLineStart = lastBreak + 1; // may equal text.length() if ending with a break
        // Example: "ab\r\ncd" ends its last break at index 3, so lastLineStart is 4, endChar is 2
        // and the end is (1,2). For "ab\n" the end is (1,0).
        int endChar = text.length() - lastLineStart;

        // Covers the entire document regardless of how many lines or if it ends with a break
        return new Range(new Position(0, 0), new Position(lastLine, endChar));
    }

    /**
     * Returns the entries whose key names the given line and a character within the inclusive
     * range. The result is a new map; the input map is not changed.
     */
    public static <V> Map<String, V> getOverlapping(Map<String, V> map, int line, int startChar, int endChar) {
        // Normalize range swap if needed
        if (startChar > endChar) {
            int t = startChar;
            startChar = endChar;
            endChar = t;
        }
        final int s = startChar;
        final int e = endChar;

        return map.entrySet().stream()
                .filter(entry -> {
                    String key = entry.getKey();
                    // A key must consist of exactly two whitespace-separated integers, such as "5
                    // 10"; any other key, or one with non-numeric parts, is dropped.
                    String[] parts = key.split("\\s+");
                    if (parts.length != 2) return false;
                    try {
                        int kLine = Integer.parseInt(parts[0]);
                        int kChar = Integer.parseInt(parts[1]);
                        return kLine == line && kChar >= s && kChar <= e;
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Each overlapping placeholder yields at most one action, and each action rewrites the whole
     * document. Actions with the same title are offered only once.
     */
    public List<Either<Command, CodeAction>> handleNewCodeAction(CodeActionParams params) {
        String documentUri = params.getTextDocument().getUri();
        Range rangeOfInsert = params.getRange();

        // When the resolver has no inserts, an empty list is returned without looking at the
        // range.
        if (typeResolver.getInserts() != null) {
            // Keys are matched against the start line plus one, so a key line is one higher than
            // the zero-based line in the request. The end line of the range is not used; only its
            // character is.
            Map<String, List<PlaceholderVariable>> typeInsertsOverlapping = getOverlapping(typeResolver.getInserts(), rangeOfInsert.getStart().getLine() + 1, rangeOfInsert.getStart().getCharacter(), rangeOfInsert.getEnd().getCharacter());

            logService.log("Inserts are:");
            typeResolver.getInserts().forEach((key, value) -> {
                logService.log(key);
            });
            logService.log("Size is: " + typeInsertsOverlapping.size());
            logService.log("Range is: " + rangeOfInsert.getStart().getLine() + " -> " + rangeOfInsert.getStart().getCharacter() + " - " + rangeOfInsert.getEnd().getCharacter());

            List<Either<Command, CodeAction>> actions = new ArrayList<>();
            for (List<PlaceholderVariable> typeInsertList : typeInsertsOverlapping.values()) {
                for (PlaceholderVariable typeInsert : typeInsertList) {

                    try {
                        logService.log("NEW TEXT OF FILE BEFORE INSERT IS:");
                        logService.log(textDocumentService.getFileOfUri(documentUri));

                        // insert receives the current document text and returns the complete new
                        // text, which the edit below puts over the whole document.
                        String typeWithReplacedVariable = typeInsert.insert(textDocumentService.getFileOfUri(documentUri));
                        ArrayList<TextEdit> listOfChanges = new ArrayList<>();
                        listOfChanges.add(new TextEdit(wholeDocumentRange(textDocumentService.getFileOfUri(documentUri)), typeWithReplacedVariable));
                        Map<String, List<TextEdit>> changes = new HashMap<>();

                        changes.put(documentUri, listOfChanges);
                        WorkspaceEdit edit = new WorkspaceEdit();
                        edit.setChanges(changes);
                        CodeAction action = new CodeAction("Insert " + conversionHelper.cleanType(typeInsert.getInsertString()));
                        action.setKind(CodeActionKind.QuickFix);
                        action.setEdit(edit);

                        // Skips an action whose title is already present, so two placeholders that
                        // insert the same cleaned type give one entry.
                        if (!actions.stream().map(el -> el.getRight().getTitle()).toList().contains(action.getTitle())) {
                            actions.add(Either.forRight(action));
                        }
                    }
                    //something went wrong, skip this action so the user is not bothered
                    catch (Exception e) {
                        logService.log("Error creating Actions, returning empty List. The Error was: " + e.getMessage(), MessageType.Error);
                    }
                }
            }

            return actions;
        }

        return new ArrayList<>();
    }

    /**
     * Builds one action for each diagnostic in the request context whose range overlaps the
     * requested range.
     */
    public List<Either<Command, CodeAction>> handleCodeAction(CodeActionParams params) {
        String documentUri = params.getTextDocument().getUri();
        List<Diagnostic> diagnosticInCurrentDocument = params.getContext().getDiagnostics();
        Range rangeOfInsert = params.getRange();

        //get all overlapping diagnostics
        List<Diagnostic> diagnosticsOverlappingHover = diagnosticInCurrentDocument.stream()
                .filter(diagnostic -> textDocumentService.rangesOverlap(diagnostic.getRange(), rangeOfInsert))
                .toList();

        List<Either<Command, CodeAction>> actions = new ArrayList<>();
        for (Diagnostic typeDiagnostic : diagnosticsOverlappingHover) {
            try {
                // The new text is the diagnostic message followed by a space and the characters of
                // the range on its start line, so the type ends up before the existing text.
                String typeWithReplacedVariable = typeDiagnostic.getMessage() + " " + textHelper.getTextOfChars(textDocumentService.getFileOfUri(documentUri), rangeOfInsert.getStart().getLine(), rangeOfInsert.getStart().getCharacter(), rangeOfInsert.getEnd().getCharacter());
                ArrayList<TextEdit> listOfChanges = new ArrayList<>();

                // A GENERIC diagnostic edits every GENERIC diagnostic cached for this document,
                // each at its own range, so one action fills in all of them together.
                if (typeDiagnostic.getCode().getLeft().equals("GENERIC")) {
                    for (Diagnostic diagnostic : cacheService.getGlobalDiagnosticsMap().get(documentUri)) {
                        if (diagnostic.getCode().getLeft().equals("GENERIC")) {
                            String genericType = diagnostic.getMessage() + " " + textHelper.getTextOfChars(textDocumentService.getFileOfUri(params.getTextDocument().getUri()), diagnostic.getRange().getStart().getLine(), diagnostic.getRange().getStart().getCharacter(), diagnostic.getRange().getEnd().getCharacter());
                            listOfChanges.add(new TextEdit(diagnostic.getRange(), genericType));
                        }
                    }
                } else {
                    listOfChanges.add(new TextEdit(rangeOfInsert, typeWithReplacedVariable));
                }
                // Only non-generic types are checked for an existing import. The message "void"
                // never gets an import line.
                boolean isTypeImported = false;
                if (!typeDiagnostic.getCode().getLeft().equalsIgnoreCase("generic")) {
                    isTypeImported = typeResolver.isTypeImported(textDocumentService.getFileOfUri(params.getTextDocument().getUri()), typeDiagnostic.getMessage());
                }
                if (!isTypeImported && !typeDiagnostic.getMessage().equals("void") && !typeDiagnostic.getCode().getLeft().equals("GENERIC")) {
                    Range importRange = new Range(new Position(0, 0), new Position(0, 0));

                    //only import the type without the generics, as the type could be a nested generic-type
                    String typeWithoutGenerics = typeDiagnostic.getMessage().contains("<") ? typeDiagnostic.getMessage().substring(0, typeDiagnostic.getMessage().indexOf('<')) : typeDiagnostic.getMessage();
                    // Inserted at (0,0), ahead of all other text in the document.
                    listOfChanges.add(new TextEdit(importRange, "import " + typeWithoutGenerics + ";\n"));
                }

                Map<String, List<TextEdit>> changes = new HashMap<>();
                changes.put(documentUri, listOfChanges);
                WorkspaceEdit edit = new WorkspaceEdit();
                edit.setChanges(changes);
                CodeAction action = new CodeAction("Insert " + typeDiagnostic.getMessage());
                action.setKind(CodeActionKind.QuickFix);
                action.setEdit(edit);
                actions.add(Either.forRight(action));
            }
            //something went wrong, skip this action so the user is not bothered
            catch (Exception e) {
                logService.log("Error creating Actions, returning empty List. The Error was: " + e.getMessage(), MessageType.Error);
            }
        }

        return actions;
    }

}
