/*
 * Wraps one script value: numbers as Double, strings as StringBuilder, booleans as Boolean, or an
 * array, object or function; a null value means no value. A function value may carry a context
 * value holding the receiver it was looked up on. toString yields the script-visible text.
 * copyValue returns fresh Double, StringBuilder and Boolean instances, but returns objects, arrays
 * and functions as the same reference.
 */
package com.elderix.script;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class JsValue {

    final Interpreter interpreter;
    Object value;
    /**
     * Only the function-with-context constructor sets this; the other constructors leave it null.
     */
    JsValue context;

    JsValue(final Interpreter interpreter) {
        this.interpreter = interpreter;
        value = null;
    }

    JsValue(final Interpreter interpreter, final double v) {
        this.interpreter = interpreter;
        this.value = new Double(v);
    }

    JsValue(final Interpreter interpreter, final String v) {
        this.interpreter = interpreter;
        // Strings are held as StringBuilder, and the other classes test instanceof StringBuilder
        // to recognise a string value.
        this.value = new StringBuilder(v);
    }

    JsValue(final Interpreter interpreter, final boolean v) {
        this.interpreter = interpreter;
        this.value = new Boolean(v);
    }

    JsValue(final Interpreter interpreter, final JsArray v) {
        this.interpreter = interpreter;
        this.value = v;
    }

    JsValue(final Interpreter interpreter, final JsFunction v) {
        this.interpreter = interpreter;
        this.value = v;
        context = null;
    }

    JsValue(final Interpreter interpreter, final JsFunction v, final JsValue context) {
        this.interpreter = interpreter;
        this.value = v;
        this.context = context;
    }

    JsValue(final Interpreter interpreter, final JsObject v) {
        this.interpreter = interpreter;
        this.value = v;
    }

    /**
     * Returns the string representation of the value.
     * {@inheritDoc} 
     */
    @Override
    public final String toString() {
        String r;

        if (value instanceof Double) {
            double d = ((Double) value).doubleValue();
            // An integral double prints with no fraction, so 3.0 gives "3". Other values use a
            // plain pattern with English symbols, giving a dot separator and no exponent, so 1e-7
            // gives 0.0000001.
            if (Math.abs(Math.round(d) - d) < 1E-16) {
                r = Long.toString(Math.round(d));
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                // 340 fraction digits are enough to show even the smallest positive doubles (about
                // 4.9E-324) without rounding them to 0.
                decimalFormat.setMaximumFractionDigits(340);
                r = decimalFormat.format(d);
            }
        } else if (value instanceof Boolean) {
            r = Boolean.toString(((Boolean) value).booleanValue());
        } else if (value != null) {
            r = value.toString();
        } else {
            // A value-less JsValue yields a null string rather than text.
            r = null;
        }

        return r;
    }

    /** Returns a copy of the value. */
    final Object copyValue() {
        if (value instanceof Double) {
            return new Double(((Double) value).doubleValue());
        } else if (value instanceof StringBuilder) {
            return new StringBuilder(value.toString());
        } else if (value instanceof Boolean) {
            return new Boolean(((Boolean) value).booleanValue());
        }
        return value;
    }
}
