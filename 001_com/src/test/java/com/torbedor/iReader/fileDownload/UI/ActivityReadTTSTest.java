package com.torbedor.iReader.fileDownload.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Slide.SlideDataManager;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The TTS plugin's download screen: it starts the download of the plugin_tts entry of the kept slide data, and
 * closes at once when the slide data offers no such plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityReadTTSTest {
    private final String path = FileDownloadConfig.getDownloadFullPath("plugin_tts");
    private HttpServer server;

    @After
    public void tearDown() {
        FileDownloadManager.getInstance().cancel(path, true);
        SPHelperTemp.getInstance().seFloat("tts_plug_version", 0f);
        SlideDataManager.getInstance().save("");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startsTheTtsDownloadOfTheSlideData() throws Exception {
        LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        SlideDataManager.getInstance().save("{\"body\":[{\"Name\":\"plugin\",\"Children\":[{\"Name\":\"plugin_tts\","
                + "\"Version\":\"380\",\"Url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/plugin_tts.zip\"}]}]}");

        ActivityReadTTS activity = Robolectric.buildActivity(ActivityReadTTS.class).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(FileDownloadManager.getInstance().getProperty(path));
        assertEquals(380f, SPHelperTemp.getInstance().getFloat("tts_plug_version", 0f), 0f);
        // The download is under way: the plugin is asked of its server.
        assertEquals("/plugin_tts.zip", asked.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void opensWhenThePluginVersionIsNoNumber() {
        SlideDataManager.getInstance().save("{\"body\":[{\"Name\":\"plugin\",\"Children\":[{\"Name\":\"plugin_tts\","
                + "\"Version\":\"3.8.0\",\"Url\":\"http://127.0.0.1:9/plugin_tts.zip\"}]}]}");

        ActivityReadTTS activity = Robolectric.buildActivity(ActivityReadTTS.class).setup().get();

        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesWithoutATtsPlugin() {
        SlideDataManager.getInstance().save("{\"body\":[{\"Name\":\"plugin\",\"Children\":[{\"Name\":\"plugin_dict\"}]}]}");

        ActivityReadTTS activity = Robolectric.buildActivity(ActivityReadTTS.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(null, FileDownloadManager.getInstance().getProperty(path));
    }
}
