package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.fileindex.LocalBook;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.router.stub.TorbedorRouterMapping_ui;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fendevia.wifi.WifiTransferManager;

/** The Wi-Fi send list, opened by its route: the books being sent, their marks as they go, the list emptied. */
@RunWith(RobolectricTestRunner.class)
public class WifiSendlistFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wifi", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] out = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        WifiTransferManager.getInstance().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/wifi");
    }

    @After
    public void stopServer() {
        WifiTransferManager.getInstance().release();
        server.stop(0);
    }

    private static LocalBook chosen(ActivityBookShelf activity, String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), "text".getBytes(StandardCharsets.UTF_8));
        LocalBook book = new LocalBook(file.getPath(), 0);
        book.selected = true;
        return book;
    }

    @Test
    public void theListFollowsTheBooksBeingSent() throws Exception {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PluginOpener.open(shelf, TorbedorRouterMapping_ui.PAGE_WIFI_SENDLIST, null, -1, true));
        shadowOf(Looper.getMainLooper()).idle();
        WifiSendlistFragment page = (WifiSendlistFragment) shelf.getCoverFragmentManager().getTopFragment();
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifi_send_empty).getVisibility());

        LocalBook a = chosen(shelf, "a.txt");
        LocalBook b = chosen(shelf, "b.txt");
        WifiTransferManager.getInstance().enqueueUpload(new ArrayList<>(Arrays.asList(a, b)), false);
        // b's row takes the status the upload thread posts to the main thread after it marked b sent.
        List<FileIndexItem> rows = ReflectionHelpers.getField(page.getPresenter(), "items");
        for (int i = 0; i < 300 && (b.sendStatus != 5 || rows.size() < 2 || rows.get(1).mUploadStatus != 5); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.wifi_send_recycle);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals(5, ((UploadStatusView) row.findViewById(R.id.status)).getStatus());

        // The tool bar's clear item asks first; confirmed, the list is emptied.
        ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.zy_toolbar)).getMenu().performIdentifierAction(R.id.menu_wifisend_id, 0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifi_send_empty).getVisibility());
        assertEquals(0, WifiTransferManager.getInstance().getSelectedItems().size());
    }
}
