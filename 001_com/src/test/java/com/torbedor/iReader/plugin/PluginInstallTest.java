package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.torbedor.iReader.Entrance.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A downloaded plugin package is installed only when its manifest opens with the plugin key; the plugins' class loader. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's RSA, the same on Arm and x86
public class PluginInstallTest {

    private static void writePackage(String path, String meta) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
            out.putNextEntry(new ZipEntry("assets/plugin.meta"));
            out.write(meta.getBytes("UTF-8"));
            out.closeEntry();
        }
    }

    @Test
    public void unsignedOrTamperedPackageIsRefused() throws Exception {
        String plain = "{\"name\":\"plugin_tts\",\"cfgName\":\"plugin_tts\",\"version\":\"9.0\",\"mainClass\":\"a.B\",\"fileList\":[]}";
        String[] metas = {plain, Base64.encodeToString(new byte[128], Base64.NO_WRAP)};
        for (String meta : metas) {
            writePackage(PluginUtil.getZipPath("plugin_tts"), meta);
            AbsPlugin plugin = PluginFactory.createPlugin("plugin_tts");

            assertFalse(plugin.install());
            assertFalse(new File(PluginUtil.getZipPath("plugin_tts")).exists());
            File[] left = new File(PluginUtil.getPlugDir("plugin_tts")).listFiles((dir, name) -> name.endsWith(".apk") || name.endsWith(".jar"));
            assertFalse(left != null && left.length > 0);
            assertNull(PluginUtil.getPathInfo("plugin_tts"));
            assertFalse(PluginManager.getInstalledPlugin().containsKey("plugin_tts"));
            assertFalse(PluginFactory.createPlugin("plugin_tts").isInstall(0, false));
        }
    }

    @Test
    public void classLoaderAsksTheAppFirstAndDropsOnlyTheRemovedPlugin() throws Exception {
        PluginClassLoader loader = new PluginClassLoader(getClass().getClassLoader());
        for (int i = 0; i < 22; i++) {
            loader.addPlugin("p" + i, "/nowhere/p" + i + ".apk", "/nowhere/lib", null);
        }
        loader.removePlugin("p3");

        assertEquals(21, loader.getPluginCount());
        assertEquals("p2", loader.getPlugins()[2].getPluginId());
        assertEquals("p4", loader.getPlugins()[3].getPluginId());
        assertEquals("p21", loader.getPlugins()[20].getPluginId());
        assertSame(PluginManager.class, loader.loadClass(PluginManager.class.getName()));
        try {
            loader.loadClass("a.NoSuchPluginClass");
            fail();
        } catch (ClassNotFoundException expected) {
        }
    }

    /** The reader's dictionary entry (Plugin.startPluginDICT, its highlight menu's install) on a downloaded package whose meta does not open. */
    @Test
    public void dictionaryEntryTellsAnUnsignedPackageIsNotInstalled() throws Exception {
        String zip = PluginUtil.getZipPath("plugin_dict2");
        new File(zip).getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("plugin.meta"));
            out.write("{\"name\":\"plugin_dict2\",\"cfgName\":\"plugin_dict2\",\"version\":\"3.0\",\"fileList\":[]}".getBytes("UTF-8"));
            out.closeEntry();
        }

        assertFalse(Plugin.startPluginDICT(Robolectric.buildActivity(Activity.class).get()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("词典安装失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(PluginFactory.createPlugin("plugin_dict2").isInstall(0, false));
    }

    @Test
    public void dictionaryInstallerRefusesAnUnsignedPackage() throws Exception {
        String meta = "{\"name\":\"plugin_dict\",\"cfgName\":\"plugin_dict\",\"version\":\"3.0\",\"mainClass\":\"a.Dict\",\"fileList\":[]}";
        String zip = PluginUtil.getZipPath("plugin_dict");
        new File(zip).getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("plugin.meta"));
            out.write(meta.getBytes("UTF-8"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry(DictPlugin.DICT_FILE_NAME));
            out.write(new byte[16]);
            out.closeEntry();
        }
        PluginInstaller installer = new PluginInstaller("plugin_dict");

        // The files are unpacked into the plugin's folder, but the meta does not open with the plugin key.
        assertFalse(installer.install());
        assertTrue(new File(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta").isFile());
        assertFalse(installer.isInstall(0, false));
        assertNull(installer.getPluginInfo());
    }
}
