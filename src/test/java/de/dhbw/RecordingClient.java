/*
 * A LanguageClient for tests that appends each published diagnostic set, shown message and log
 * message to its own list in arrival order, so tests can read the latest entry with getLast.
 * Telemetry is dropped, and showMessageRequest answers with an already completed future holding
 * null.
 */
package de.dhbw;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.MessageActionItem;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.ShowMessageRequestParams;
import org.eclipse.lsp4j.services.LanguageClient;

/**
 * Records what the server sends to its client.
 */
class RecordingClient implements LanguageClient {
    /**
     * The list reference is final but its contents are not; tests clear it to look only at what a
     * later call publishes.
     */
    final List<PublishDiagnosticsParams> diagnostics = new ArrayList<>();
    final List<MessageParams> shown = new ArrayList<>();
    final List<MessageParams> logged = new ArrayList<>();

    @Override
    public void telemetryEvent(Object object) {
    }

    @Override
    public void publishDiagnostics(PublishDiagnosticsParams params) {
        diagnostics.add(params);
    }

    @Override
    public void showMessage(MessageParams params) {
        shown.add(params);
    }

    @Override
    public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams params) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void logMessage(MessageParams params) {
        logged.add(params);
    }
}
