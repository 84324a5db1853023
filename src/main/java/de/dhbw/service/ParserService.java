package de.dhbw.service;

import de.dhbw.helper.ConversionHelper;
import de.dhbwstuttgart.languageServerInterface.LanguageServerInterface;

import java.util.List;

import org.eclipse.lsp4j.Diagnostic;

/**
 * Checks the syntax of a document's text.
 */
public class ParserService {
    private final ConversionHelper conversionHelper;

    public ParserService(ConversionHelper conversionHelper) {
        this.conversionHelper = conversionHelper;
    }

    /**
     * Returns the syntax errors of the text as diagnostics, an empty list for a parsable text.
     */
    public List<Diagnostic> getDiagnosticsOfErrors(String input, String uri) {
        return conversionHelper.parseErrorToDiagnostic(new LanguageServerInterface().getParserErrors(input));
    }
}
