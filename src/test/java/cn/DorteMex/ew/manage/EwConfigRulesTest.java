/*
 * Checks the plain rules under the update flow: JsonUtil.compareByNum version order,
 * HybridFileSyncChecker parsing the android section of a config, BiffUtils.mergeBiff completing a
 * diff package from the installed one, and Preloader answering its observers. Only the last two
 * start the SDK through EwTestHost; the parser is built with a null first argument and the ew_ key
 * prefix.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.Preloader;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.BiffUtils;
import cn.DorteMex.ew.EwTestHost;
import cn.DorteMex.ew.util.JsonUtil;

import com.dortemex.rn.download.FileDownloadReq;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules the package updates rest on: version order, config parsing, diff packages, waiting pages.
 */
@RunWith(RobolectricTestRunner.class)
public class EwConfigRulesTest {

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as numbers, not text, so 10 > 9 puts 1.10 after 1.9, and 2 equals 2.0.
        assertTrue(JsonUtil.compareByNum("1.10", "1.9") > 0);
        assertEquals(0, JsonUtil.compareByNum("2", "2.0"));
        // nothing installed is older than anything
        assertTrue(JsonUtil.compareByNum("", "1") < 0);
        assertTrue(JsonUtil.compareByNum("3", "") > 0);
    }

    @Test
    public void configsParseTheAndroidSection() {
        HybridFileSyncChecker checker = new HybridFileSyncChecker(null, "ew_");
        HybridConfigure config = checker.parseHybridConfigureJson(
                "{\"android\":{\"public\":{\"name\":\"public\",\"version\":\"2\",\"url\":\"u\"},\"products\":[{\"name\":\"a\",\"version\":\"1\",\"enable\":0,\"images\":[\"i\"]}]}}");
        EwConfigure ew = config.getEwConfigure();
        assertEquals("2", ew.getPubProduct().getVersion());
        EwProduct a = ew.getProducts().get(0);
        assertEquals(0, a.getEnable());
        // A product with no priority field gets FileDownloadReq.PRIORITY_NORMAL.
        assertEquals(FileDownloadReq.PRIORITY_NORMAL, a.getPriority());
        assertEquals("[i]", a.getImages().toString());
        // without a public package there is no config to use
        assertNull(checker.parseHybridConfigureJson("{\"android\":{\"products\":[]}}").getEwConfigure());
        assertNull(checker.parseHybridConfigureJson("not json"));
    }

    @Test
    public void aDiffPackageIsCompletedFromTheInstalledOne() throws Exception {
        EwTestHost host = new EwTestHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        host.putFile("demo/a.js", "a1");
        host.putFile("demo/img/b.png", "b1");
        // The patch holds only the changed a.js.
        File patch = host.putFile("patch/a.js", "a2").getParentFile();
        // mergeBiff copies into the patch folder whatever it lacks from the installed demo
        // package: a.js keeps the patch's a2, and img/b.png arrives from the package as b1.
        assertTrue(BiffUtils.mergeBiff("demo", patch.getPath()));
        assertEquals("a2", new String(Files.readAllBytes(new File(patch, "a.js").toPath())));
        assertEquals("b1", new String(Files.readAllBytes(new File(patch, "img/b.png").toPath())));
        // Merging against a package that is not installed returns false.
        assertFalse(BiffUtils.mergeBiff("none", patch.getPath()));
    }

    @Test
    public void aWaitingPageIsAnsweredOnce() {
        List<String> answers = new ArrayList<>();
        PreLoadMonitor monitor = new PreLoadMonitor() {
            @Override
            public void onComplete(String loadType, boolean isLatest) {
                answers.add(loadType);
            }

            @Override
            public void onFailed(String errorMsg) {
                answers.add(errorMsg);
            }
        };
        new EwTestHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        Preloader preloader = new Preloader();
        preloader.addObserver(monitor);
        // The same monitor is added twice and preloadComplete runs twice, yet it is answered once,
        // with the load type asset.
        preloader.addObserver(monitor);
        preloader.preloadComplete();
        preloader.preloadComplete();
        assertEquals("[asset]", answers.toString());
    }
}
