package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelRepository;
import com.torbedor.iReader.bookLibrary.model.ChannelSnapshot;
import com.torbedor.iReader.bookshelf.coldread.ColdOpenBookPopView;
import com.torbedor.iReader.bookshelf.coldread.ColdReadSwitch;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.ui.view.booklibrary.TabStripView;
import com.vellelor.iReaderFree.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The book store tab of the main screen: the channels and the search word the server's channel index gives. */
@RunWith(RobolectricTestRunner.class)
public class BookLibraryFragmentTest {
    private static HttpServer server;
    private static final String OLD_HOMEPAGE = URL.URL_ONLINE_HOMEPAGE;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zybook3/app/app.php", exchange -> {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] body = ("{\"code\":0,\"body\":{\"searchWord\":\"星辰变\","
                    + "\"my\":[{\"id\":\"c1\",\"name\":\"精选\",\"url\":\"" + base + "/c1\"},"
                    + "{\"id\":\"c2\",\"name\":\"女生\",\"url\":\"" + base + "/c2\"}],"
                    + "\"more\":[{\"id\":\"c3\",\"name\":\"漫画\",\"url\":\"" + base + "/c3\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        URL.URL_ONLINE_HOMEPAGE = "http://127.0.0.1:" + server.getAddress().getPort() + "/zybook3/app/app.php?ca=Channel.Index";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        URL.URL_ONLINE_HOMEPAGE = OLD_HOMEPAGE;
    }

    /** The channel lists live for the whole process: each test starts with none, as a fresh install does. */
    @Before
    public void forgetChannels() {
        ChannelSnapshot none = new ChannelSnapshot();
        none.myChannels = none.moreChannels = none.activityChannels = "[]";
        ChannelRepository.getInstance().saveChannels(none);
        ChannelRepository.getInstance().setCurrentChannelKey(null);
        ChannelRepository.channelsUntouched = true;
    }

    @Test
    public void storeTabShowsTheServersChannels() throws Exception {
        BookLibraryFragment store = storeOf(Robolectric.buildActivity(ActivityBookShelf.class).setup().get());

        ViewPager pager = (ViewPager) store.findViewById(R.id.channel_viewpager);
        for (int i = 0; i < 400 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pager.getAdapter().getCount());
        TabStripView strip = (TabStripView) store.findViewById(R.id.channel_tab);
        assertEquals("精选", strip.getTabContent(0));
        assertEquals("女生", strip.getTabContent(1));
        assertEquals("星辰变", ((TextView) store.findViewById(R.id.Id_search_word)).getText().toString());

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment page = (WebFragment) store.getCurrentFragment();
        assertTrue(page.getPageKey().contains("/c2"));
        assertEquals("女生", page.getPageName());
    }

    /** On a cold start the store offers the last book read; a tap opens it in the reader, once a run. */
    @Test
    public void coldStartOffersTheLastBookRead() {
        BookItem book = new BookItem();
        book.mBookID = 7;
        book.mName = "Last";
        book.mFile = "/books/last.txt";
        ColdReadSwitch.saveBookInfo(book);
        APP.isContinueReadHasShow = false;

        ActivityController<ActivityBookShelf> screen = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        BookLibraryFragment store = storeOf(screen.get());

        ColdOpenBookPopView pop = (ColdOpenBookPopView) store.findViewById(R.id.cold_open_book_pop);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertEquals("Last", ((TextView) pop.findViewById(R.id.cold_pop_book_name)).getText().toString());
        assertTrue(APP.isContinueReadHasShow);

        pop.performClick();
        assertEquals(View.GONE, pop.getVisibility());
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/books/last.txt", reader.getStringExtra("FilePath"));
        assertEquals(7, reader.getIntExtra("BookId", 0));

        // Back from the reader to the store: no second offer in the run.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, pop.getVisibility());
    }

    /** The store's reading history button opens the history page over the main screen. */
    @Test
    public void historyButtonOpensTheReadingHistory() {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        storeOf(shelf).findViewById(R.id.Id_read_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shelf.getCoverFragmentManager().getTopFragment() instanceof ReadHistoryFragment);
    }

    /** The main screen's store tab, selected as a tap on it does. */
    private static BookLibraryFragment storeOf(ActivityBookShelf shelf) {
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_STORE);
        shadowOf(Looper.getMainLooper()).idle();
        return (BookLibraryFragment) tabs.getCurrentFragment();
    }
}
