/*
 * Checks how UriParse splits a route URL into scheme, path and query parameters through the
 * IUriParse interface.
 */
package com.dortemex.android.business.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a route URL (deep link or path with query) is split before routing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriParseTest {

    @Test
    public void deepLinkGivesPathAndDecodedParamsJson() {
        // The host shop is not part of the path. Percent escapes in a value are decoded and +
        // becomes a space.
        IUriParse uri = new UriParse("tuhushop://shop/h5/common?params={\"h5Config\":{\"url\":\"https://a/b\",\"title\":\"%E5%B7%A5%E5%8D%95\"}}&title=a+b");
        assertEquals("tuhushop", uri.getScheme());
        assertEquals("/h5/common", uri.getPath());
        assertEquals("{\"h5Config\":{\"url\":\"https://a/b\",\"title\":\"工单\"}}", uri.getParam("params"));
        assertEquals("a b", uri.getParam("title"));
    }

    @Test
    public void pairsWithoutKeyOrValueAreSkippedAndASecondQuestionMarkKeepsTheRestWhole() {
        // a= has no value, =b has no key and flag has neither, so all three are dropped; the
        // repeated id keeps its last value, 8.
        IUriParse pairs = new UriParse("/order/list?a=&=b&flag&id=7&id=8");
        assertEquals("8", pairs.getParam("id"));
        assertFalse(pairs.getQueryParams().containsKey("a"));
        assertFalse(pairs.getQueryParams().containsKey("flag"));

        // When the query holds a second ?, everything after the first ? is kept whole under
        // otherParams.
        IUriParse nested = new UriParse("/web/ew?url=https://h/p?x=1");
        assertEquals("url=https://h/p?x=1", nested.getParam("otherParams"));
    }
}
