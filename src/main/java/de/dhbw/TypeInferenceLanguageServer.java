/*
 * Wires one set of shared services and three handlers into an LSP4J server and routes each
 * text-document request. An opened document's text goes straight into TextDocumentService. Changes
 * go to ChangeHandler, saves to SaveHandler and code actions to CodeActionHandler, which all work
 * on the same service objects. Inlay hints are answered from CacheService, keyed by the document
 * URI. Connecting the client must happen before any handler logs or publishes, because LogService
 * and ClientService both reach the client stored by connect.
 */
package de.dhbw;

import de.dhbw.handler.ChangeHandler;
import de.dhbw.handler.CodeActionHandler;
import de.dhbw.handler.SaveHandler;
import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.TextHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.service.CacheService;
import de.dhbw.service.ClientService;
import de.dhbw.service.LogService;
import de.dhbw.service.ParserService;
import de.dhbw.service.TextDocumentService;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.InlayHintParams;
import org.eclipse.lsp4j.SaveOptions;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentSyncKind;
import org.eclipse.lsp4j.TextDocumentSyncOptions;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageClientAware;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.WorkspaceService;

/**
 * The language server: builds the services and handlers and joins each LSP request to its
 * handler.
 */
public class TypeInferenceLanguageServer implements LanguageServer, LanguageClientAware {
    private final TextDocumentService textDocumentService = new TextDocumentService();
    private final ClientService clientService = new ClientService();
    /**
     * Field initializers run in textual order, so clientService is already built when LogService
     * receives it; moving this line above the ClientService field would hand LogService a null.
     */
    private final LogService logService = new LogService(clientService);
    private final CacheService cacheService = new CacheService();
    /**
     * Assigned in the constructor rather than here because its handlers need the helpers created
     * there, and the field initializers above have run by then.
     */
    private final Documents documents;

    public TypeInferenceLanguageServer() {
        TextHelper textHelper = new TextHelper();
        ConversionHelper conversionHelper = new ConversionHelper(textHelper, textDocumentService);
        ParserService parserService = new ParserService(conversionHelper);
        TypeResolver typeResolver = new TypeResolver();
        // All three handlers receive the same TextDocumentService, CacheService, TypeResolver,
        // LogService and ConversionHelper instances, so any state kept in these objects is shared
        // between them.
        documents = new Documents(
                new ChangeHandler(textDocumentService, parserService, conversionHelper, clientService, typeResolver, cacheService, logService),
                new SaveHandler(typeResolver, textDocumentService, logService, cacheService, conversionHelper, clientService, parserService),
                new CodeActionHandler(textHelper, textDocumentService, cacheService, typeResolver, logService, conversionHelper));
    }

    /**
     * Speaks LSP over stdin and stdout; anything else printed goes to stderr.
     */
    public static void main(String[] args) {
        // The real stdout is kept for the protocol before System.out is redirected, so stray
        // prints from this code or its libraries land on stderr and cannot corrupt the JSON-RPC
        // stream; swapping these two lines would hand stderr to the launcher.
        PrintStream lspOut = System.out;
        System.setOut(System.err);
        TypeInferenceLanguageServer server = new TypeInferenceLanguageServer();
        Launcher<LanguageClient> launcher = LSPLauncher.createServerLauncher(server, System.in, lspOut);
        // The remote proxy is connected before listening starts, so ClientService already holds a
        // client when the first incoming message is handled.
        server.connect(launcher.getRemoteProxy());
        launcher.startListening();
    }

    @Override
    public void connect(LanguageClient client) {
        clientService.setClient(client);
    }

    @Override
    public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
        ServerCapabilities capabilities = new ServerCapabilities();
        // Full sync: ChangeHandler stores the joined change texts as the whole document.
        TextDocumentSyncOptions sync = new TextDocumentSyncOptions();
        sync.setOpenClose(true);
        sync.setChange(TextDocumentSyncKind.Full);
        // The false argument is includeText, so save notifications carry no document text and the
        // save path has to take the text from somewhere other than the notification.
        sync.setSave(new SaveOptions(false));
        capabilities.setTextDocumentSync(sync);
        capabilities.setCodeActionProvider(true);
        capabilities.setInlayHintProvider(true);
        return CompletableFuture.completedFuture(new InitializeResult(capabilities));
    }

    @Override
    public CompletableFuture<Object> shutdown() {
        // Nothing is released here; the process ends only in exit.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void exit() {
        // Ends the JVM with status 0 whether or not shutdown was called first.
        System.exit(0);
    }

    @Override
    public org.eclipse.lsp4j.services.TextDocumentService getTextDocumentService() {
        return documents;
    }

    /**
     * A new anonymous service with empty handlers is returned on each call, so configuration and
     * watched-file notifications are accepted and dropped.
     */
    @Override
    public WorkspaceService getWorkspaceService() {
        return new WorkspaceService() {
            @Override
            public void didChangeConfiguration(DidChangeConfigurationParams params) {
            }

            @Override
            public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
            }
        };
    }

    /**
     * A non-static inner class so that it can reach the outer textDocumentService and cacheService
     * fields directly.
     */
    private class Documents implements org.eclipse.lsp4j.services.TextDocumentService {
        private final ChangeHandler changeHandler;
        private final SaveHandler saveHandler;
        private final CodeActionHandler codeActionHandler;

        Documents(ChangeHandler changeHandler, SaveHandler saveHandler, CodeActionHandler codeActionHandler) {
            this.changeHandler = changeHandler;
            this.saveHandler = saveHandler;
            this.codeActionHandler = codeActionHandler;
        }

        @Override
        public void didOpen(DidOpenTextDocumentParams params) {
            // Only stores the text; no parsing or inference runs until a change or a save arrives,
            // so a freshly opened file has no hints.
            textDocumentService.saveFileWithUri(params.getTextDocument().getUri(), params.getTextDocument().getText());
        }

        @Override
        public void didChange(DidChangeTextDocumentParams params) {
            changeHandler.didChange(params);
        }

        /**
         * The stored text stays in TextDocumentService and the cached hints stay in CacheService
         * after a close.
         */
        @Override
        public void didClose(DidCloseTextDocumentParams params) {
        }

        @Override
        public void didSave(DidSaveTextDocumentParams params) {
            saveHandler.handleSave(params);
        }

        @Override
        public CompletableFuture<List<Either<Command, CodeAction>>> codeAction(CodeActionParams params) {
            // The actions are computed on the calling thread and then wrapped in an already
            // completed future.
            return CompletableFuture.completedFuture(codeActionHandler.handleNewCodeAction(params));
        }

        @Override
        public CompletableFuture<List<InlayHint>> inlayHint(InlayHintParams params) {
            // The requested range is ignored and every cached hint for the URI is returned; a URI
            // with nothing cached, such as one opened but never changed, gets an empty immutable
            // list.
            return CompletableFuture.completedFuture(cacheService.getGlobalInlayHintMap().getOrDefault(params.getTextDocument().getUri(), List.of()));
        }
    }
}
