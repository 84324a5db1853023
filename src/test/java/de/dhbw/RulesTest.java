/*
 * Tests the pieces the server relies on, calling each one directly with no server or client. It
 * covers the type inference and generic insertion of TypeResolver, the static helpers of
 * ChangeHandler and CodeActionHandler, and the column helpers of TextHelper. JUnit provides a
 * fresh temp directory for each test.
 */
package de.dhbw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.dhbw.handler.ChangeHandler;
import de.dhbw.handler.CodeActionHandler;
import de.dhbw.helper.TextHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.LSPVariable;
import de.dhbw.model.PlaceholderVariable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules and branches that the jobs rest on.
 */
class RulesTest {
    @TempDir
    Path dir;

    /**
     * Writes the text to In.java in the temp directory and infers it under that file's URI. It
     * collects each variable's character position with its set of trimmed type names, then returns
     * the inserts the resolver kept, keyed by strings such as "3 6".
     */
    Map<String, List<PlaceholderVariable>> infer(TypeResolver resolver, String text, Map<Integer, Set<String>> typesByColumn) throws Exception {
        Path file = Files.writeString(dir.resolve("In.java"), text);
        for (LSPVariable variable : resolver.infereInput(file.toUri().toString(), text)) {
            // Keyed by column alone, so two variables in the same column would overwrite each
            // other; the one-line texts used here keep every column distinct.
            typesByColumn.put(variable.getCharPosition(), variable.getPossibleTypes().stream().map(type -> type.getType().trim()).collect(Collectors.toSet()));
        }
        return resolver.getInserts();
    }

    @Test
    void typeResolverInfersTheDemo() throws Exception {
        Map<Integer, Set<String>> types = new java.util.HashMap<>();
        infer(new TypeResolver(), "class Demo { count = 0; id(x) { return x; } add(a, b) { return a + b; } }", types);
        Set<String> numbers = Set.of("Integer", "Double");
        // In the one-line demo, 13 is count, 24 is id, 27 is x, 44 is add, 48 is a and 51 is b: id
        // and its parameter share the placeholder B, and add, a and b may each be Integer or
        // Double.
        assertEquals(Map.of(13, Set.of("Integer"), 24, Set.of("B"), 27, Set.of("B"), 44, numbers, 48, numbers, 51, numbers), types);
    }

    @Test
    void insertWritesTheGenericDeclarationsItNeeds() throws Exception {
        String text = "class Box {\n  value;\n  set(v) { value = v; }\n}";
        // Insert keys use a 1-based line and a 0-based column: "3 6" is v in "  set(v)" on the
        // third line, and "3 2" is set itself.
        Map<String, List<PlaceholderVariable>> inserts = infer(new TypeResolver(), text, new java.util.HashMap<>());
        // A field's generic is declared on the class, before the token after the class name.
        assertEquals("class Box  <A> {\n  value;\n  set(A v) { value = v; }\n}", inserts.get("3 6").getFirst().insert(text));
        // A void type needs no generics.
        assertEquals("class Box {\n  value;\n  void set(v) { value = v; }\n}", inserts.get("3 2").getFirst().insert(text));
    }

    @Test
    void findAddedWordGivesTheTextBetweenCommonPrefixAndSuffix() {
        // The result is the part between the longest common prefix and suffix: "int a" and ";" are
        // shared, which leaves "b".
        assertEquals("b", ChangeHandler.findAddedWord("int a;", "int ab;"));
        assertEquals("a", ChangeHandler.findAddedWord("aa", "aaa"));
        // A pure deletion gives an empty string, while identical texts give null.
        assertEquals("", ChangeHandler.findAddedWord("int ab;", "int a;"));
        assertNull(ChangeHandler.findAddedWord("same", "same"));
    }

    @Test
    void wholeDocumentRangeEndsAfterTheLastCharacter() {
        // A trailing newline puts the end on a new line at character 0; "\r\n" counts as one
        // break, and a lone "\r" also starts a line, which is why "a\rb\nc" ends at (2,1).
        assertEquals(new Position(1, 0), CodeActionHandler.wholeDocumentRange("ab\n").getEnd());
        assertEquals(new Position(1, 2), CodeActionHandler.wholeDocumentRange("a\r\nbc").getEnd());
        assertEquals(new Position(2, 1), CodeActionHandler.wholeDocumentRange("a\rb\nc").getEnd());
        // A null text gives an empty range at (0,0) instead of throwing.
        assertEquals(new Range(new Position(0, 0), new Position(0, 0)), CodeActionHandler.wholeDocumentRange(null));
    }

    @Test
    void getOverlappingKeepsKeysOnTheLineWithinTheColumns() {
        Map<String, Integer> inserts = Map.of("2 5", 1, "2 9", 2, "2 10", 3, "3 5", 4, "bad", 5, "2 x", 6);
        assertEquals(Set.of("2 5", "2 9"), CodeActionHandler.getOverlapping(inserts, 2, 9, 4).keySet());
    }

    @Test
    void textHelperFindsColumns() {
        TextHelper textHelper = new TextHelper();
        assertEquals(5, textHelper.getEndingCharOfStartingChar(0, 4, "int x = 5;"));
        assertEquals(2, textHelper.getEndingCharOfStartingChar(0, 0, "abc"));
        assertEquals(7, textHelper.getEndingCharOfStartingChar(3, 7, "one line"));
        assertEquals(8, textHelper.getClassPositionForGeneric(0, "class A {", 0));
        assertEquals(6, textHelper.getClassPositionForGeneric(0, "class A  ", 0));
        assertEquals(5, textHelper.getClassPositionForGeneric(4, "class A {", 2));
        assertEquals("x", textHelper.getTextOfChars("a\nint x;", 1, 4, 5));
    }
}
