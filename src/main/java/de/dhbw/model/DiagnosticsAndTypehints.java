/*
 * Pairs a list of diagnostics with a list of inlay hints; both lists are kept as the references
 * passed in, so later changes to them show through the getters.
 */
package de.dhbw.model;

import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.InlayHint;

public class DiagnosticsAndTypehints {
    private final List<Diagnostic> diagnostics;
    private final List<InlayHint> inlayHints;

    public DiagnosticsAndTypehints(List<Diagnostic> diagnostics, List<InlayHint> inlayHints) {
        this.diagnostics = diagnostics;
        this.inlayHints = inlayHints;
    }

    public List<Diagnostic> getDiagnostics() {
        return diagnostics;
    }

    public List<InlayHint> getInlayHints() {
        return inlayHints;
    }
}
