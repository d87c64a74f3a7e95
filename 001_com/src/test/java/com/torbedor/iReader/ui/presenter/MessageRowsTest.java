package com.torbedor.iReader.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.adapter.BaseRecyclerViewAdapter;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.holder.BaseViewHolder;
import com.torbedor.iReader.message.holder.MsgCommunityHolder;
import com.torbedor.iReader.message.holder.MsgNotificationHolder;
import com.torbedor.iReader.message.holder.MsgReadHeaderHolder;
import com.torbedor.iReader.message.view.MsgCommunityView;
import com.torbedor.iReader.message.view.MsgNotificationView;

import com.torbedor.iReader.message.MessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message list's rows: each row style gets its holder and view, bound to the presenter's rows, HTML shown as text. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {

    @Test
    public void rowsBindByStyle() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListPresenterTest.ListFragment fragment = new MessageListPresenterTest.ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        MessageListPresenter presenter = new MessageListPresenter(fragment, "notice");
        try (MessageListPresenterTest.MessageServer server = new MessageListPresenterTest.MessageServer("{\"code\":0,\"body\":{\"hasMore\":false,\"list\":["
                + "{\"id\":\"1\",\"title\":\"notice\",\"isRead\":0,\"style\":\"notification\"},"
                + "{\"id\":\"2\",\"title\":\"<b>书友</b>回复了你\",\"content\":\"<p>好书</p>\",\"isRead\":1,\"style\":\"interaction\"}]}}")) {
            presenter.loadFirstPage();
            MessageListPresenterTest.MessageServer.await(() -> !fragment.changes.isEmpty());
        }
        BaseRecyclerViewAdapter<MsgItemData> adapter = new BaseRecyclerViewAdapter<>(activity, presenter, presenter.getItems());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        MessageHelper.attachPauseOnScroll(list, null);

        assertEquals(3, adapter.getItemCount());
        BaseViewHolder unread = bound(list, adapter, 0);
        assertTrue(unread instanceof MsgNotificationHolder);
        assertEquals("notice", ((MsgNotificationView) unread.itemView).titleText.getText().toString());
        assertTrue(bound(list, adapter, 1) instanceof MsgReadHeaderHolder);
        BaseViewHolder read = bound(list, adapter, 2);
        assertTrue(read instanceof MsgCommunityHolder);
        // the HTML of the title and content shows as text (MsgFormatter)
        assertEquals("书友回复了你", ((MsgCommunityView) read.itemView).contentText.getText().toString());
        assertEquals("好书", ((MsgCommunityView) read.itemView).tagText.getText().toString());
    }

    private BaseViewHolder bound(RecyclerView list, BaseRecyclerViewAdapter<MsgItemData> adapter, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
