// Stand-in for Mojang's Brigadier: the error thrown when a typed command cannot be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Brigadier builds this exception from an exception type and a message, while this stub takes
     * plain text.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
