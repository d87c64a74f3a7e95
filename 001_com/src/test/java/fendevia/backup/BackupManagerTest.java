package fendevia.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.BackupTips;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.FILE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The settings backup to the backup server on this machine and the restore from it. */
@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    private HttpServer server;
    private String oldUrl;
    private final List<String> requests = new ArrayList<>();
    private volatile byte[] stored;
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/backup", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getQuery());
            byte[] out;
            if ("POST".equals(ex.getRequestMethod())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = ex.getRequestBody()) {
                    in.transferTo(body);
                }
                stored = body.toByteArray();
                out = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            } else {
                out = stored;
            }
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        oldUrl = URL.URL_BACKUP;
        URL.URL_BACKUP = "http://127.0.0.1:" + server.getAddress().getPort() + "/backup";
        Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup();
    }

    @After
    public void stopServer() {
        URL.URL_BACKUP = oldUrl;
        server.stop(0);
    }

    private static String waitForToast() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null) return text;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void settingsGoUpUnderTheirNameAndComeBack() throws Exception {
        File settings = new File(PATH.getSharePrefsDir() + "ReadSetting.xml");
        settings.getParentFile().mkdirs();
        Files.write(settings.toPath(), "<map />".getBytes(StandardCharsets.UTF_8));
        BackupManager.getInstance().backup("phone1");
        assertEquals(BackupTips.BACKUP_SUCCESS, waitForToast());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST name=phone1&tag=localSet"));
        assertFalse(new File(PATH.getConfigZipFile_Baidu()).exists());

        // the server gives back the zip it was sent, with the read settings
        assertTrue(settings.delete());
        ShadowToast.reset();
        BackupManager.getInstance().restore("phone1");
        assertEquals(BackupTips.RESTORE_SUCCESS, waitForToast());
        assertEquals("GET name=phone1&version=0", requests.get(1));
        assertEquals("<map />", FILE.read(settings.getPath()));
        assertFalse(new File(PATH.getConfigZipFile_Baidu()).exists());
    }

    @Test
    public void aRestoreTheServerRefusesFails() throws Exception {
        status = 404;
        stored = "{}".getBytes(StandardCharsets.UTF_8);
        BackupManager.getInstance().restore("none");
        assertEquals(BackupTips.RESTORE_FAIL, waitForToast());
    }
}
