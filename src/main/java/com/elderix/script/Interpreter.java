package com.elderix.script;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A small JavaScript interpreter for the ad-network scripts: var/let/const, functions and closures,
 * objects and arrays, if/for/while/do/switch/try, the usual operators and the string, array, Math
 * and JSON built-ins. A call to a name the script does not define goes to externalApi: one object
 * argument is passed as it is, other arguments as {"key": a0, "value": a1}; the result's "value"
 * comes back.
 */
public final class Interpreter {

    public JsonInvoker externalApi;
    /** Methods every object has (ids below 100 run in JsObject.callMethod). */
    final HashMap<String, JsFunction> functions = new HashMap<>();
    /** Array methods; ids 0-8 must match JsArray.callMethod. */
    final HashMap<String, JsFunction> arrayFunctions = new HashMap<>();
    private final HashMap<String, JsFunction> stringFunctions = new HashMap<>();
    final HashMap<String, JsValue> globals = new HashMap<>();
    LinkedList<LinkedList<HashMap<String, JsValue>>> scopeStack = new LinkedList<>();
    LinkedList<HashMap<String, JsValue>> currentScope;
    boolean inCall;
    int line;
    private JsValue retVal;

    public Interpreter(final String scriptPath) throws IOException {
        builtIn(functions, "toJSON", 0);
        builtIn(functions, "hasOwnProperty", 180, "key");
        builtIn(arrayFunctions, "length", 0);
        builtIn(arrayFunctions, "slice", 1, "start", "end");
        builtIn(arrayFunctions, "join", 2, "sep");
        builtIn(arrayFunctions, "pop", 3);
        builtIn(arrayFunctions, "push", 4, "item");
        builtIn(arrayFunctions, "reverse", 5);
        builtIn(arrayFunctions, "shift", 6);
        builtIn(arrayFunctions, "sort", 7, "compareFunction");
        builtIn(arrayFunctions, "unshift", 8, "item");
        String[] names = {"forEach", "map", "filter", "indexOf", "concat", "includes", "find", "some"};
        for (int i = 0; i < names.length; i++) {
            builtIn(arrayFunctions, names[i], 160 + i);
        }
        names = new String[] {"indexOf", "substring", "substr", "slice", "split", "replace", "toLowerCase",
            "toUpperCase", "trim", "charAt", "startsWith", "endsWith", "includes", "lastIndexOf", "toString",
            "replaceAll", "charCodeAt"};
        for (int i = 0; i < names.length; i++) {
            builtIn(stringFunctions, names[i], 140 + i);
        }
        builtIn(stringFunctions, "toFixed", 170);
        names = new String[] {"parseInt", "parseFloat", "isNaN", "String", "Number", "encodeURIComponent",
            "decodeURIComponent"};
        for (int i = 0; i < names.length; i++) {
            globals.put(names[i], new JsValue(this, new JsFunction(this, 100 + i, names[i], new ArrayList<String>(), null, null)));
        }
        globalObject("JSON", 110, "stringify", "parse");
        globalObject("Math", 120, "floor", "ceil", "round", "random", "min", "max", "abs", "pow");
        globalObject("Object", 130, "keys");
        globalObject("Array", 131, "isArray");
        globalObject("Date", 132, "now");
        release(true);
        final String src = new String(Files.readAllBytes(new File(scriptPath).toPath()), StandardCharsets.UTF_8);
        final List<Node> program = new Parser(src).program();
        execBody(program);
    }

    private void builtIn(final HashMap<String, JsFunction> table, final String name, final int id, final String... params) {
        table.put(name, new JsFunction(this, id, name, Arrays.asList(params), null, null));
    }

    private void globalObject(final String name, final int firstId, final String... members) {
        final JsObject o = new JsObject(this);
        for (int i = 0; i < members.length; i++) {
            o.setProperty(members[i], new JsValue(this, new JsFunction(this, firstId + i, members[i], new ArrayList<String>(), null, null)));
        }
        globals.put(name, new JsValue(this, o));
    }

    /**
     * Calls the script's global function with the given arguments (JSON values or plain Java values)
     * and returns {"retValue": result}.
     */
    public JSONObject invoke(final String name, final Object... args) {
        final JsValue f = globals.get(name);
        if (f == null || !(f.value instanceof JsFunction)) {
            throw new JsException(this, name + " is not a function");
        }
        final List<JsValue> list = new ArrayList<>();
        for (Object a : args) {
            list.add(fromJava(a));
        }
        final JSONObject r = new JSONObject();
        try {
            r.put("retValue", toJava(callFunction(f, list)));
        } catch (JSONException e) {
            throw new JsException(this, e.getMessage());
        }
        return r;
    }

    /** Drops the call state left by a finished or failed call; keepGlobals false also forgets the script's globals. */
    public void release(final boolean keepGlobals) {
        if (!keepGlobals) {
            globals.clear();
        }
        final LinkedList<HashMap<String, JsValue>> base = new LinkedList<>();
        base.add(globals);
        scopeStack.clear();
        scopeStack.add(base);
        currentScope = base;
        inCall = false;
    }

    // ---------------------------------------------------------------- values

    private JsValue undef() {
        return new JsValue(this);
    }

    private JsValue num(final double d) {
        return new JsValue(this, d);
    }

    private JsValue str(final String s) {
        return new JsValue(this, s);
    }

    private JsValue bool(final boolean b) {
        return new JsValue(this, b);
    }

    static boolean truthy(final JsValue v) {
        final Object o = v.value;
        if (o == null) {
            return false;
        } else if (o instanceof Boolean) {
            return (Boolean) o;
        } else if (o instanceof Double) {
            final double d = (Double) o;
            return d != 0 && !Double.isNaN(d);
        } else if (o instanceof StringBuilder) {
            return ((StringBuilder) o).length() > 0;
        }
        return true;
    }

    static double toNum(final JsValue v) {
        final Object o = v.value;
        if (o instanceof Double) {
            return (Double) o;
        } else if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        } else if (o instanceof StringBuilder) {
            final String s = o.toString().trim();
            if (s.isEmpty()) {
                return 0;
            }
            try {
                return s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    static String toStr(final JsValue v) {
        return v.value == null ? "undefined" : v.toString();
    }

    private static boolean strictEq(final JsValue a, final JsValue b) {
        if (a.value == null || b.value == null) {
            return a.value == b.value;
        } else if (a.value instanceof Double && b.value instanceof Double) {
            return ((Double) a.value).doubleValue() == ((Double) b.value).doubleValue();
        } else if (a.value instanceof StringBuilder && b.value instanceof StringBuilder) {
            return a.value.toString().equals(b.value.toString());
        } else if (a.value instanceof Boolean) {
            return a.value.equals(b.value);
        }
        return a.value == b.value;
    }

    private static boolean looseEq(final JsValue a, final JsValue b) {
        if (a.value == null || b.value == null) {
            return a.value == b.value;
        } else if (a.value.getClass() == b.value.getClass() || a.value instanceof JsObject || b.value instanceof JsObject) {
            return strictEq(a, b);
        }
        return toNum(a) == toNum(b);
    }

    JsValue fromJava(final Object o) {
        if (o instanceof JsValue) {
            return (JsValue) o;
        } else if (o instanceof JSONObject) {
            final JsObject r = new JsObject(this);
            final Iterator<String> keys = ((JSONObject) o).keys();
            while (keys.hasNext()) {
                final String k = keys.next();
                r.setProperty(k, fromJava(((JSONObject) o).opt(k)));
            }
            return new JsValue(this, r);
        } else if (o instanceof JSONArray) {
            final JsArray r = new JsArray(this);
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                r.addItem(fromJava(((JSONArray) o).opt(i)));
            }
            return new JsValue(this, r);
        } else if (o instanceof Number) {
            return num(((Number) o).doubleValue());
        } else if (o instanceof Boolean) {
            return bool((Boolean) o);
        } else if (o == null || o == JSONObject.NULL) {
            return undef();
        }
        return str(o.toString());
    }

    Object toJava(final JsValue v) throws JSONException {
        final Object o = v == null ? null : v.value;
        if (o instanceof JsArray) {
            final JSONArray r = new JSONArray();
            for (JsValue item : ((JsArray) o).items) {
                r.put(toJava(item));
            }
            return r;
        } else if (o instanceof JsObject) {
            final JSONObject r = new JSONObject();
            for (String k : ((JsObject) o).properties.keySet()) {
                r.put(k, toJava(((JsObject) o).properties.get(k)));
            }
            return r;
        } else if (o instanceof Double) {
            final double d = (Double) o;
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return JSONObject.NULL;
            }
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) Long.valueOf((long) d) : (Object) d;
        } else if (o instanceof StringBuilder) {
            return o.toString();
        } else if (o instanceof Boolean) {
            return o;
        }
        return JSONObject.NULL;
    }

    // ---------------------------------------------------------------- scopes and calls

    private HashMap<String, JsValue> find(final String name) {
        final Iterator<HashMap<String, JsValue>> it = currentScope.descendingIterator();
        while (it.hasNext()) {
            final HashMap<String, JsValue> m = it.next();
            if (m.containsKey(name)) {
                return m;
            }
        }
        return globals.containsKey(name) ? globals : null;
    }

    private JsValue getVar(final String name) {
        final HashMap<String, JsValue> m = find(name);
        if (m == null) {
            throw new JsException(this, name + " is not defined");
        }
        final JsValue v = m.get(name);
        return v == null ? undef() : v;
    }

    private void setVar(final String name, final JsValue v) {
        final HashMap<String, JsValue> m = find(name);
        (m == null ? globals : m).put(name, v);
    }

    JsValue callFunction(final JsValue fv, final List<JsValue> args) {
        if (!(fv.value instanceof JsFunction)) {
            throw new JsException(this, toStr(fv) + " is not a function");
        }
        final JsFunction f = (JsFunction) fv.value;
        final HashMap<String, JsValue> locals = new HashMap<>();
        for (int i = 0; i < f.params.size(); i++) {
            if (i < args.size() || f.id < 0) {
                locals.put(f.params.get(i), i < args.size() ? args.get(i) : null);
            }
        }
        if (fv.context != null) {
            locals.put("this", fv.context);
        }
        if (f.id == 2 && args.isEmpty()) {
            locals.put("sep", str(","));
        }
        final LinkedList<HashMap<String, JsValue>> scopes = f.closure == null
            ? new LinkedList<HashMap<String, JsValue>>() : new LinkedList<>(f.closure);
        scopes.addLast(locals);
        final boolean inCallOrig = inCall;
        final int lineOrig = line;
        inCall = true;
        scopeStack.addLast(scopes);
        currentScope = scopes;
        try {
            if (f.id < 0) {
                return f.call();
            } else if (f.id < 100) {
                final JsValue r = ((JsObject) fv.context.value).callMethod(f.name);
                return r == null ? undef() : r;
            }
            return callNative(f, fv.context, args);
        } catch (JSONException e) {
            throw new JsException(this, e.getMessage());
        } finally {
            scopeStack.removeLast();
            currentScope = scopeStack.getLast();
            inCall = inCallOrig;
            line = lineOrig;
        }
    }

    /** Runs a script function's body; called through JsFunction.call() with the scope in place. */
    JsValue run(final JsFunction f) {
        if (f.id >= 0) {
            throw new JsException(this, f.name + "() can not be called here");
        }
        final JsValue outerRetVal = retVal;
        retVal = null;
        final int c = execBody(f.body);
        final JsValue r = c == RETURN && retVal != null ? retVal : undef();
        retVal = outerRetVal;
        return r;
    }

    private JsValue externalCall(final String name, final List<JsValue> args) {
        if (externalApi == null) {
            throw new JsException(this, name + " is not defined");
        }
        try {
            JSONObject params;
            if (args.size() == 1 && args.get(0).value instanceof JsObject && !(args.get(0).value instanceof JsArray)) {
                params = (JSONObject) toJava(args.get(0));
            } else {
                params = new JSONObject();
                if (args.size() > 0) {
                    params.put("key", toJava(args.get(0)));
                }
                if (args.size() > 1) {
                    params.put("value", toJava(args.get(1)));
                }
            }
            final JSONObject r = externalApi.invoke(name, params);
            return r == null ? undef() : fromJava(r.opt("value"));
        } catch (JSONException e) {
            throw new JsException(this, e.getMessage());
        }
    }

    private JsValue arg(final List<JsValue> a, final int i) {
        return i < a.size() && a.get(i) != null ? a.get(i) : undef();
    }

    private JsValue callNative(final JsFunction f, final JsValue self, final List<JsValue> a) throws JSONException {
        final String s = self == null ? "" : toStr(self);
        final JsArray arr = self != null && self.value instanceof JsArray ? (JsArray) self.value : null;
        final double n0 = toNum(arg(a, 0));
        switch (f.id) {
        case 100: {
            final Matcher m = Pattern.compile("^\\s*([+-]?)(0[xX])?([0-9a-zA-Z]*)").matcher(toStr(arg(a, 0)));
            m.find();
            final int radix = a.size() > 1 ? (int) toNum(a.get(1)) : m.group(2) != null ? 16 : 10;
            int end = 0;
            while (end < m.group(3).length() && Character.digit(m.group(3).charAt(end), radix) >= 0) {
                end++;
            }
            return end == 0 ? num(Double.NaN) : num(Long.parseLong(m.group(1) + m.group(3).substring(0, end), radix));
        }
        case 101: {
            final Matcher m = Pattern.compile("^\\s*[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?").matcher(toStr(arg(a, 0)));
            return m.find() ? num(Double.parseDouble(m.group().trim())) : num(Double.NaN);
        }
        case 102: return bool(Double.isNaN(n0));
        case 103: return str(toStr(arg(a, 0)));
        case 104: return num(a.isEmpty() ? 0 : n0);
        case 105:
            try {
                return str(URLEncoder.encode(toStr(arg(a, 0)), "UTF-8").replace("+", "%20"));
            } catch (IOException e) {
                throw new JsException(this, e.toString());
            }
        case 106:
            try {
                return str(URLDecoder.decode(toStr(arg(a, 0)).replace("+", "%2B"), "UTF-8"));
            } catch (IOException e) {
                throw new JsException(this, e.toString());
            }
        case 110: {
            final JsValue v = arg(a, 0);
            if (v.value instanceof JsObject) {
                return str(((JsObject) v.value).writeJson(null).toString());
            }
            return v.value instanceof StringBuilder ? str(JSONObject.quote(v.toString())) : v.value == null ? undef() : str(v.toString());
        }
        case 111:
            try {
                return fromJava(new JSONTokener(toStr(arg(a, 0))).nextValue());
            } catch (JSONException e) {
                throw new JsException(this, "JSON.parse: " + e.getMessage());
            }
        case 120: return num(Math.floor(n0));
        case 121: return num(Math.ceil(n0));
        case 122: return num(Math.floor(n0 + 0.5));
        case 123: return num(Math.random());
        case 124:
        case 125: {
            double r = f.id == 124 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
            for (JsValue v : a) {
                r = f.id == 124 ? Math.min(r, toNum(v)) : Math.max(r, toNum(v));
            }
            return num(r);
        }
        case 126: return num(Math.abs(n0));
        case 127: return num(Math.pow(n0, toNum(arg(a, 1))));
        case 130: {
            final JsArray r = new JsArray(this);
            if (arg(a, 0).value instanceof JsArray) {
                for (int i = 0; i < ((JsArray) arg(a, 0).value).items.size(); i++) {
                    r.addItem(str(Integer.toString(i)));
                }
            } else if (arg(a, 0).value instanceof JsObject) {
                for (String k : ((JsObject) arg(a, 0).value).properties.keySet()) {
                    r.addItem(str(k));
                }
            }
            return new JsValue(this, r);
        }
        case 131: return bool(arg(a, 0).value instanceof JsArray);
        case 132: return num(System.currentTimeMillis());
        case 140: return num(s.indexOf(toStr(arg(a, 0)), a.size() > 1 ? (int) toNum(a.get(1)) : 0));
        case 141: {
            int b = clamp(n0, s.length());
            int e = a.size() > 1 ? clamp(toNum(a.get(1)), s.length()) : s.length();
            return str(s.substring(Math.min(b, e), Math.max(b, e)));
        }
        case 142: {
            final int b = n0 < 0 ? clamp(s.length() + n0, s.length()) : clamp(n0, s.length());
            final int len = a.size() > 1 ? (int) toNum(a.get(1)) : s.length();
            return str(s.substring(b, Math.max(b, Math.min(s.length(), b + len))));
        }
        case 143: {
            final int b = clamp(n0 < 0 ? s.length() + n0 : n0, s.length());
            double e0 = a.size() > 1 ? toNum(a.get(1)) : s.length();
            final int e = clamp(e0 < 0 ? s.length() + e0 : e0, s.length());
            return str(s.substring(b, Math.max(b, e)));
        }
        case 144: {
            final JsArray r = new JsArray(this);
            if (a.isEmpty()) {
                r.addItem(str(s));
            } else {
                final String sep = toStr(a.get(0));
                for (String part : sep.isEmpty() ? s.split("") : s.split(Pattern.quote(sep), -1)) {
                    r.addItem(str(part));
                }
            }
            return new JsValue(this, r);
        }
        case 145: {
            final String from = toStr(arg(a, 0));
            final int i = s.indexOf(from);
            return i < 0 ? str(s) : str(s.substring(0, i) + toStr(arg(a, 1)) + s.substring(i + from.length()));
        }
        case 146: return str(s.toLowerCase(Locale.ENGLISH));
        case 147: return str(s.toUpperCase(Locale.ENGLISH));
        case 148: return str(s.trim());
        case 149: return str(n0 >= 0 && n0 < s.length() ? String.valueOf(s.charAt((int) n0)) : "");
        case 150: return bool(s.startsWith(toStr(arg(a, 0))));
        case 151: return bool(s.endsWith(toStr(arg(a, 0))));
        case 152: return bool(s.contains(toStr(arg(a, 0))));
        case 153: return num(s.lastIndexOf(toStr(arg(a, 0))));
        case 154: return str(s);
        case 155: return str(s.replace(toStr(arg(a, 0)), toStr(arg(a, 1))));
        case 156: return num(n0 >= 0 && n0 < s.length() ? s.charAt((int) n0) : Double.NaN);
        case 160:
        case 161:
        case 162:
        case 166:
        case 167: {
            final JsArray r = new JsArray(this);
            for (int i = 0; i < arr.items.size(); i++) {
                final JsValue item = arg(arr.items, i);
                final JsValue v = callFunction(arg(a, 0), Arrays.asList(item, num(i), self));
                if (f.id == 161) {
                    r.addItem(v);
                } else if (f.id == 162 && truthy(v)) {
                    r.addItem(item);
                } else if (f.id == 166 && truthy(v)) {
                    return item;
                } else if (f.id == 167 && truthy(v)) {
                    return bool(true);
                }
            }
            return f.id == 160 || f.id == 166 ? undef() : f.id == 167 ? bool(false) : new JsValue(this, r);
        }
        case 163:
        case 165: {
            for (int i = 0; i < arr.items.size(); i++) {
                if (strictEq(arg(arr.items, i), arg(a, 0))) {
                    return f.id == 163 ? num(i) : bool(true);
                }
            }
            return f.id == 163 ? num(-1) : bool(false);
        }
        case 164: {
            final JsArray r = new JsArray(this);
            r.items.addAll(arr.items);
            for (JsValue v : a) {
                if (v.value instanceof JsArray) {
                    r.items.addAll(((JsArray) v.value).items);
                } else {
                    r.addItem(v);
                }
            }
            return new JsValue(this, r);
        }
        case 170: return str(String.format(Locale.ENGLISH, "%." + (int) n0 + "f", toNum(self)));
        case 180: return bool(((JsObject) self.value).properties.containsKey(toStr(arg(a, 0))));
        default:
            throw new JsException(this, f.name + "() not yet implemented.");
        }
    }

    private static int clamp(final double d, final int max) {
        return Double.isNaN(d) ? 0 : (int) Math.max(0, Math.min(max, d));
    }

    // ---------------------------------------------------------------- members

    JsValue getMember(final JsValue obj, final JsValue key) {
        final Object o = obj.value;
        final String k = toStr(key);
        if (o == null) {
            throw new JsException(this, "Cannot read property '" + k + "' of undefined");
        }
        if (o instanceof JsArray && key.value instanceof Double) {
            final double d = (Double) key.value;
            return d >= 0 && d < ((JsArray) o).items.size() ? arg(((JsArray) o).items, (int) d) : undef();
        } else if (o instanceof JsArray && "length".equals(k)) {
            return num(((JsArray) o).items.size());
        } else if (o instanceof JsObject) {
            final JsValue r = ((JsObject) o).lookup(k);
            return r == null ? undef() : r;
        } else if (o instanceof StringBuilder || o instanceof Double) {
            final String s = o.toString();
            if (o instanceof StringBuilder && "length".equals(k)) {
                return num(s.length());
            } else if (o instanceof StringBuilder && key.value instanceof Double) {
                final int i = (int) (double) (Double) key.value;
                return i >= 0 && i < s.length() ? str(s.substring(i, i + 1)) : undef();
            } else if (stringFunctions.containsKey(k)) {
                return new JsValue(this, stringFunctions.get(k), obj);
            }
        }
        return undef();
    }

    void setMember(final JsValue obj, final JsValue key, final JsValue v) {
        if (obj.value instanceof JsArray && key.value instanceof Double) {
            final JsArray a = (JsArray) obj.value;
            final int i = (int) (double) (Double) key.value;
            while (a.items.size() <= i) {
                a.items.add(undef());
            }
            a.items.set(i, v);
        } else if (obj.value instanceof JsObject) {
            ((JsObject) obj.value).setProperty(toStr(key), v);
        } else {
            throw new JsException(this, "Cannot set property '" + toStr(key) + "' of " + toStr(obj));
        }
    }

    // ---------------------------------------------------------------- statements

    static final int NORMAL = 0, BREAK = 1, CONTINUE = 2, RETURN = 3;

    /** Runs a program or function body, declaring its function statements first. */
    private int execBody(final List<Node> body) {
        for (Node n : body) {
            if (n.t == FUNC) {
                currentScope.getLast().put(n.s, eval(n));
            }
        }
        return execList(body);
    }

    private int execList(final List<Node> list) {
        for (Node n : list) {
            final int c = exec(n);
            if (c != NORMAL) {
                return c;
            }
        }
        return NORMAL;
    }

    private int exec(final Node n) {
        line = n.line;
        switch (n.t) {
        case FUNC:
            if (!n.s.isEmpty()) {
                currentScope.getLast().put(n.s, eval(n));
            }
            return NORMAL;
        case EMPTY:
            return NORMAL;
        case BLOCK:
            return execList(n.list);
        case VAR:
            for (Node d : n.list) {
                currentScope.getLast().put(d.s, d.a == null ? null : eval(d.a));
            }
            return NORMAL;
        case IF:
            if (truthy(eval(n.a))) {
                return exec(n.b);
            }
            return n.c == null ? NORMAL : exec(n.c);
        case FOR:
            if (n.a != null) {
                exec(n.a);
            }
            while (n.b == null || truthy(eval(n.b))) {
                final int c = exec(n.d);
                if (c == BREAK) {
                    break;
                } else if (c == RETURN) {
                    return c;
                }
                if (n.c != null) {
                    eval(n.c);
                }
            }
            return NORMAL;
        case FORIN: {
            final JsValue o = eval(n.a);
            final List<JsValue> keys = new ArrayList<>();
            if (o.value instanceof JsArray) {
                for (int i = 0; i < ((JsArray) o.value).items.size(); i++) {
                    keys.add(n.n == 1 ? arg(((JsArray) o.value).items, i) : str(Integer.toString(i)));
                }
            } else if (o.value instanceof JsObject) {
                for (String k : new ArrayList<>(((JsObject) o.value).properties.keySet())) {
                    keys.add(n.n == 1 ? ((JsObject) o.value).properties.get(k) : str(k));
                }
            } else if (o.value instanceof StringBuilder) {
                for (int i = 0; i < o.value.toString().length(); i++) {
                    keys.add(n.n == 1 ? str(o.value.toString().substring(i, i + 1)) : str(Integer.toString(i)));
                }
            }
            for (JsValue k : keys) {
                if (n.c != null) {
                    currentScope.getLast().put(n.s, k);
                } else {
                    setVar(n.s, k);
                }
                final int c = exec(n.b);
                if (c == BREAK) {
                    break;
                } else if (c == RETURN) {
                    return c;
                }
            }
            return NORMAL;
        }
        case WHILE:
        case DO:
            if (n.t == DO || truthy(eval(n.a))) {
                do {
                    final int c = exec(n.b);
                    if (c == BREAK) {
                        break;
                    } else if (c == RETURN) {
                        return c;
                    }
                } while (truthy(eval(n.a)));
            }
            return NORMAL;
        case RET:
            retVal = n.a == null ? undef() : eval(n.a);
            return RETURN;
        case BRK:
            return BREAK;
        case CONT:
            return CONTINUE;
        case THROW: {
            final JsValue v = eval(n.a);
            throw new JsException(this, toStr(v), v);
        }
        case TRY: {
            final int depth = scopeStack.size();
            final LinkedList<HashMap<String, JsValue>> scope = currentScope;
            try {
                return exec(n.a);
            } catch (RuntimeException e) {
                if (n.b == null) {
                    throw e;
                }
                while (scopeStack.size() > depth) {
                    scopeStack.removeLast();
                }
                currentScope = scope;
                final JsValue v = e instanceof JsException && ((JsException) e).value != null
                    ? ((JsException) e).value : str(String.valueOf(e.getMessage()));
                currentScope.getLast().put(n.s, v);
                return exec(n.b);
            } finally {
                if (n.c != null) {
                    exec(n.c);
                }
            }
        }
        case SWITCH: {
            final JsValue v = eval(n.a);
            int start = -1;
            for (int i = 0; i < n.list.size() && start < 0; i++) {
                if (n.list.get(i).a != null && strictEq(v, eval(n.list.get(i).a))) {
                    start = i;
                }
            }
            for (int i = 0; i < n.list.size() && start < 0; i++) {
                if (n.list.get(i).a == null) {
                    start = i;
                }
            }
            for (int i = Math.max(start, 0); start >= 0 && i < n.list.size(); i++) {
                final int c = execList(n.list.get(i).list);
                if (c == BREAK) {
                    break;
                } else if (c != NORMAL) {
                    return c;
                }
            }
            return NORMAL;
        }
        default:
            eval(n);
            return NORMAL;
        }
    }

    // ---------------------------------------------------------------- expressions

    private JsValue eval(final Node n) {
        switch (n.t) {
        case NUM:
            return num(n.n);
        case STR:
            return str(n.s);
        case LIT:
            return "true".equals(n.s) ? bool(true) : "false".equals(n.s) ? bool(false) : undef();
        case IDENT:
            return getVar(n.s);
        case THIS: {
            final HashMap<String, JsValue> m = find("this");
            return m == null || m.get("this") == null ? undef() : m.get("this");
        }
        case ARR: {
            final JsArray a = new JsArray(this);
            for (Node e : n.list) {
                a.addItem(eval(e));
            }
            return new JsValue(this, a);
        }
        case OBJ: {
            final JsObject o = new JsObject(this);
            for (Node p : n.list) {
                o.setProperty(p.s, eval(p.a));
            }
            return new JsValue(this, o);
        }
        case FUNC:
            return new JsValue(this, new JsFunction(this, -1, n.s, n.params, n.list, new LinkedList<>(currentScope)));
        case MEMBER:
            return getMember(eval(n.a), eval(n.b));
        case CALL: {
            JsValue fv;
            if (n.a.t == IDENT && find(n.a.s) == null) {
                return externalCall(n.a.s, evalList(n.list));
            } else if (n.a.t == MEMBER) {
                final JsValue o = eval(n.a.a);
                fv = getMember(o, eval(n.a.b));
                if (fv.value instanceof JsFunction && fv.context == null) {
                    fv = new JsValue(this, (JsFunction) fv.value, o);
                }
            } else {
                fv = eval(n.a);
            }
            if (!(fv.value instanceof JsFunction)) {
                throw new JsException(this, describe(n.a) + " is not a function");
            }
            return callFunction(fv, evalList(n.list));
        }
        case NEW: {
            if (n.a.t == IDENT && ("Array".equals(n.a.s) || "Object".equals(n.a.s) || "Date".equals(n.a.s))) {
                return "Date".equals(n.a.s) ? num(System.currentTimeMillis())
                    : "Array".equals(n.a.s) ? new JsValue(this, new JsArray(this)) : new JsValue(this, new JsObject(this));
            }
            final JsValue fv = eval(n.a);
            if (!(fv.value instanceof JsFunction)) {
                throw new JsException(this, describe(n.a) + " is not a constructor");
            }
            final JsValue self = new JsValue(this, new JsObject(this));
            ((JsObject) self.value).constructor = (JsFunction) fv.value;
            final JsValue r = callFunction(new JsValue(this, (JsFunction) fv.value, self), evalList(n.list));
            return r.value instanceof JsObject ? r : self;
        }
        case UNARY: {
            if ("typeof".equals(n.s)) {
                if (n.a.t == IDENT && find(n.a.s) == null) {
                    return str("undefined");
                }
                final Object o = eval(n.a).value;
                return str(o == null ? "undefined" : o instanceof Double ? "number" : o instanceof StringBuilder ? "string"
                    : o instanceof Boolean ? "boolean" : o instanceof JsFunction ? "function" : "object");
            } else if ("delete".equals(n.s)) {
                if (n.a.t == MEMBER && eval(n.a.a).value instanceof JsObject) {
                    ((JsObject) eval(n.a.a).value).properties.remove(toStr(eval(n.a.b)));
                }
                return bool(true);
            }
            final JsValue v = eval(n.a);
            switch (n.s) {
            case "!": return bool(!truthy(v));
            case "-": return num(-toNum(v));
            case "+": return num(toNum(v));
            case "~": return num(~(int) (long) toNum(v));
            default: return undef();
            }
        }
        case INC: {
            final JsValue old = readTarget(n.a);
            final JsValue nv = num(toNum(old) + ("++".equals(n.s) ? 1 : -1));
            writeTarget(n.a, nv);
            return n.n == 1 ? nv : num(toNum(old));
        }
        case ASSIGN: {
            if ("=".equals(n.s)) {
                final JsValue v = eval(n.b);
                writeTarget(n.a, v);
                return v;
            }
            final JsValue v = binary(n.s.substring(0, n.s.length() - 1), readTarget(n.a), eval(n.b));
            writeTarget(n.a, v);
            return v;
        }
        case LOGIC: {
            final JsValue l = eval(n.a);
            if ("&&".equals(n.s)) {
                return truthy(l) ? eval(n.b) : l;
            } else if ("||".equals(n.s)) {
                return truthy(l) ? l : eval(n.b);
            }
            return l.value != null ? l : eval(n.b);
        }
        case COND:
            return truthy(eval(n.a)) ? eval(n.b) : eval(n.c);
        case BIN:
            return binary(n.s, eval(n.a), eval(n.b));
        case SEQ: {
            JsValue r = undef();
            for (Node e : n.list) {
                r = eval(e);
            }
            return r;
        }
        default:
            throw new JsException(this, "Unexpected node " + n.t);
        }
    }

    private List<JsValue> evalList(final List<Node> list) {
        final List<JsValue> r = new ArrayList<>();
        for (Node e : list) {
            r.add(eval(e));
        }
        return r;
    }

    private static String describe(final Node n) {
        return n.t == IDENT ? n.s : n.t == MEMBER && n.b.t == STR ? describe(n.a) + "." + n.b.s : "expression";
    }

    // The target's object and key are evaluated twice for compound assignments; scripts do not
    // rely on side effects there.
    private JsValue readTarget(final Node t) {
        if (t.t != IDENT && t.t != MEMBER) {
            throw new JsException(this, "Invalid assignment target");
        }
        return eval(t);
    }

    private void writeTarget(final Node t, final JsValue v) {
        if (t.t == IDENT) {
            setVar(t.s, v);
        } else if (t.t == MEMBER) {
            setMember(eval(t.a), eval(t.b), v);
        } else {
            throw new JsException(this, "Invalid assignment target");
        }
    }

    private JsValue binary(final String op, final JsValue l, final JsValue r) {
        switch (op) {
        case "+":
            if (l.value instanceof StringBuilder || r.value instanceof StringBuilder
                || l.value instanceof JsObject || r.value instanceof JsObject) {
                return str(toStr(l) + toStr(r));
            }
            return num(toNum(l) + toNum(r));
        case "-": return num(toNum(l) - toNum(r));
        case "*": return num(toNum(l) * toNum(r));
        case "/": return num(toNum(l) / toNum(r));
        case "%": return num(toNum(l) % toNum(r));
        case "==": return bool(looseEq(l, r));
        case "!=": return bool(!looseEq(l, r));
        case "===": return bool(strictEq(l, r));
        case "!==": return bool(!strictEq(l, r));
        case "<":
        case ">":
        case "<=":
        case ">=": {
            final double c;
            if (l.value instanceof StringBuilder && r.value instanceof StringBuilder) {
                c = l.value.toString().compareTo(r.value.toString());
            } else {
                final double a = toNum(l);
                final double b = toNum(r);
                if (Double.isNaN(a) || Double.isNaN(b)) {
                    return bool(false);
                }
                c = a - b;
            }
            return bool("<".equals(op) ? c < 0 : ">".equals(op) ? c > 0 : "<=".equals(op) ? c <= 0 : c >= 0);
        }
        case "&": return num((int) (long) toNum(l) & (int) (long) toNum(r));
        case "|": return num((int) (long) toNum(l) | (int) (long) toNum(r));
        case "^": return num((int) (long) toNum(l) ^ (int) (long) toNum(r));
        case "<<": return num((int) (long) toNum(l) << (int) (long) toNum(r));
        case ">>": return num((int) (long) toNum(l) >> (int) (long) toNum(r));
        case ">>>": return num(((long) toNum(l) & 0xffffffffL) >>> ((int) (long) toNum(r) & 31));
        case "in":
            return bool(r.value instanceof JsObject && ((JsObject) r.value).lookup(toStr(l)) != null);
        case "instanceof":
            return bool(l.value instanceof JsObject && (r.value == globals.get("Array").value ? l.value instanceof JsArray
                : r.value == globals.get("Object").value || ((JsObject) l.value).constructor == r.value));
        default:
            throw new JsException(this, "Unknown operator " + op);
        }
    }

    // ---------------------------------------------------------------- syntax tree and parser

    static final int NUM = 1, STR = 2, LIT = 3, IDENT = 4, THIS = 5, ARR = 6, OBJ = 7, FUNC = 8, MEMBER = 9,
        CALL = 10, NEW = 11, UNARY = 12, INC = 13, ASSIGN = 14, LOGIC = 15, COND = 16, BIN = 17, SEQ = 18,
        EMPTY = 20, BLOCK = 21, VAR = 22, IF = 23, FOR = 24, FORIN = 25, WHILE = 26, DO = 27, RET = 28, BRK = 29,
        CONT = 30, THROW = 31, TRY = 32, SWITCH = 33, EXPR = 34;

    /** One syntax-tree node; the meaning of s, n, a-d and list depends on t. */
    static final class Node {
        final int t;
        final int line;
        String s;
        double n;
        Node a, b, c, d;
        List<Node> list = new ArrayList<>();
        List<String> params;

        Node(final int t, final int line) {
            this.t = t;
            this.line = line;
        }
    }

    private static final String[] PUNCT = {">>>=", "===", "!==", ">>>", "<<=", ">>=", "...", "&&", "||", "??", "==",
        "!=", "<=", ">=", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "++", "--", "=>", "<<", ">>"};
    private static final List<String> BINARY = Arrays.asList("??", "||", "&&", "|", "^", "&", "== != === !==",
        "< > <= >= in instanceof", "<< >> >>>", "+ -", "* / %");

    private final class Parser {
        private final List<String[]> toks = new ArrayList<>(); // {kind, text, line}; kind n=name, 0=number, s=string, p=punct
        private int p;

        Parser(final String src) {
            int i = 0;
            int ln = 1;
            while (i < src.length()) {
                final char c = src.charAt(i);
                if (c == '\n') {
                    ln++;
                    i++;
                } else if (Character.isWhitespace(c)) {
                    i++;
                } else if (src.startsWith("//", i)) {
                    while (i < src.length() && src.charAt(i) != '\n') {
                        i++;
                    }
                } else if (src.startsWith("/*", i)) {
                    final int e = src.indexOf("*/", i + 2);
                    final int end = e < 0 ? src.length() : e + 2;
                    for (; i < end; i++) {
                        ln += src.charAt(i) == '\n' ? 1 : 0;
                    }
                } else if (Character.isDigit(c) || (c == '.' && i + 1 < src.length() && Character.isDigit(src.charAt(i + 1)))) {
                    final Matcher m = Pattern.compile("0[xX][0-9a-fA-F]+|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?").matcher(src);
                    m.find(i);
                    toks.add(new String[] {"0", m.group(), Integer.toString(ln)});
                    i = m.end();
                } else if (Character.isJavaIdentifierStart(c)) {
                    final int b = i;
                    while (i < src.length() && Character.isJavaIdentifierPart(src.charAt(i))) {
                        i++;
                    }
                    toks.add(new String[] {"n", src.substring(b, i), Integer.toString(ln)});
                } else if (c == '"' || c == '\'' || c == '`') {
                    final StringBuilder sb = new StringBuilder();
                    i++;
                    while (i < src.length() && src.charAt(i) != c) {
                        char ch = src.charAt(i++);
                        if (ch == '\n') {
                            ln++;
                        }
                        if (ch == '\\' && i < src.length()) {
                            ch = src.charAt(i++);
                            final int k = "nrtbf0v".indexOf(ch);
                            if (k >= 0) {
                                ch = "\n\r\t\b\f\0\u000b".charAt(k);
                            } else if (ch == 'u' || ch == 'x') {
                                final int len = ch == 'u' ? 4 : 2;
                                ch = (char) Integer.parseInt(src.substring(i, i + len), 16);
                                i += len;
                            } else if (ch == '\n') {
                                ln++;
                                continue;
                            }
                        }
                        sb.append(ch);
                    }
                    i++;
                    toks.add(new String[] {"s", sb.toString(), Integer.toString(ln)});
                } else {
                    String op = String.valueOf(c);
                    for (String s : PUNCT) {
                        if (src.startsWith(s, i)) {
                            op = s;
                            break;
                        }
                    }
                    toks.add(new String[] {"p", op, Integer.toString(ln)});
                    i += op.length();
                }
            }
            toks.add(new String[] {"e", "<end>", Integer.toString(ln)});
        }

        private JsException error(final String msg) {
            line = Integer.parseInt(toks.get(p)[2]);
            return new JsException(Interpreter.this, "SyntaxError: " + msg + " near '" + toks.get(p)[1] + "'");
        }

        private boolean is(final String s) {
            final String[] t = toks.get(p);
            return ("n".equals(t[0]) || "p".equals(t[0])) && t[1].equals(s);
        }

        private boolean accept(final String s) {
            if (is(s)) {
                p++;
                return true;
            }
            return false;
        }

        private void expect(final String s) {
            if (!accept(s)) {
                throw error("expected '" + s + "'");
            }
        }

        private String name() {
            if (!"n".equals(toks.get(p)[0])) {
                throw error("expected a name");
            }
            return toks.get(p++)[1];
        }

        private Node node(final int t) {
            return new Node(t, Integer.parseInt(toks.get(p)[2]));
        }

        List<Node> program() {
            final List<Node> r = new ArrayList<>();
            while (!"e".equals(toks.get(p)[0])) {
                r.add(statement());
            }
            return r;
        }

        private Node block() {
            final Node n = node(BLOCK);
            expect("{");
            while (!accept("}")) {
                if ("e".equals(toks.get(p)[0])) {
                    throw error("missing '}'");
                }
                n.list.add(statement());
            }
            return n;
        }

        private Node statement() {
            final Node n;
            if (is("{")) {
                return block();
            } else if (accept(";")) {
                return node(EMPTY);
            } else if (is("var") || is("let") || is("const")) {
                p++;
                n = declarations();
            } else if (is("function") && "n".equals(toks.get(p + 1)[0])) {
                p++;
                return function(name());
            } else if (accept("if")) {
                n = node(IF);
                expect("(");
                n.a = expression();
                expect(")");
                n.b = statement();
                if (accept("else")) {
                    n.c = statement();
                }
                return n;
            } else if (accept("for")) {
                return forStatement();
            } else if (accept("while")) {
                n = node(WHILE);
                expect("(");
                n.a = expression();
                expect(")");
                n.b = statement();
                return n;
            } else if (accept("do")) {
                n = node(DO);
                n.b = statement();
                expect("while");
                expect("(");
                n.a = expression();
                expect(")");
            } else if (accept("return")) {
                n = node(RET);
                if (!is(";") && !is("}") && toks.get(p)[2].equals(toks.get(p - 1)[2])) {
                    n.a = expression();
                }
            } else if (accept("break")) {
                n = node(BRK);
            } else if (accept("continue")) {
                n = node(CONT);
            } else if (accept("throw")) {
                n = node(THROW);
                n.a = expression();
            } else if (accept("try")) {
                n = node(TRY);
                n.a = block();
                if (accept("catch")) {
                    expect("(");
                    n.s = name();
                    expect(")");
                    n.b = block();
                }
                if (accept("finally")) {
                    n.c = block();
                }
                return n;
            } else if (accept("switch")) {
                n = node(SWITCH);
                expect("(");
                n.a = expression();
                expect(")");
                expect("{");
                while (!accept("}")) {
                    final Node c = node(BLOCK);
                    if (!accept("default")) {
                        expect("case");
                        c.a = expression();
                    }
                    expect(":");
                    while (!is("case") && !is("default") && !is("}")) {
                        c.list.add(statement());
                    }
                    n.list.add(c);
                }
                return n;
            } else {
                n = node(EXPR);
                n.a = expression();
                accept(";");
                return n.a;
            }
            accept(";");
            return n;
        }

        private Node declarations() {
            final Node n = node(VAR);
            do {
                final Node d = node(VAR);
                d.s = name();
                if (accept("=")) {
                    d.a = assignment();
                }
                n.list.add(d);
            } while (accept(","));
            return n;
        }

        private Node forStatement() {
            expect("(");
            final int start = p;
            final boolean decl = is("var") || is("let") || is("const");
            if (decl) {
                p++;
            }
            if ("n".equals(toks.get(p)[0]) && (is2("in") || is2("of"))) {
                final Node n = node(FORIN);
                n.s = name();
                n.n = accept("of") ? 1 : 0;
                if (n.n == 0) {
                    expect("in");
                }
                n.c = decl ? n : null;
                n.a = expression();
                expect(")");
                n.b = statement();
                return n;
            }
            p = start;
            final Node n = node(FOR);
            if (!is(";")) {
                if (accept("var") || accept("let") || accept("const")) {
                    n.a = declarations();
                } else {
                    n.a = expression();
                }
            }
            expect(";");
            n.b = is(";") ? null : expression();
            expect(";");
            n.c = is(")") ? null : expression();
            expect(")");
            n.d = statement();
            return n;
        }

        private boolean is2(final String s) {
            final String[] t = toks.get(p + 1);
            return "n".equals(t[0]) && t[1].equals(s);
        }

        private Node function(final String fname) {
            final Node n = parameters();
            n.s = fname;
            n.list = block().list;
            return n;
        }

        private Node parameters() {
            final Node n = node(FUNC);
            n.params = new ArrayList<>();
            expect("(");
            while (!accept(")")) {
                n.params.add(name());
                if (is("=")) {
                    throw error("default parameters are not supported");
                }
                accept(",");
            }
            return n;
        }

        private Node expression() {
            final Node first = assignment();
            if (!is(",")) {
                return first;
            }
            final Node n = node(SEQ);
            n.list.add(first);
            while (accept(",")) {
                n.list.add(assignment());
            }
            return n;
        }

        private Node assignment() {
            if ("n".equals(toks.get(p)[0]) && "=>".equals(toks.get(p + 1)[1])) {
                final Node n = node(FUNC);
                n.params = new ArrayList<>(Arrays.asList(name()));
                return arrow(n);
            }
            if (is("(")) {
                int depth = 0;
                int j = p;
                do {
                    final boolean punct = "p".equals(toks.get(j)[0]);
                    depth += punct && "(".equals(toks.get(j)[1]) ? 1 : punct && ")".equals(toks.get(j)[1]) ? -1 : 0;
                    j++;
                } while (depth > 0 && j < toks.size() - 1);
                if ("=>".equals(toks.get(j)[1])) {
                    return arrow(parameters());
                }
            }
            final Node left = conditional();
            final String op = toks.get(p)[1];
            if ("p".equals(toks.get(p)[0]) && op.endsWith("=") && !"==".equals(op) && !"===".equals(op)
                && !"!=".equals(op) && !"!==".equals(op) && !"<=".equals(op) && !">=".equals(op)) {
                final Node n = node(ASSIGN);
                p++;
                n.s = op;
                n.a = left;
                n.b = assignment();
                return n;
            }
            return left;
        }

            /** Parses "=> body" for a function node whose parameters are read. */
        private Node arrow(final Node n) {
            n.s = "";
            n.list = new ArrayList<>();
            expect("=>");
            if (is("{")) {
                n.list = block().list;
            } else {
                final Node r = node(RET);
                r.a = assignment();
                n.list.add(r);
            }
            return n;
        }

        private Node conditional() {
            final Node c = binary(0);
            if (!accept("?")) {
                return c;
            }
            final Node n = node(COND);
            n.a = c;
            n.b = assignment();
            expect(":");
            n.c = assignment();
            return n;
        }

        private Node binary(final int level) {
            if (level == BINARY.size()) {
                return unary();
            }
            Node left = binary(level + 1);
            while (("p".equals(toks.get(p)[0]) || is("in") || is("instanceof"))
                && Arrays.asList(BINARY.get(level).split(" ")).contains(toks.get(p)[1])) {
                final String op = toks.get(p)[1];
                final Node n = node(level < 3 ? LOGIC : BIN);
                p++;
                n.s = op;
                n.a = left;
                n.b = binary(level + 1);
                left = n;
            }
            return left;
        }

        private Node unary() {
            final String t = toks.get(p)[1];
            if (is("!") || is("-") || is("+") || is("~") || is("typeof") || is("void") || is("delete")) {
                final Node n = node(UNARY);
                p++;
                n.s = t;
                n.a = unary();
                return n;
            } else if (is("++") || is("--")) {
                final Node n = node(INC);
                p++;
                n.s = t;
                n.n = 1;
                n.a = unary();
                return n;
            }
            final Node e = postfix(primary(), true);
            if (is("++") || is("--")) {
                final Node n = node(INC);
                n.s = toks.get(p++)[1];
                n.a = e;
                return n;
            }
            return e;
        }

        private Node postfix(Node e, final boolean calls) {
            while (true) {
                if (accept(".")) {
                    final Node n = node(MEMBER);
                    n.a = e;
                    n.b = node(STR);
                    n.b.s = name();
                    e = n;
                } else if (accept("[")) {
                    final Node n = node(MEMBER);
                    n.a = e;
                    n.b = expression();
                    expect("]");
                    e = n;
                } else if (calls && accept("(")) {
                    final Node n = node(CALL);
                    n.a = e;
                    n.list = arguments();
                    e = n;
                } else {
                    return e;
                }
            }
        }

        private List<Node> arguments() {
            final List<Node> r = new ArrayList<>();
            while (!accept(")")) {
                r.add(assignment());
                if (!is(")")) {
                    expect(",");
                }
            }
            return r;
        }

        private Node primary() {
            final String[] t = toks.get(p);
            Node n;
            if ("0".equals(t[0])) {
                n = node(NUM);
                n.n = t[1].startsWith("0x") || t[1].startsWith("0X") ? Long.parseLong(t[1].substring(2), 16) : Double.parseDouble(t[1]);
            } else if ("s".equals(t[0])) {
                n = node(STR);
                n.s = t[1];
            } else if (is("true") || is("false") || is("null") || is("undefined")) {
                n = node(LIT);
                n.s = t[1];
            } else if (is("this")) {
                n = node(THIS);
            } else if (accept("function")) {
                return function("n".equals(toks.get(p)[0]) ? name() : "");
            } else if (accept("new")) {
                n = node(NEW);
                n.a = postfix(primary(), false);
                if (accept("(")) {
                    n.list = arguments();
                }
                return n;
            } else if (accept("(")) {
                n = expression();
                expect(")");
                return n;
            } else if (accept("[")) {
                n = node(ARR);
                while (!accept("]")) {
                    n.list.add(assignment());
                    if (!is("]")) {
                        expect(",");
                    }
                }
                return n;
            } else if (accept("{")) {
                n = node(OBJ);
                while (!accept("}")) {
                    final Node prop = node(STR);
                    final String[] k = toks.get(p++);
                    if ("p".equals(k[0]) || "e".equals(k[0])) {
                        p--;
                        throw error("bad property name");
                    }
                    prop.s = "0".equals(k[0]) ? toStr(num(Double.parseDouble(k[1]))) : k[1];
                    if (accept(":")) {
                        prop.a = assignment();
                    } else if (is("(")) {
                        prop.a = function(prop.s);
                    } else {
                        prop.a = node(IDENT);
                        prop.a.s = prop.s;
                    }
                    n.list.add(prop);
                    if (!is("}")) {
                        expect(",");
                    }
                }
                return n;
            } else if ("n".equals(t[0])) {
                n = node(IDENT);
                n.s = t[1];
            } else {
                throw error("unexpected token");
            }
            p++;
            return n;
        }
    }
}
