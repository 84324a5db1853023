/*
 * Holds state that outlives a single request: the variable list of the last inference, diagnostics
 * and inlay hints keyed by document URI, and a string-to-string map named lastSavedFiles keyed by
 * URI. The three maps are created once, and their getters return these same instances, so callers
 * read and write the cache itself.
 */
package de.dhbw.service;

import de.dhbw.model.LSPVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.InlayHint;

/**
 * Keeps the results of the last inference: its variables, and the diagnostics and inlay hints
 * computed for each document URI.
 */
public class CacheService {
    /**
     * Replaced as a whole by setVariables and reset; the list given to setVariables is kept as
     * that same reference.
     */
    private List<LSPVariable> variables = new ArrayList<>();
    private final Map<String, List<Diagnostic>> globalDiagnosticsMap = new HashMap<>();
    private final Map<String, List<InlayHint>> globalInlayHintMap = new HashMap<>();
    /**
     * Final and never cleared by reset, so its entries survive every reset.
     */
    private final Map<String, String> lastSavedFiles = new HashMap<>();

    public List<LSPVariable> getVariables() {
        return variables;
    }

    public void setVariables(List<LSPVariable> variables) {
        this.variables = variables;
    }

    /**
     * Overwrites both entries for the URI, so a second call for the same document replaces its
     * earlier diagnostics and hints instead of adding to them.
     */
    public void updateGlobalMaps(List<Diagnostic> diagnostics, List<InlayHint> inlayHints, String uri) {
        globalDiagnosticsMap.put(uri, diagnostics);
        globalInlayHintMap.put(uri, inlayHints);
    }

    public Map<String, List<Diagnostic>> getGlobalDiagnosticsMap() {
        return globalDiagnosticsMap;
    }

    public Map<String, List<InlayHint>> getGlobalInlayHintMap() {
        return globalInlayHintMap;
    }

    public Map<String, String> getLastSavedFiles() {
        return lastSavedFiles;
    }

    /**
     * Empties diagnostics and hints for every URI, not only one, while lastSavedFiles keeps its
     * entries.
     */
    public void reset() {
        variables = new ArrayList<>();
        globalDiagnosticsMap.clear();
        globalInlayHintMap.clear();
    }
}
