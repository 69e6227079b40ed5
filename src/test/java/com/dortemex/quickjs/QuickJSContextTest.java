/*
 * Loads a rule script into a QuickJS context, builds a page object from nested JS objects, and
 * checks what the script's global function returns for it. QuickJSLoader.init runs before any
 * context is created. Each context keeps its own globals, so a freshly created one has no
 * mainPreRequest.
 */
package com.dortemex.quickjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortemex.quickjs.JSContext.JSFunction;
import com.dortemex.quickjs.JSContext.JSObject;
import com.dortemex.quickjs.JSContext.QuickJSContext;

import org.junit.Test;

public class QuickJSContextTest {

    /**
     * The script returns '' unless routerUrl contains '/order'. Otherwise it serializes an object
     * literal, so the key order in the expected JSON follows that literal, not the order the Java
     * side set the properties.
     */
    private static final String RULES = "function mainPreRequest(page) {"
            + "  if (page.routerUrl.indexOf('/order') < 0) { return ''; }"
            + "  return JSON.stringify({method: 'POST', host: page.routerParams.host, urlPath: '/list',"
            + "    requestParam: {shopId: page.shopId, first: page.first, ratio: page.ratio}});"
            + "}";

    @Test
    public void ruleScriptIsCalledWithThePageAndGivesTheRequest() {
        QuickJSLoader.init();
        QuickJSContext context = QuickJSContext.create();
        context.evaluate(RULES, "quickJsPreRequest.js");
        JSFunction main = context.getGlobalObject().getJSFunction("mainPreRequest");

        JSObject params = context.createNewJSObject();
        params.setProperty("host", "http://localhost");
        JSObject page = context.createNewJSObject();
        page.setProperty("shopId", 12);
        page.setProperty("first", true);
        page.setProperty("ratio", 0.5);
        page.setProperty("routerParams", params);
        page.setProperty("routerUrl", "/order/list");

        assertEquals("{\"method\":\"POST\",\"host\":\"http://localhost\",\"urlPath\":\"/list\","
                + "\"requestParam\":{\"shopId\":12,\"first\":true,\"ratio\":0.5}}", main.call(page));
        // Overwriting the property on the same object changes what the next call sees: '/home' has
        // no '/order', so indexOf gives -1 and the function returns ''.
        page.setProperty("routerUrl", "/home");
        assertEquals("", main.call(page));
        assertNull(QuickJSContext.create().getGlobalObject().getJSFunction("mainPreRequest"));
    }
}
