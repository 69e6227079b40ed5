/*
 * Tests the static THServiceManager registry, which maps string or class keys to implementations.
 * Entries given as class names are instantiated on demand, and a matcher callback can add entries
 * when a key is missing. Each test uses its own keys so that entries cannot collide, and the
 * matcher test removes its matcher at the end.
 */
package com.dortemex.android.lib.util.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class THServiceManagerTest {

    public interface Api {
    }

    /**
     * Public, static and with an implicit no-argument constructor, so the manager can create it
     * from its class name.
     */
    public static class Impl implements Api {
    }

    public interface Other {
    }

    @Test
    public void namedImplementationIsLoadedOnFirstGetAndSingletonDecidesReuse() {
        // Nothing is created at registration; the first get loads Impl, and the boolean decides
        // whether later gets return that same instance or a new one each time.
        THServiceManager.add("test.SingleApi", Impl.class.getName(), true);
        THServiceManager.add("test.ManyApi", Impl.class.getName(), false);

        Object single = THServiceManager.get("test.SingleApi");
        assertEquals(Impl.class, single.getClass());
        assertSame(single, THServiceManager.get("test.SingleApi"));
        assertNotSame(THServiceManager.get("test.ManyApi"), THServiceManager.get("test.ManyApi"));
    }

    @Test
    public void classKeyAndItsNameReachTheSameEntry() {
        Impl impl = new Impl();
        // Registering by Class also makes the entry reachable by the class's fully qualified name.
        THServiceManager.add(Api.class, impl);

        assertSame(impl, THServiceManager.get(Api.class));
        assertSame(impl, THServiceManager.get(Api.class.getName()));
    }

    @Test
    public void unknownKeyOrMissingImplementationGivesNull() {
        // An implementation name that cannot be loaded yields null on get, just as a key that was
        // never registered does, with no exception.
        THServiceManager.add("test.BrokenApi", "test.NoSuchImpl", true);

        assertNull(THServiceManager.get("test.NeverRegistered"));
        assertNull(THServiceManager.get("test.BrokenApi"));
    }

    @Test(expected = NullPointerException.class)
    public void emptyKeyIsRejected() {
        // An empty key is refused with a NullPointerException instead of being stored.
        THServiceManager.add("", Impl.class.getName(), true);
    }

    @Test
    public void matcherRegistersAServiceOnDemand() {
        // The matcher receives the requested class name and registers Other only for that name, so
        // the get below succeeds only because the matcher ran when the key was missing.
        THServiceManager.registerMatchService(className -> {
            if (className.equals(Other.class.getName())) {
                THServiceManager.add(Other.class, new Other() {
                });
            }
        });

        assertNotNull(THServiceManager.get(Other.class));
        // The matcher is removed here so that later tests do not have it.
        THServiceManager.clearAllMatchers();
    }
}
