/*
 * A script array that keeps its elements in an ordered list and implements the built-in array
 * methods, which are dispatched by numeric id. Lookup returns own properties first, then array
 * functions bound to this array as their context, then the generic object lookup. callMethod reads
 * its arguments from the innermost map of the interpreter's current scope under fixed names
 * (start, end, sep, item, compareFunction), so those names must be bound before it runs. Sorting
 * is delegated to FunctionComparator.
 */
package com.elderix.script;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

final class JsArray extends JsObject {

    final Interpreter mInterpreter;
    ArrayList<JsValue> items;

    JsArray(final Interpreter interpreter) {
        super(interpreter);
        mInterpreter = interpreter;
        items = new ArrayList<>();
        // Replacing the table makes methodId resolve ids against the array methods instead of the
        // generic object ones.
        methods = mInterpreter.arrayFunctions;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        // Elements are comma-joined with strings left unquoted, so items 1 and "a" give [1,a], and
        // an empty array gives [].
        String s = "[";
        boolean f = true;
        for (JsValue v : items) {
            if (!f) {
                s += ",";
            }
            f = false;
            s += v.toString();
        }
        return s + "]";
    }

    /** {@inheritDoc} */
    @Override
    public final StringBuilder writeJson(final StringBuilder out) throws JSONException {
        StringBuilder out_ = out;
        if (out_ == null) {
            out_ = new StringBuilder();
        }

        out_.append("[");
        boolean f = true;
        for (final JsValue v : items) {
            if (!f) {
                out_.append(",");
            }
            f = false;

            // Strings are quoted and escaped, and nested objects and arrays write into the same
            // builder. A null value prints as null, because StringBuilder.append of a null String
            // appends "null".
            if (v.value instanceof StringBuilder) {
                out_.append(JSONObject.quote(v.toString()));
            } else if (v.value instanceof JsObject) {
                ((JsObject) v.value).writeJson(out_);
            } else {
                out_.append(v.toString());
            }
        }
        out_.append("]");

        return out_;
    }

    final void addItem(final JsValue v) {
        items.add(v);
    }

    /** {@inheritDoc} */
    @Override
    final JsValue lookup(final String key) {
        if (properties.get(key) != null) {
            return properties.get(key);
        } else if (mInterpreter.arrayFunctions.get(key) != null) {
            // The function is wrapped with this array as its context, so a later call knows its
            // receiver.
            return new JsValue(mInterpreter, mInterpreter.arrayFunctions.get(key), new JsValue(mInterpreter, this));
        }
        return super.lookup(key);
    }

    /** {@inheritDoc} */
    @Override
    final JsValue callMethod(final String method) throws JsException {
        JsValue r = null;

        // The id comes from the method table entry for the name; an unknown name has already
        // thrown in methodId.
        switch (methodId(method)) {
        case 0: // number of items
            r = new JsValue(mInterpreter, items.size());
            break;
        case 1: { // slice
            // slice requires start in [0, size), so it throws on any empty array. end defaults to
            // size and may equal it. With size 5, start 1 and end 3, the result holds items 1 and
            // 2.
            final JsValue bval = mInterpreter.currentScope.getLast().get("start");
            if (!(bval.value instanceof Double)) {
                throw new JsException(mInterpreter, "start of slice() must be a number");
            }
            int a = ((Double) bval.value).intValue();
            if (a < 0 || a >= items.size()) {
                throw new JsException(mInterpreter, "begin out of bound.");
            }
            int b = items.size();

            final JsValue eval = mInterpreter.currentScope.getLast().get("end");
            if (eval != null) {
                if (!(eval.value instanceof Double)) {
                    throw new JsException(mInterpreter, "end of slice() must be a number");
                }
                b = ((Double) eval.value).intValue();
                if (b < 0 || b > items.size()) {
                    throw new JsException(mInterpreter, "begin out of bound.");
                }
            }
            final JsArray u = new JsArray(mInterpreter);
            // The new array holds the same JsValue instances as this one, not copies.
            for (; a < b; ++a) {
                u.addItem(items.get(a));
            }

            r = new JsValue(mInterpreter, u);
        }
            break;
        case 2: { // join
            // join requires a string separator and uses each item's toString, so [1,2,3] with "-"
            // gives "1-2-3", and an empty array gives "".
            final JsValue val = mInterpreter.currentScope.getLast().get("sep");
            if (!(val.value instanceof StringBuilder)) {
                throw new JsException(mInterpreter, "separator must be a string");
            }
            final String sep = val.toString();
            String s = "";

            boolean f = true;
            for (final JsValue v : items) {
                if (!f) {
                    s += sep;
                }
                s += v.toString();
                f = false;
            }
            r = new JsValue(mInterpreter, s);
        }
            break;
        case 3: // pop
            // Popping an empty array returns null instead of a value.
            if (items.size() > 0) {
                r = items.remove(items.size() - 1);
            }
            break;
        // push appends one item and returns the new length as a number.
        case 4: { // push
            final JsValue val = mInterpreter.currentScope.getLast().get("item");
            items.add(val);
            r = new JsValue(mInterpreter, items.size());
        }
            break;
        case 5: // reverse
            // The loop swaps from both ends toward the middle in place; with an odd size the
            // middle item stays put. The same array is returned.
            for (int i = 0; i < items.size() / 2; i++) {
                final JsValue val = items.get(i);
                items.set(i, items.get(items.size() - 1 - i));
                items.set(items.size() - 1 - i, val);
            }
            r = new JsValue(mInterpreter, this);
            break;
        case 6: // shift
            if (items.size() > 0) {
                r = items.remove(0);
            }
            break;
        case 7: { // sort
            // When compareFunction is unbound this is null, and FunctionComparator falls back to
            // string order.
            final JsValue val = mInterpreter.currentScope.getLast().get("compareFunction");
            Collections.sort(items, new FunctionComparator(mInterpreter, val));
            r = new JsValue(mInterpreter, this);
        }
            break;
        // unshift inserts at index 0 and returns the new length.
        case 8: { // unshift
            final JsValue val = mInterpreter.currentScope.getLast().get("item");
            items.add(0, val);
            r = new JsValue(mInterpreter, items.size());
        }
            break;
        default:
            throw new JsException(mInterpreter, method + "() not yet implemented.");
        }

        return r;
    }

}
