// Stand-in for the type-inference compiler's API: written from this project's callers only.
package de.dhbwstuttgart.languageServerInterface;

import de.dhbwstuttgart.languageServerInterface.model.LanguageServerTransferObject;
import de.dhbwstuttgart.languageServerInterface.model.ParserError;
import de.dhbwstuttgart.syntaxtree.SourceFile;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Entry to the compiler: parses the file at a file: URI and infers its types.
 */
public class LanguageServerInterface {
    private static final String FIRST_LETTER = "A";

    public LanguageServerTransferObject getResultSetAndAbstractSyntax(String uri) throws IOException, URISyntaxException {
        return getResultSetAndAbstractSyntax(uri, FIRST_LETTER);
    }

    /**
     * Placeholders are named from resetLetter on.
     */
    public LanguageServerTransferObject getResultSetAndAbstractSyntax(String uri, String resetLetter) throws IOException, URISyntaxException {
        return TypeInference.infer(getAst(uri, resetLetter));
    }

    public SourceFile getAst(String uri, String resetLetter) throws IOException, URISyntaxException {
        return JavaSubsetParser.parse(Files.readString(Path.of(new URI(uri))), resetLetter);
    }

    /**
     * The syntax errors of the text: its first one, or none for a parsable text.
     */
    public List<ParserError> getParserErrors(String text) {
        try {
            JavaSubsetParser.parse(text, FIRST_LETTER);
            return List.of();
        } catch (JavaSubsetParser.SyntaxError syntaxError) {
            return List.of(syntaxError.error);
        }
    }
}
