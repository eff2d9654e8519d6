/*
 * Robolectric tests for the script Interpreter. Each test writes source to a temporary file,
 * builds an Interpreter from that path, calls named functions through invoke and reads retValue
 * from the returned JSONObject. Functions the script does not define, such as emit, md5 and
 * getAppProperty, reach the externalApi handler, which the first test records. The tests cover
 * closures, switch fall-through, try/finally, instanceof and JSON escaping, and check that syntax,
 * runtime and lookup errors arrive as JsException.
 */
package com.elderix.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Building block: a provider script run by the Interpreter, calling out through its JsonInvoker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterpreterTest {

    /**
     * The source is written as UTF-8 to a new temp file because the Interpreter is built from a
     * path. A syntax error is thrown right here, which scriptErrorsAreReported relies on.
     */
    private static Interpreter load(String src) throws Exception {
        File f = File.createTempFile("provider", ".script");
        Files.write(f.toPath(), src.getBytes("UTF-8"));
        return new Interpreter(f.getPath());
    }

    @Test
    public void scriptBuildsAdListAndCallsOut() throws Exception {
        Interpreter js = load(
            "var seen = 0;\n"
          + "function makeAd(id, w) { return { ad_id: id, weight: w, url: 'https://x/' + id + '.mp4' }; }\n"
          + "function getAdListTag(p) {\n"
          + "  let ads = [];\n"
          + "  for (var i = 0; i < p.ids.length; i++) { if (p.ids[i] % 2 === 0) continue; ads.push(makeAd(p.ids[i], i * 1.5)); }\n"
          + "  const sorted = ads.sort((a, b) => b.weight - a.weight).map(a => a.ad_id);\n"
          + "  seen += sorted.length;\n"
          + "  emit({ type: 'ADLIST', ads: ads, order: sorted.join('|'), key: md5(getAppProperty('name')) });\n"
          + "  return { action: 'NOP', count: seen, json: JSON.parse(JSON.stringify({n: [1, 'a\"b']})).n[1],\n"
          + "           s: 'Hello'.toUpperCase().substring(1, 3) + parseInt('42px') + typeof nothing };\n"
          + "}\n");
        final List<String> calls = new ArrayList<>();
        // Logs each call as "name params". getAppProperty answers "app", md5 wraps its key param
        // as h(key), and anything else, such as emit, gets a null value.
        js.externalApi = (name, params) -> {
            calls.add(name + " " + params);
            JSONObject r = new JSONObject();
            try {
                r.put("value", name.equals("getAppProperty") ? "app" : name.equals("md5") ? "h(" + params.getString("key") + ")" : null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return r;
        };
        // Ids 1 to 5: even ids are skipped, so the ads are 1, 3 and 5, from indices 0, 2 and 4,
        // with weights i*1.5 = 0, 3 and 6.
        JSONObject params = new JSONObject("{\"ids\":[1,2,3,4,5]}");
        JSONObject ret = js.invoke("getAdListTag", new Object[] {params}).getJSONObject("retValue");
        js.release(true);
        assertEquals("NOP", ret.getString("action"));
        // count is the global seen, which holds three ads after this first call.
        assertEquals(3, ret.getInt("count"));
        assertEquals("a\"b", ret.getString("json"));
        // 'Hello'.toUpperCase().substring(1, 3) gives "EL", parseInt('42px') gives 42, and typeof
        // an undeclared name gives "undefined".
        assertEquals("EL42undefined", ret.getString("s"));
        // Three outward calls, in order getAppProperty, md5, emit, because each call's argument is
        // evaluated before the call that contains it.
        assertEquals(3, calls.size());
        // substring(5) drops the "emit " prefix and leaves the params JSON.
        JSONObject emitted = new JSONObject(calls.get(2).substring(5));
        assertEquals("ADLIST", emitted.getString("type"));
        // Sorted by weight, descending: 5 (6.0), 3 (3.0), 1 (0.0).
        assertEquals("5|3|1", emitted.getString("order"));
        assertEquals("h(app)", emitted.getString("key"));
        // Index 1 is id 3 in both insertion order (1, 3, 5) and sorted order (5, 3, 1).
        assertEquals("https://x/3.mp4", emitted.getJSONArray("ads").getJSONObject(1).getString("url"));
        // A second call keeps the global state, so seen grows from 3 to 6. Here params is passed
        // directly rather than wrapped in an Object array.
        assertEquals(6, js.invoke("getAdListTag", params).getJSONObject("retValue").getInt("count"));
    }

    @Test
    public void returnThroughFinallyAndStringifyEscaping() throws Exception {
        Interpreter js = load(
            "function note() { return 0; }\n"
          + "function f() { try { return 5; } finally { note(); } }\n"
          + "function g() { var o = {}; o['k\"\\\\'] = ['a\\\\', 'x\\ny']; return JSON.stringify(o); }\n");
        // The try's return value 5 survives the finally block; note() runs there without changing
        // what is returned.
        assertEquals(5, js.invoke("f", new Object[0]).getInt("retValue"));
        // After Java and script escaping, the key is k"\ and the first element is a\. Parsing the
        // stringified output back checks that quotes, backslashes and the newline were escaped.
        JSONObject parsed = new JSONObject(js.invoke("g", new Object[0]).getString("retValue"));
        js.release(true);
        assertEquals("a\\", parsed.getJSONArray("k\"\\").getString(0));
        assertEquals("x\ny", parsed.getJSONArray("k\"\\").getString(1));
    }

    @Test
    public void closuresSwitchAndTryCatch() throws Exception {
        Interpreter js = load(
            "function counter() { var n = 0; return function () { n++; return n; }; }\n"
          + "function run(x) { var c = counter(); c(); c();\n"
          + "  var out = '';\n"
          + "  switch (x) { case 1: out = 'one'; break; case 2: out = 'two'; default: out += '!'; }\n"
          + "  try { undefinedFn.call(); } catch (e) { out += '/caught'; }\n"
          + "  try { throw { code: 7 }; } catch (e) { out += e.code; } finally { out += '.'; }\n"
          + "  var o = { a: 1, b: 2 }, k = 0; for (var key in o) { k += o[key]; }\n"
          + "  var w = 0; while (w < 10) { w += 3; } do { w--; } while (w > 10);\n"
          + "  return out + ' ' + c() + ' ' + k + ' ' + w + ' ' + (x > 1 ? 'big' : 'small') + ' ' + (null ?? 'd');\n"
          + "}\n");
        // For x=2, case 2 sets "two" and falls through to default, which adds "!". The undefined
        // call is caught, the thrown object supplies 7, and finally adds ".". c() is the third
        // call, giving 3. k is 1+2. w goes 0, 3, 6, 9, 12, and the do loop brings it down to 10.
        // null ?? 'd' gives "d".
        assertEquals("two!/caught7. 3 3 10 big d", js.invoke("run", 2.0).getString("retValue"));
        // For x=1, the break after case 1 skips default, so no "!" is added.
        assertEquals("one/caught7. 3 3 10 small d", js.invoke("run", 1.0).getString("retValue"));
    }

    @Test
    public void instanceofTestsTheConstructor() throws Exception {
        Interpreter js = load(
            "function Ad(id) { this.id = id; }\n"
          + "function Tag() { }\n"
          + "function f() { var a = new Ad(1);\n"
          + "  return [a instanceof Ad, a instanceof Tag, a instanceof Object, [] instanceof Array, a instanceof Array, 1 instanceof Ad].join(); }\n");
        // An Ad is also an Object, an array literal is an Array, and neither a plain Ad nor the
        // primitive 1 passes the other tests.
        assertEquals("true,false,true,true,false,false", js.invoke("f", new Object[0]).getString("retValue"));
    }

    @Test
    public void scriptErrorsAreReported() throws Exception {
        try {
            // The unclosed parameter list is reported at load as a JsException whose message
            // starts with SyntaxError.
            load("function f( { return 1; }");
            fail("syntax error expected");
        } catch (JsException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("SyntaxError"));
        }
        Interpreter js = load("function f(p) {\n  return p.missing.deeper;\n}\nfunction g() { return h(); }");
        try {
            js.invoke("f", new JSONObject());
            fail("runtime error expected");
        } catch (JsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
        }
        try {
            // With no externalApi set, calling the undefined function h is an error.
            js.invoke("g");
            fail("no external api: h is unknown");
        } catch (JsException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("h is not defined"));
        }
        try {
            // Invoking a name the script never defines reports that it is not a function.
            js.invoke("nope");
            fail();
        } catch (JsException e) {
            assertTrue(e.getMessage().contains("nope is not a function"));
        }
    }
}
