/*
 * Checks that plugins listed in the app's dyb_plugin.xml asset are loaded together with their
 * config pairs. At SDK init they go into the manager's map of PluginBean to PluginInterface; in
 * PluginApplication they go into its listerns list, which receives lifecycle calls. Both paths log
 * under the DYB_SDK tag, which the tests read back through Robolectric's log shadow. The second
 * test feeds PluginApplication a hand-built asset file to show that an entry whose class cannot be
 * loaded is skipped while the later entry still loads.
 */
package com.dorrivan.integrate.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.dorrivan.integrate.AppHarness;
import com.dorrivan.integrate.api.SDKDYB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /**
     * Prefix for the test plugin classes named in the hand-built XML.
     */
    private static final String PKG = "com.dorrivan.integrate.plugin.";

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * Collects only the message text of DYB_SDK log lines, so the assertions can use contains on
     * exact messages.
     */
    private static List<String> logs() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DYB_SDK")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void pluginsRunAtInitWithTheirConfigs() {
        AppHarness.launchInited();
        // manager and map are private, so they are read by reflection to see what init loaded.
        @SuppressWarnings("unchecked")
        Map<PluginBean, PluginInterface> plugins = (Map<PluginBean, PluginInterface>) AppHarness.get(
                AppHarness.get(SDKDYB.getInstance(), "manager"), "map");
        assertEquals(1, plugins.size());
        PluginBean bean = plugins.keySet().iterator().next();
        // The single config pair comes from the config element of the app's own plugin entry.
        assertEquals(Collections.singletonMap("bugly", "test-bugly-app-id"), bean.getMaps());
        assertTrue(plugins.get(bean) instanceof TestPlugin);
        assertTrue(logs().contains("TestPlugin init"));
    }

    @Test
    @Config(application = PluginApplication.class)
    public void pluginApplicationForwardsLifecycleAndSkipsMissingClasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // @Config makes PluginApplication the running application, so its onCreate has already run
        // and filled listerns.
        List<?> apps = (List<?>) AppHarness.get(app, "listerns");
        assertEquals(1, apps.size());
        assertEquals(Collections.singletonMap("bugly", "test-bugly-app-id"), AppHarness.get(apps.get(0), "map"));
        assertTrue(logs().contains("TestPluginApplication onCreate"));
        assertTrue(logs().contains("cofig=test-bugly-app-id"));

        // a dyb_plugin.xml whose first plugin has no class in the app
        File apk = File.createTempFile("plugins", ".apk");
        // Writes a zip with the XML under assets/, the layout that addAssetPath reads from an APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/dyb_plugin.xml"));
            zip.write(("<plugins><plugin name=\"Gone\"><className>x.Gone</className><applicationName>x.GoneApp</applicationName>"
                    + "</plugin><plugin name=\"Test\"><className>" + PKG + "TestPlugin</className><applicationName>" + PKG
                    + "TestPluginApplication</applicationName><configs><config name=\"bugly\">b2</config></configs></plugin></plugins>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Both the constructor and addAssetPath are reached by reflection to build an AssetManager
        // over the temporary file.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden, so PluginApplication reads the hand-built XML while every
        // other call goes to the real base context.
        Context base = new ContextWrapper(app.getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        PluginApplication proxy = new PluginApplication();
        // attachBaseContext is protected, so it is invoked reflectively to give the new
        // PluginApplication the wrapper as its base before onCreate.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(proxy, base);
        proxy.onCreate();
        apps = (List<?>) AppHarness.get(proxy, "listerns");
        // x.Gone and x.GoneApp cannot be loaded, so only the second entry remains, carrying its
        // config value b2.
        assertEquals(1, apps.size());
        assertTrue(apps.get(0) instanceof TestPluginApplication);
        assertTrue(logs().contains("cofig=b2"));
    }
}
