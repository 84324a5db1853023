/*
 * Recomputes all type information when a document is saved. It clears the cache and the resolver,
 * takes the stored text of the document and publishes any syntax errors. Only when the text parses
 * does it record the text as last saved, run inference directly on the document URI, cache the
 * hints and diagnostics under that URI and publish them. Any failure, including VerifyError,
 * clears the cached results for that URI, and the elapsed time is logged in every case.
 */
package de.dhbw.handler;

import com.google.common.base.Stopwatch;

import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.DiagnosticsAndTypehints;
import de.dhbw.model.LSPVariable;
import de.dhbw.service.CacheService;
import de.dhbw.service.ClientService;
import de.dhbw.service.LogService;
import de.dhbw.service.ParserService;
import de.dhbw.service.TextDocumentService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.MessageType;

public class SaveHandler {
    private final TypeResolver typeResolver;
    private final TextDocumentService textDocumentService;
    private final LogService logService;
    private final CacheService cacheService;
    private final ConversionHelper conversionHelper;
    private final ClientService clientService;
    private final ParserService parserService;

    public SaveHandler(TypeResolver typeResolver, TextDocumentService textDocumentService, LogService logService, CacheService cacheService, ConversionHelper conversionHelper, ClientService clientService, ParserService parserService) {
        this.typeResolver = typeResolver;
        this.textDocumentService = textDocumentService;
        this.logService = logService;
        this.cacheService = cacheService;
        this.conversionHelper = conversionHelper;
        this.clientService = clientService;
        this.parserService = parserService;
    }

    public void handleSave(DidSaveTextDocumentParams didSaveTextDocumentParams) {
        // Both resets run before any parsing, so data from earlier runs is gone even if this save
        // ends in syntax errors or an exception.
        this.cacheService.reset();
        this.typeResolver.reset();
        Stopwatch sWatch = Stopwatch.createUnstarted();
        sWatch.start();

        try {
            // The text comes from the in-memory store that the change handler updates, not from
            // reading the saved file.
            String fileInput = textDocumentService.getFileOfUri(didSaveTextDocumentParams.getTextDocument().getUri());

            //check if the file is parsable at all:
            List<Diagnostic> syntaxErrors = parserService.getDiagnosticsOfErrors(fileInput, didSaveTextDocumentParams.getTextDocument().getUri());
            if(!syntaxErrors.isEmpty()) {
                //publish syntax errors
                clientService.publishDiagnostics(didSaveTextDocumentParams.getTextDocument().getUri(), syntaxErrors);
            } else {
                clientService.updateClient(); //clear out diagnostics from before
            }

            logService.log("Found [" + syntaxErrors.size() + "] Syntax Errors in Document.");
            //only if no syntax-errors are present, calculate the rest of the data
            if(syntaxErrors.isEmpty()) {
                //save the Text once it was saved
                cacheService.getLastSavedFiles().put(didSaveTextDocumentParams.getTextDocument().getUri(), fileInput);

                // A null text is only logged; inference is still called with it, and any exception
                // it raises ends in the catch below.
                if(fileInput == null) {
                    this.logService.log("[didSave] Input of Text Document is null in TextDocument-Hashmap.", MessageType.Error);
                }


                //infere input for Variables
                ArrayList<LSPVariable> variables = this.typeResolver.infereInput(didSaveTextDocumentParams.getTextDocument().getUri(), fileInput);
                cacheService.setVariables(variables);


                //set the inlay-Typehints and Diagnostics
                DiagnosticsAndTypehints diagnosticsAndTypehints = conversionHelper.variablesToDiagnosticsAndTypehints(variables, didSaveTextDocumentParams.getTextDocument().getUri());

                List<InlayHint> typeHint = diagnosticsAndTypehints.getInlayHints();
                List<Diagnostic> diagnostics = diagnosticsAndTypehints.getDiagnostics();
                cacheService.updateGlobalMaps(diagnostics, typeHint, didSaveTextDocumentParams.getTextDocument().getUri());
                List<Diagnostic> allDiagnostics = new ArrayList<>(diagnostics);
                clientService.publishDiagnostics(didSaveTextDocumentParams.getTextDocument().getUri(), allDiagnostics);
            }
        }
        catch (Exception | VerifyError e) {
            this.logService.log("[didSave] Error trying to get Inlay-Hints and Diagnostics for Client: " + e.getMessage(), MessageType.Error);
            clientService.showMessage(MessageType.Error, e.getMessage() == null ? "null" : e.getMessage());
            this.cacheService.updateGlobalMaps(new ArrayList<>(), new ArrayList<>(), didSaveTextDocumentParams.getTextDocument().getUri());
        }
        finally {
            sWatch.stop();
            // toSeconds truncates, so a save processed in under one second is logged as 0s.
            logService.log("[didSave] Finished Calculating in [" + sWatch.elapsed().toSeconds() + "s]", MessageType.Info);
        }
    }
}
