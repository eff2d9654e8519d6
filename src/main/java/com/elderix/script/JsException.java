package com.elderix.script;

/**
 * Error raised while parsing or running a script. value holds what a script throw statement threw.
 */
public final class JsException extends RuntimeException {

    final JsValue value;

    JsException(final Interpreter interpreter, final String message) {
        this(interpreter, message, null);
    }

    JsException(final Interpreter interpreter, final String message, final JsValue value) {
        super(interpreter != null && interpreter.line > 0 ? message + " (line " + interpreter.line + ")" : message);
        this.value = value;
    }
}
