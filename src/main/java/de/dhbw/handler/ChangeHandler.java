/*
 * Recomputes type information after each text change. The handler stores the new text and checks
 * it for syntax errors. When it parses, type inference runs on a temporary copy written next to
 * the document, and the inlay hints and diagnostics that come out are cached under the document
 * URI and published. The text stored before the change is compared with the new text to find the
 * inserted fragment, which is then matched against the possible types of the cached variables. All
 * shared state lives in the injected services: the text store holds the text that findAddedWord
 * compares, and the cache holds variables and per-URI diagnostics and hints.
 */
package de.dhbw.handler;

import com.google.common.base.Stopwatch;

import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.DiagnosticsAndTypehints;
import de.dhbw.model.LSPVariable;
import de.dhbw.model.Type;
import de.dhbw.service.CacheService;
import de.dhbw.service.ClientService;
import de.dhbw.service.LogService;
import de.dhbw.service.ParserService;
import de.dhbw.service.TextDocumentService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.MessageType;

/**
 * Keeps no state besides the injected services, so every document-specific value comes from the
 * text store and the cache.
 */
public class ChangeHandler {
    private final TextDocumentService textDocumentService;
    private final ParserService parserService;
    private final ConversionHelper conversionHelper;
    private final ClientService clientService;
    private final TypeResolver typeResolver;
    private final CacheService cacheService;
    private final LogService logService;

    public ChangeHandler(TextDocumentService textDocumentService, ParserService parserService, ConversionHelper conversionHelper, ClientService clientService, TypeResolver typeResolver, CacheService cacheService, LogService logService) {
        this.textDocumentService = textDocumentService;
        this.parserService = parserService;
        this.conversionHelper = conversionHelper;
        this.clientService = clientService;
        this.typeResolver = typeResolver;
        this.cacheService = cacheService;
        this.logService = logService;
    }

    /**
     * Returns the part of newText that lies between the common prefix and the common suffix of
     * both strings. Example: old "abc" and new "abXYc" share the prefix "ab" (i = j = 2) and the
     * suffix "c", so the result is "XY". A pure deletion such as "abc" to "ac" returns "".
     */
    public static String findAddedWord(String oldText, String newText) {
        int i = 0;
        int j = 0;

        while (i < oldText.length() && j < newText.length() &&
                oldText.charAt(i) == newText.charAt(j)) {
            i++;
            j++;
        }

        // Both strings were fully consumed by the prefix scan, so they are identical and there is
        // no inserted text.
        if (i == oldText.length() && j == newText.length()) {
            return null;
        }

        int iEnd = oldText.length() - 1;
        int jEnd = newText.length() - 1;

        // The suffix scan may not move below i or j, so prefix and suffix never overlap. For old
        // "aa" and new "aaa" this gives substring(2, 3) = "a" rather than a negative range.
        while (iEnd >= i && jEnd >= j &&
                oldText.charAt(iEnd) == newText.charAt(jEnd)) {
            iEnd--;
            jEnd--;
        }

        return newText.substring(j, jEnd + 1);
    }

    public void didChange(DidChangeTextDocumentParams params) {
        // Read before the save below, so this is the previous text that findAddedWord compares
        // against.
        String currentText = textDocumentService.getFileOfUri(params.getTextDocument().getUri());
        AtomicReference<String> summedUp = new AtomicReference<>("");
        // Joins the text of every content change in order and treats the result as the complete
        // new document.
        params.getContentChanges().forEach(el -> {
            summedUp.set(summedUp.get() + el.getText());
        });

        // Stored before parsing, so the store holds the new text even when syntax errors skip
        // inference.
        textDocumentService.saveFileWithUri(params.getTextDocument().getUri(), summedUp.get());

        List<Diagnostic> syntaxErrors = parserService.getDiagnosticsOfErrors(summedUp.get(), params.getTextDocument().getUri());
        if(!syntaxErrors.isEmpty()) {
            //publish syntax errors
            clientService.publishDiagnostics(params.getTextDocument().getUri(), syntaxErrors);
        } else {
            clientService.updateClient(); //clear out diagnostics from before
        }

        logService.log("Found [" + syntaxErrors.size() + "] Syntax Errors in Document.");
        if(syntaxErrors.isEmpty()) {
            // A null result (no difference) becomes "", so the matching below never sees null.
            String type = Objects.requireNonNullElse(findAddedWord(currentText, summedUp.get()), "");

            String input = summedUp.get();

            //check if the added text contains one of the saved types
            logService.log("Variables are: " + cacheService.getVariables().size());
            boolean shouldCalculate = false;
            logService.log("Type is here: " + type);
            // A variable matches when one of its possible types, with spaces removed, occurs
            // inside the inserted fragment with spaces removed. The break leaves only the inner
            // loop, but the flag stays true once set.
            for (LSPVariable variable : cacheService.getVariables()) {
                for (Type variableType : variable.getPossibleTypes()) {
                    logService.log(variableType.getType() + " <> " + type.replaceAll(" ", "") + ": " + type.replaceAll(" ", "").contains(variableType.getType().replaceAll(" ", "")));
                    shouldCalculate = shouldCalculate || type.replaceAll(" ", "").contains(variableType.getType().replaceAll(" ", ""));
                    if(shouldCalculate) {
                        break;
                    }
                }
            }

            logService.log("Should Calculate is: " + shouldCalculate);
            logService.log("Calculating again.");
            Stopwatch sWatch = Stopwatch.createUnstarted();
            sWatch.start();
            try {
                try {
                    // A document URI that cannot be turned into a file path throws here and ends
                    // in the catch below, which clears the cached maps.
                    File tempDir = Path.of(new URI(params.getTextDocument().getUri())).getParent().toFile();
                    File tempFile = File.createTempFile("jtx_temp", ".tmp", tempDir);
                    // The file is new, so append mode writes from the start. Closing the writer
                    // flushes the text before inference reads the file.
                    FileWriter fileWriter = new FileWriter(tempFile, true);
                    BufferedWriter bw = new BufferedWriter(fileWriter);
                    bw.write(input);
                    bw.close();

                    try {
                        //infere input for Variables
                        ArrayList<LSPVariable> variables = this.typeResolver.infereInput(tempFile.toURI().toString(), input);
                        this.cacheService.setVariables(variables);


                        //set the inlay-Typehints and Diagnostics
                        DiagnosticsAndTypehints diagnosticsAndTypehints = conversionHelper.variablesToDiagnosticsAndTypehintsWithInput(variables, input);
                        List<InlayHint> typeHint = diagnosticsAndTypehints.getInlayHints();
                        List<Diagnostic> diagnostics = diagnosticsAndTypehints.getDiagnostics();
                        // Hints and diagnostics are cached under the real document URI, not the
                        // temporary file's URI.
                        cacheService.updateGlobalMaps(diagnostics, typeHint, params.getTextDocument().getUri());

                        List<Diagnostic> allDiagnostics = new ArrayList<>(diagnostics);

                        clientService.publishDiagnostics(params.getTextDocument().getUri(), allDiagnostics);
                    }
                    //error with the VariableJavaParser
                    catch (Exception | VerifyError e) {
                        logService.log("[didSave] Error trying to get Inlay-Hints and Diagnostics for Client: " + e.getMessage(), MessageType.Error);
                        for(StackTraceElement elem : e.getStackTrace()) {
                            logService.log(elem.toString());
                        }
                        clientService.showMessage(MessageType.Error, e.getMessage() == null ? "null" : e.getMessage());
                        // Empty lists replace this document's cached hints and diagnostics, so
                        // stale results are not kept after a failure.
                        cacheService.updateGlobalMaps(new ArrayList<>(), new ArrayList<>(), params.getTextDocument().getUri());
                    }
                    // Sits after the inner try, so the temporary file is removed whether inference
                    // succeeded or failed inside it.
                    tempFile.delete();
                }
                //error with creating the temp-file or other Non-Interface related operations
                catch (Exception e) {
                    logService.log("[didSave] Error trying to get Inlay-Hints and Diagnostics for Client: " + e.getMessage(), MessageType.Error);
                    clientService.showMessage(MessageType.Error, e.getMessage() == null ? "null" : e.getMessage());
                    cacheService.updateGlobalMaps(new ArrayList<>(), new ArrayList<>(), params.getTextDocument().getUri());
                } finally {
                    sWatch.stop();
                    // toSeconds truncates, so a run shorter than one second is logged as 0s.
                    logService.log("[didSave] Finished Calculating in [" + sWatch.elapsed().toSeconds() + "s]", MessageType.Info);
                }
            } catch (Exception e) {
                logService.log(e.getMessage());
            }
        }
    }
}
