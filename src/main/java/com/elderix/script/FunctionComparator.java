/*
 * Orders script values for sorting, either by calling a script compare function with the two
 * values bound to its first two parameters, or, when no function is given, by comparing their
 * string forms. Each call pushes a fresh scope list onto the interpreter's scope stack and sets
 * inCall, then pops the list and restores both afterwards, so compare needs an enclosing scope
 * left on the stack to fall back to.
 */
package com.elderix.script;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

final class FunctionComparator implements Comparator {

    final Interpreter interpreter;
    private JsFunction function;

    /** {@inheritDoc} */
    @Override
    public final int compare(final Object arg0, final Object arg1) {
        return compareValues((JsValue) arg0, (JsValue) arg1);
    }

    public FunctionComparator(final Interpreter interpreter, final JsValue functionVal) {
        this.interpreter = interpreter;
        function = null;
        if (functionVal != null) {
            function = (JsFunction) functionVal.value;
        }
    }

    /**
     * The script result is folded to -1, 0 or 1, so a result of -3.5 gives -1. A result that is
     * not a Double, or a call that throws, leaves r at 0. Without a function the string comparison
     * is lexicographic, so "10" sorts before "9".
     */
    private int compareValues(final JsValue arg0, final JsValue arg1) {
        int r = 0;
        if (function != null) {
            final HashMap<String, JsValue> localVar = new HashMap<String, JsValue>();
            localVar.put(function.params.get(0), arg0);
            localVar.put(function.params.get(1), arg1);
            final LinkedList<HashMap<String, JsValue>> newScopes = new LinkedList<HashMap<String, JsValue>>();
            newScopes.addLast(localVar);

            // The caller's inCall flag is saved so that it is unchanged once the compare returns.
            final boolean inCallOrig = interpreter.inCall;
            interpreter.inCall = true;
            interpreter.scopeStack.addLast(newScopes);
            interpreter.currentScope = newScopes;
            try {
                final double f = (Double) function.call().value;
                r = f < 0 ? -1 : (f == 0 ? 0 : 1);
            } catch (Exception e) {
                // a failing compare function counts as equal
            }
            // The restore steps follow the try, so the pushed scope is popped even when the call
            // throws.
            interpreter.scopeStack.removeLast();
            interpreter.currentScope = interpreter.scopeStack.getLast();
            interpreter.inCall = inCallOrig;
        } else {
            r = arg0.value.toString().compareTo(arg1.value.toString());
        }

        return r;
    }

}
