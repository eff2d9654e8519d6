/*
 * Base script object: a map of named properties plus a method table whose ids select cases in
 * callMethod. Lookup tries own properties, then the interpreter's global functions, wrapping a
 * found function with this object as its context. Method id 0 serializes the object through
 * writeJson, which recurses into nested objects and arrays in a single shared builder. JsArray
 * replaces the method table and overrides lookup, callMethod, toString and writeJson.
 */
package com.elderix.script;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

class JsObject {

    final Interpreter interpreter;
    HashMap<String, JsValue> properties;
    /**
     * Defaults to the interpreter's function table; each entry's id is the case number used in
     * callMethod.
     */
    HashMap<String, JsFunction> methods;
    /** The function that new called to make this object; null for literals. */
    JsFunction constructor;

    JsObject(final Interpreter interpreter) {
        this.interpreter = interpreter;
        properties = new HashMap<>();
        methods = this.interpreter.functions;
    }

    final void setProperty(final String key, final JsValue value) {
        properties.put(key, value);
    }

    JsValue lookup(final String key) {
        // A key mapped to null is treated as absent and falls through to the function lookup.
        if (properties.get(key) != null) {
            return properties.get(key);
        } else if (interpreter.functions.get(key) != null) {
            return new JsValue(interpreter, interpreter.functions.get(key), new JsValue(interpreter, this));
        }
        return null;
    }

    /**
     * Throws for an unknown name, so the switch in callMethod only sees ids of known methods.
     */
    final int methodId(final String method) throws JsException {
        if (methods.get(method) == null) {
            throw new JsException(interpreter, "The object has no method " + method + "()");
        }
        return methods.get(method).id;
    }

    JsValue callMethod(final String method) throws JsException, JSONException {
        JsValue r = null;

        switch (methodId(method)) {
        case 0: // the object as a JSON string
        	r = new JsValue(interpreter, writeJson(null).toString());
        	break;
        default:
            throw new JsException(interpreter, method + "() not yet implemented.");
        }

        return r;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Keys are unquoted and string values single-quoted, e.g. {a:1,b:'x'}. Key order follows
        // HashMap iteration and is unspecified.
        String s = "{";
        boolean f = true;
        for (String key : properties.keySet()) {
            if (!f) {
                s += ",";
            }
            f = false;
            s += key + ":";
            JsValue val = properties.get(key);
            if (val.value instanceof StringBuilder) {
                s += "'" + val.toString() + "'";
            } else {
                s += val.toString();
            }
        }
        return s + "}";
    }

    /**
     * Writes the object as JSON into the given builder, or into a new one if it is null,
     * and returns that builder.
     */
    public StringBuilder writeJson(final StringBuilder out) throws JSONException {
        StringBuilder out_ = out;
        if (out_ == null) {
            out_ = new StringBuilder();
        }
        final StringBuilder out__ = out_;

        out__.append("{");
        boolean f = true;
        // A one-element JSONArray is reused as an escaper: put at index 0 overwrites the element,
        // toString gives ["..."], and trimming the first and last character leaves the quoted,
        // escaped text, so a key a"b is written as "a\"b".
        JSONArray arr = new JSONArray();
        for (String key : properties.keySet()) {
            if (!f) {
                out__.append(",");
            }
            f = false;
            arr.put(0, key);
            String keyStr = arr.toString();
            out__.append(keyStr.substring(1, keyStr.length() - 1))
                .append(":");
            JsValue val = properties.get(key);
            // A missing entry or a value-less JsValue is written as JSON null.
            if (val == null || val.value == null) {
                out__.append("null");
            } else if (val.value instanceof StringBuilder) {
            	// let JSONArray quote and escape the string
            	arr.put(0, val.toString());
            	String jsonStr = arr.toString();
            	out__.append(jsonStr.substring(1, jsonStr.length() - 1));
            } else if (val.value instanceof JsObject) {
            	((JsObject) val.value).writeJson(out__);
            } else {            
            	// Numbers and booleans use JsValue.toString, so 2.0 is written as 2.
            	out__.append(val.toString());
            }
        }
        out__.append("}");

        return out__;
    }
}
