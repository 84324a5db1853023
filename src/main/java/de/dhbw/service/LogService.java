/*
 * Forwards text to the client stored in ClientService as a logMessage notification, using the Log
 * message type unless the caller names another.
 */
package de.dhbw.service;

import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.MessageType;

/**
 * Sends log lines to the client as window/logMessage.
 */
public class LogService {
    private final ClientService clientService;

    public LogService(ClientService clientService) {
        this.clientService = clientService;
    }

    public void log(String message) {
        log(message, MessageType.Log);
    }

    public void log(String message, MessageType type) {
        // The client is looked up on each call, so a LogService built before connect still works;
        // a call made before any client was set throws NullPointerException.
        clientService.getClient().logMessage(new MessageParams(type, message));
    }
}
