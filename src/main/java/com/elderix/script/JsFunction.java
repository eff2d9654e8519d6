package com.elderix.script;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A script function (id -1, with a body and the scopes it closes over) or a built-in one (id >= 0:
 * below 100 JsObject/JsArray.callMethod handles it, above that the Interpreter does).
 */
final class JsFunction {

    final Interpreter interpreter;
    final int id;
    final String name;
    final List<String> params;
    final List<Interpreter.Node> body;
    final LinkedList<HashMap<String, JsValue>> closure;

    JsFunction(final Interpreter interpreter, final int id, final String name, final List<String> params,
               final List<Interpreter.Node> body, final LinkedList<HashMap<String, JsValue>> closure) {
        this.interpreter = interpreter;
        this.id = id;
        this.name = name;
        this.params = params;
        this.body = body;
        this.closure = closure;
    }

    /** Runs the body in the interpreter's current scope, which the caller has set up. */
    JsValue call() {
        return interpreter.run(this);
    }
}
