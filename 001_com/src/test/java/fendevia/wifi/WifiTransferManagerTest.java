package fendevia.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.LocalBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Wi-Fi transfer against another device's server on this machine: the formats it takes, the books it has
 * marked, the chosen books sent one after another, a refused last book reported.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferManagerTest {
    private HttpServer server;
    private final LinkedBlockingQueue<String> actions = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<byte[]> uploads = new LinkedBlockingQueue<>();
    private volatile String uploadAnswer = "{\"code\":0}";
    private final List<Intent> failures = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wifi", exchange -> {
            String action = exchange.getRequestURI().getQuery().replaceAll(".*doAction=([^&]*).*", "$1");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            String answer = "";
            if (action.equals("GetSupportType")) answer = "[\"txt\",\"epub\"]";
            else if (action.equals("GetBookList")) answer = "[{\"fileName\":\"a.txt\"}]";
            else if (action.equals("UploadFile")) {
                uploads.add(body.toByteArray());
                answer = uploadAnswer;
            }
            actions.add(action);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        WifiTransferManager.getInstance().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/wifi");
        ActionManager.registerBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failures.add(intent);
            }
        }, new IntentFilter("ACTION_WIFI_SENDING_LAST_FAIL"));
    }

    @After
    public void stopServer() {
        WifiTransferManager.getInstance().release();
        server.stop(0);
    }

    private static LocalBook book(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new LocalBook(file.getPath(), 0);
    }

    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenBooksAreSentAndTheOnesThereAreMarked() throws Exception {
        WifiTransferManager wifi = WifiTransferManager.getInstance();
        final List<List<String>> types = new ArrayList<>();
        wifi.fetchSupportTypes(new WifiTransferManager.ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                types.add(result);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        until(() -> !types.isEmpty());
        assertEquals(Arrays.asList("txt", "epub"), types.get(0));

        LocalBook a = book("a.txt", "first book");
        LocalBook b = book("b.txt", "second book");
        LocalBook c = book("c.txt", "third book");
        wifi.setItems(Arrays.asList(a, b, c));
        wifi.fetchBookList(null);
        until(() -> a.uploaded);
        assertTrue(a.uploaded);
        assertFalse(b.uploaded);

        b.selected = true;
        c.selected = true;
        wifi.enqueueUpload(new ArrayList<>(Arrays.asList(b, c)), true);
        // The queue's list (UploadSendList) goes out on an OkHttp thread of its own, beside the uploads.
        until(() -> b.sendStatus == 5 && c.sendStatus == 5 && actions.contains("UploadSendList"));
        assertEquals(5, b.sendStatus);
        assertEquals(5, c.sendStatus);
        assertEquals(2, uploads.size());
        assertTrue(new String(uploads.poll(), StandardCharsets.UTF_8).contains("second book"));
        assertTrue(actions.contains("UploadSendList"));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void aRefusedLastBookFailsAndIsReported() throws Exception {
        uploadAnswer = "{\"code\":3,\"msg\":\"no room\"}";
        LocalBook b = book("b.txt", "second book");
        b.selected = true;
        WifiTransferManager.getInstance().enqueueUpload(new ArrayList<>(Arrays.asList(b)), false);
        until(() -> !failures.isEmpty());
        assertEquals(4, b.sendStatus);
        assertEquals(1, failures.size());
        assertEquals(3, failures.get(0).getIntExtra("code", 0));
        assertEquals("no room", failures.get(0).getStringExtra("msg"));
        assertArrayEquals(new Object[]{b}, WifiTransferManager.getInstance().getSelectedItems().toArray());
    }
}
