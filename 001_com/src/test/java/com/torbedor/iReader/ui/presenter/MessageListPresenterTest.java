package com.torbedor.iReader.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.ui.fragment.MessageBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The message list: unread rows, the read header, then read rows; reading and deleting move them. */
@RunWith(RobolectricTestRunner.class)
public class MessageListPresenterTest {

    public static class ListFragment extends MessageBaseFragment<MessageListPresenter> implements MessageListPresenter.MessageListView {
        final List<Boolean> changes = new CopyOnWriteArrayList<>();
        volatile String failure;

        @Override
        public String getTabTitle() {
            return "notice";
        }

        @Override
        public void onMessagesChanged(boolean hasMore) {
            changes.add(hasMore);
        }

        @Override
        public void onMessagesFailed(String msg) {
            failure = msg;
        }
    }

    /** The message server on this machine: answers each request with the next canned body and keeps the paths asked for. */
    static class MessageServer implements AutoCloseable {
        final List<String> paths = new CopyOnWriteArrayList<>();
        private final Queue<String> answers = new ConcurrentLinkedQueue<>();
        private final HttpServer server;
        private final String oldBase = URL.URL_BASE_PHP;

        MessageServer(String... answers) throws IOException {
            this.answers.addAll(Arrays.asList(answers));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                paths.add(exchange.getRequestURI().toString());
                String answer = this.answers.poll();
                byte[] body = (answer == null ? "{\"code\":0}" : answer).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            URL.URL_BASE_PHP = "http://localhost:" + server.getAddress().getPort();
        }

        /** Idles the main looper until the condition holds (the answers come on the net threads). */
        static void await(BooleanSupplier condition) throws InterruptedException {
            for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
                Thread.sleep(25);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }

        @Override
        public void close() {
            URL.URL_BASE_PHP = oldBase;
            server.stop(0);
        }
    }

    private ListFragment attachedFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        return fragment;
    }

    @Test
    public void rowsAreOrderedUnreadHeaderReadAndMoveWhenReadOrDeleted() throws Exception {
        ListFragment fragment = attachedFragment();
        try (MessageServer server = new MessageServer("{\"code\":0,\"body\":{\"hasMore\":true,\"list\":["
                + "{\"id\":\"1\",\"title\":\"old\",\"isRead\":1,\"style\":\"notification\"},"
                + "{\"id\":\"2\",\"title\":\"new\",\"isRead\":0,\"style\":\"notification\"},"
                + "{\"id\":\"3\",\"title\":\"newer\",\"isRead\":0,\"style\":\"notification\"}]}}")) {
            MessageListPresenter presenter = new MessageListPresenter(fragment, "notice");

            presenter.loadFirstPage();
            MessageServer.await(() -> !fragment.changes.isEmpty());
            List<MsgItemData> items = presenter.getItems();
            assertEquals("new", items.get(0).getTitle());
            assertEquals("newer", items.get(1).getTitle());
            assertEquals("read_header", items.get(2).getStyleName());
            assertEquals("old", items.get(3).getTitle());
            assertEquals(2, presenter.getLastReadPosition());
            assertEquals(3, presenter.getLastItemPosition());
            assertTrue(fragment.changes.get(0));
            assertTrue(server.paths.get(0).startsWith(MessageListPresenter.PATH_LIST + "?type=notice&page=1&"));
            assertTrue(PushManager2.getInstance().getLastReadTime("notice") > 0);

            // Opening an unread row marks it read on the server and moves it under the header.
            presenter.onItemClick(null, 1);
            MessageServer.await(() -> server.paths.size() > 1);
            assertTrue(server.paths.get(1).startsWith(MessageListPresenter.PATH_READ + "?type=notice&id=3&"));
            assertEquals("new", items.get(0).getTitle());
            assertEquals("read_header", items.get(1).getStyleName());
            assertEquals("newer", items.get(2).getTitle());

            // Deleting a read row asks the server and takes it out.
            presenter.deleteItem(3);
            MessageServer.await(() -> server.paths.size() > 2);
            assertTrue(server.paths.get(2).startsWith(MessageListPresenter.PATH_DELETE + "?type=notice&id=1&"));
            assertEquals(3, items.size());

            // The header marks every unread row read: no unread rows stay above it.
            presenter.onReadHeaderClick();
            assertEquals(0, presenter.getLastReadPosition());
            assertEquals("read_header", items.get(0).getStyleName());
            assertEquals(1, items.get(1).getIsRead());
        }
    }

    @Test
    public void aServerErrorReachesTheFragmentAndKeepsTheRows() throws Exception {
        ListFragment fragment = attachedFragment();
        try (MessageServer ignored = new MessageServer("{\"code\":5,\"msg\":\"busy\"}")) {
            MessageListPresenter presenter = new MessageListPresenter(fragment, "message");

            presenter.loadFirstPage();
            MessageServer.await(() -> fragment.failure != null);
            assertEquals("busy", fragment.failure);
            assertTrue(presenter.getItems().isEmpty());
            assertTrue(fragment.changes.isEmpty());
        }
    }
}
