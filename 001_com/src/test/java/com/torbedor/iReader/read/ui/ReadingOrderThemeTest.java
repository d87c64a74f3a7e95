package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingMenuTest.find;
import static com.torbedor.iReader.read.ui.ReadingMenuTest.tapMiddle;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.openFromShelf;
import static com.torbedor.iReader.read.ui.ReadingScreenTest.removeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A locked chapter's order page takes the reading theme's background (ReadThemeUtil), and follows the menu's night switch. */
@RunWith(RobolectricTestRunner.class)
public class ReadingOrderThemeTest {

    @Test
    public void orderPageFollowsTheNightSwitch() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean paid = ex.getRequestURI().toString().contains("cid=2&");
            byte[] bytes = ("{\"code\":0,\"body\":{\"Charging\":{\"price\":" + (paid ? 10 : 0) + ",\"feeType\":" + (paid ? 1 : 0) + "},"
                    + "\"DownloadInfo\":{\"bookId\":8007,\"chapterId\":" + (paid ? 2 : 1) + ",\"feeUnit\":20},\"LockInfo\":{\"type\":1}}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String oldFee = URL.URL_CHAP_FEE;
        URL.URL_CHAP_FEE = "http://127.0.0.1:" + server.getAddress().getPort() + "/zyuc/api/chap_fee";
        File file = new File(PATH.getBookDir(), "order-theme.txt");
        BookItem item = new BookItem();
        item.mType = 24;
        item.mBookID = 8007;
        try {
            BookBrowserFragment fragment = openFromShelf(file, item, "第1章 开始\n免费的文字。\n第2章 付费\n".getBytes(StandardCharsets.UTF_8));
            fragment.layoutCore.onNextPage(0, 0);
            ReadOrderView order = null;
            for (int i = 0; i < 500 && order == null; i++) {
                Thread.sleep(20);
                idle();
                order = findOrder(fragment.getView());
            }
            assertNotNull(order);
            View bottom = order.findViewById(R.ResourceIds.Id_bottom_shadow_iv);
            int day = ((ColorDrawable) bottom.getBackground()).getColor();
            assertEquals(0xFF000000 | ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor, day);

            // The menu's night switch turns the order page to the night background, and back.
            tapMiddle(fragment);
            CheckBox night = (CheckBox) find(fragment.readMenuBar, CheckBox.class, fragment.getString(R.string.read_menu_night));
            night.performClick();
            idle();
            assertEquals(0xFF0E0E0E, ((ColorDrawable) bottom.getBackground()).getColor());
            night.performClick();
            idle();
            assertEquals(day, ((ColorDrawable) bottom.getBackground()).getColor());
            assertNotEquals(0xFF0E0E0E, day);
            removeBook(file, item);
        } finally {
            URL.URL_CHAP_FEE = oldFee;
            server.stop(0);
            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
            BookBrowserPresenter.readOrderCache.clear();
            FeeManager.getInstance().setFeeType(2, 0);
            DBAdapter.getInstance().deleteBook(file.getAbsolutePath());
        }
    }

    private static ReadOrderView findOrder(View view) {
        if (view instanceof ReadOrderView) {
            return (ReadOrderView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReadOrderView found = findOrder(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
