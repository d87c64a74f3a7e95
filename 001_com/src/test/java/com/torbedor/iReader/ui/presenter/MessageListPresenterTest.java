package com.torbedor.iReader.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.message.data.ActionCallback;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.data.MsgRequester;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.ui.fragment.MessageBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message list: unread rows, the read header, then read rows; reading and deleting move them. */
@RunWith(RobolectricTestRunner.class)
public class MessageListPresenterTest {

    public static class ListFragment extends MessageBaseFragment<MessageListPresenter> implements MessageListPresenter.MessageListView {
        final List<Boolean> changes = new ArrayList<>();
        String failure;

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

    /** Answers each request with the next canned body and keeps the paths asked for. */
    static class CannedRequester extends MsgRequester {
        final List<String> paths = new ArrayList<>();
        final List<String> answers = new ArrayList<>();

        @Override
        public void request(String path, ActionCallback<String> callback) {
            paths.add(path);
            if (callback != null) {
                callback.onActionSuccess(answers.remove(0));
            }
        }
    }

    private ListFragment attachedFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        return fragment;
    }

    @Test
    public void rowsAreOrderedUnreadHeaderReadAndMoveWhenReadOrDeleted() {
        ListFragment fragment = attachedFragment();
        CannedRequester requester = new CannedRequester();
        requester.answers.add("{\"code\":0,\"body\":{\"hasMore\":true,\"list\":["
                + "{\"id\":\"1\",\"title\":\"old\",\"isRead\":1,\"style\":\"notification\"},"
                + "{\"id\":\"2\",\"title\":\"new\",\"isRead\":0,\"style\":\"notification\"},"
                + "{\"id\":\"3\",\"title\":\"newer\",\"isRead\":0,\"style\":\"notification\"}]}}");
        MessageListPresenter presenter = new MessageListPresenter(fragment, "notice", requester);

        presenter.loadFirstPage();
        List<MsgItemData> items = presenter.getItems();
        assertEquals("new", items.get(0).getTitle());
        assertEquals("newer", items.get(1).getTitle());
        assertEquals("read_header", items.get(2).getStyleName());
        assertEquals("old", items.get(3).getTitle());
        assertEquals(2, presenter.getLastReadPosition());
        assertEquals(3, presenter.getLastItemPosition());
        assertTrue(fragment.changes.get(0));
        assertTrue(requester.paths.get(0).startsWith(MessageListPresenter.PATH_LIST + "?type=notice&page=1"));
        assertTrue(PushManager2.getInstance().getLastReadTime("notice") > 0);

        // Opening an unread row marks it read on the server and moves it under the header.
        presenter.onItemClick(null, 1);
        assertEquals(MessageListPresenter.PATH_READ + "?type=notice&id=3", requester.paths.get(1));
        assertEquals("new", items.get(0).getTitle());
        assertEquals("read_header", items.get(1).getStyleName());
        assertEquals("newer", items.get(2).getTitle());

        // Deleting a read row asks the server and takes it out.
        presenter.deleteItem(3);
        assertEquals(MessageListPresenter.PATH_DELETE + "?type=notice&id=1", requester.paths.get(2));
        assertEquals(3, items.size());

        // The header marks every unread row read: no unread rows stay above it.
        presenter.onReadHeaderClick();
        assertEquals(0, presenter.getLastReadPosition());
        assertEquals("read_header", items.get(0).getStyleName());
        assertEquals(1, items.get(1).getIsRead());
    }

    @Test
    public void aServerErrorReachesTheFragmentAndKeepsTheRows() {
        ListFragment fragment = attachedFragment();
        CannedRequester requester = new CannedRequester();
        requester.answers.add("{\"code\":5,\"msg\":\"busy\"}");
        MessageListPresenter presenter = new MessageListPresenter(fragment, "message", requester);

        presenter.loadFirstPage();
        assertEquals("busy", fragment.failure);
        assertTrue(presenter.getItems().isEmpty());
        assertTrue(fragment.changes.isEmpty());
    }
}
