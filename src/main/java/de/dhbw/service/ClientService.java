package de.dhbw.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.services.LanguageClient;

/**
 * Holds the connected client and sends it diagnostics and messages.
 */
public class ClientService {
    private LanguageClient client;
    private final Set<String> publishedUris = new HashSet<>();

    public LanguageClient getClient() {
        return client;
    }

    public void setClient(LanguageClient client) {
        this.client = client;
    }

    public void publishDiagnostics(String uri, List<Diagnostic> diagnostics) {
        publishedUris.add(uri);
        client.publishDiagnostics(new PublishDiagnosticsParams(uri, diagnostics));
    }

    /**
     * Clears the diagnostics published before by sending an empty list to each of those documents.
     */
    public void updateClient() {
        for (String uri : publishedUris) {
            client.publishDiagnostics(new PublishDiagnosticsParams(uri, new ArrayList<>()));
        }
        publishedUris.clear();
    }

    public void showMessage(MessageType type, String message) {
        client.showMessage(new MessageParams(type, message));
    }
}
