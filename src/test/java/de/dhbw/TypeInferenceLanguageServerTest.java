/*
 * Drives the server through its LSP entry points exactly as main builds it, with a RecordingClient
 * standing in for the editor. JUnit creates a new instance for each test, so every test gets a
 * fresh server, client and cache. Each test starts from an empty open document named Demo.java in
 * a temp directory and sends whole texts through change. It then checks what reached the client
 * and what the inlayHint and codeAction requests return.
 */
package de.dhbw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionContext;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.InlayHintParams;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.TextDocumentSyncKind;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each job through the server object as main builds it, with a recording client.
 */
class TypeInferenceLanguageServerTest {
    /**
     * Five lines plus a trailing newline, so the whole-document range is (0,0) to (5,0); it leaves
     * out the types of count, id, x, add, a and b.
     */
    static final String DEMO = "class Demo {\n  count = 0;\n  id(x) { return x; }\n  add(a, b) { return a + b; }\n}\n";

    @TempDir
    Path dir;
    TypeInferenceLanguageServer server = new TypeInferenceLanguageServer();
    RecordingClient client = new RecordingClient();
    TextDocumentService documents = server.getTextDocumentService();
    String uri;

    /**
     * Connects before opening, because handlers reach the client through ClientService.
     */
    @BeforeEach
    void open() {
        server.connect(client);
        uri = dir.resolve("Demo.java").toUri().toString();
        documents.didOpen(new DidOpenTextDocumentParams(new TextDocumentItem(uri, "java", 1, "")));
    }

    /**
     * Sends the whole text as a single full-sync change event; the version stays at 2 on every
     * call.
     */
    void change(String text) {
        documents.didChange(new DidChangeTextDocumentParams(new VersionedTextDocumentIdentifier(uri, 2), List.of(new TextDocumentContentChangeEvent(text))));
    }

    /**
     * Throws NoSuchElementException if nothing has been published yet.
     */
    List<Diagnostic> lastDiagnostics() {
        return client.diagnostics.getLast().getDiagnostics();
    }

    /**
     * Trims the text and collapses runs of whitespace, so " Integer  |  Double " becomes "Integer
     * | Double".
     */
    static String clean(String type) {
        return type.trim().replaceAll("\\s+", " ");
    }

    /**
     * Keys hints as "line:char" with 0-based numbers. Collectors.toMap throws on two hints at the
     * same position, so this also checks that each position has only one hint.
     */
    Map<String, String> hintsByPosition() throws Exception {
        List<InlayHint> hints = documents.inlayHint(new InlayHintParams(new TextDocumentIdentifier(uri), new Range(new Position(0, 0), new Position(5, 0)))).get();
        return hints.stream().collect(Collectors.toMap(hint -> hint.getPosition().getLine() + ":" + hint.getPosition().getCharacter(), hint -> clean(hint.getLabel().getLeft())));
    }

    @Test
    void initializeAnswersCapabilitiesAndShutdownCompletes() throws Exception {
        ServerCapabilities capabilities = server.initialize(new InitializeParams()).get().getCapabilities();
        // getTextDocumentSync is an Either whose right side holds the TextDocumentSyncOptions
        // built in initialize.
        assertEquals(TextDocumentSyncKind.Full, capabilities.getTextDocumentSync().getRight().getChange());
        assertTrue(capabilities.getTextDocumentSync().getRight().getSave() != null);
        assertTrue(capabilities.getCodeActionProvider().getLeft());
        assertTrue(capabilities.getInlayHintProvider().getLeft());
        assertNull(server.shutdown().get());
    }

    @Test
    void changePublishesInferredTypesAsHints() {
        change(DEMO);
        List<Diagnostic> diagnostics = lastDiagnostics();
        // Nine hint diagnostics, one per possible type: count Integer, id and x B, and add, a and
        // b each Integer and Double, which is 1 + 2 + 6.
        assertEquals(9, diagnostics.size());
        assertTrue(diagnostics.stream().allMatch(d -> d.getSeverity() == DiagnosticSeverity.Hint && d.getCode().getLeft().equals("TYPE")));
        assertEquals(Map.of("Integer", 4L, "Double", 3L, "B", 2L), diagnostics.stream().collect(Collectors.groupingBy(d -> clean(d.getMessage()), Collectors.counting())));
        assertEquals(new Range(new Position(1, 2), new Position(1, 7)), diagnostics.stream().filter(d -> d.getRange().getStart().getLine() == 1).findFirst().orElseThrow().getRange());
        assertTrue(client.logged.stream().anyMatch(m -> m.getMessage().startsWith("Found [0] Syntax Errors")));
        change(DEMO);
        // A second identical change still gives nine, so earlier results are replaced rather than
        // added to.
        assertEquals(9, lastDiagnostics().size());
    }

    @Test
    void changeReportsSyntaxErrorsAndTypeConflicts() throws Exception {
        change(DEMO.replace("return x;", "return x +;"));
        Diagnostic error = lastDiagnostics().getFirst();
        assertEquals(DiagnosticSeverity.Error, error.getSeverity());
        assertEquals(new Position(2, 20), error.getRange().getStart());

        change(DEMO);
        assertEquals(6, hintsByPosition().size());
        PrintStream out = System.out;
        // Assigning a string to count, whose initializer makes it Integer, is a type conflict: an
        // error message naming java.lang.String is shown and the cached hints are emptied.
        change(DEMO.replace("count = 0;", "count = 0; f() { count = \"s\"; }"));
        assertEquals(MessageType.Error, client.shown.getLast().getType());
        assertTrue(client.shown.getLast().getMessage().contains("java.lang.String"));
        assertTrue(hintsByPosition().isEmpty());
        // Checks that the change path leaves System.out as it found it.
        assertSame(out, System.out);
    }

    @Test
    void savePublishesTypesOfTheSavedFile() throws Exception {
        Files.writeString(dir.resolve("Demo.java"), DEMO);
        change(DEMO);
        // The file is also written to disk first. Clearing the recorded diagnostics means the next
        // assertion only sees what the save published.
        client.diagnostics.clear();
        documents.didSave(new DidSaveTextDocumentParams(new TextDocumentIdentifier(uri)));
        assertEquals(9, lastDiagnostics().size());
        // 3:6 is a in "  add(a, b)".
        assertEquals("Integer | Double", hintsByPosition().get("3:6"));
    }

    @Test
    void inlayHintsGiveEachLeftOutType() throws Exception {
        assertTrue(hintsByPosition().isEmpty());
        change(DEMO);
        // Before any change the cache is empty; afterwards there is one hint per left-out type,
        // with alternative types joined by " | ".
        assertEquals(Map.of("1:2", "Integer", "2:2", "B", "2:5", "B", "3:2", "Integer | Double", "3:6", "Integer | Double", "3:9", "Integer | Double"), hintsByPosition());
    }

    @Test
    void quickFixWritesTheTypeAndItsGenericsIntoTheDocument() throws Exception {
        change(DEMO);
        Map<String, String> atA = codeActions(3, 6);
        assertEquals(Map.of("Insert Integer", DEMO.replace("(a, b)", "(Integer a, b)"), "Insert Double", DEMO.replace("(a, b)", "(Double a, b)")), atA);
        // Inserting B for x also declares <B> ahead of the method, and position (0,0) has no
        // variable, so no actions are offered there.
        assertEquals(Map.of("Insert B", DEMO.replace("id(x)", " <B> id(B x)")), codeActions(2, 5));
        assertTrue(codeActions(0, 0).isEmpty());
    }

    /**
     * Maps each action's cleaned title to the new text of its first edit, and asserts that this
     * edit replaces the whole document; duplicate titles would make toMap throw.
     */
    Map<String, String> codeActions(int line, int character) throws Exception {
        Range range = new Range(new Position(line, character), new Position(line, character));
        return documents.codeAction(new CodeActionParams(new TextDocumentIdentifier(uri), range, new CodeActionContext(List.of()))).get().stream()
                .map(action -> action.getRight())
                .collect(Collectors.toMap(action -> clean(action.getTitle()), (CodeAction action) -> {
                    assertEquals(new Range(new Position(0, 0), new Position(5, 0)), action.getEdit().getChanges().get(uri).getFirst().getRange());
                    return action.getEdit().getChanges().get(uri).getFirst().getNewText();
                }));
    }
}
