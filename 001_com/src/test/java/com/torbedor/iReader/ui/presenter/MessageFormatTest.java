package com.torbedor.iReader.ui.presenter;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.adapter.BaseRecyclerViewAdapter;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.holder.BaseViewHolder;
import com.torbedor.iReader.message.view.MsgCommunityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message list's rows show the HTML of titles and contents as text (MsgFormatter). */
@RunWith(RobolectricTestRunner.class)
public class MessageFormatTest {

    @Test
    public void communityRowShowsItsTitleAndContentAsText() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListPresenterTest.ListFragment fragment = new MessageListPresenterTest.ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        MessageListPresenter presenter = new MessageListPresenter(fragment, "community");
        try (MessageListPresenterTest.MessageServer server = new MessageListPresenterTest.MessageServer("{\"code\":0,\"body\":{\"hasMore\":false,\"list\":["
                + "{\"id\":\"7\",\"title\":\"<b>书友</b>回复了你\",\"content\":\"<p>好书</p>\",\"isRead\":0,\"style\":\"interaction\"}]}}")) {
            presenter.loadFirstPage();
            MessageListPresenterTest.MessageServer.await(() -> !fragment.changes.isEmpty());
        }
        BaseRecyclerViewAdapter<MsgItemData> adapter = new BaseRecyclerViewAdapter<>(activity, presenter, presenter.getItems());
        RecyclerView list = new RecyclerView(activity);
        BaseViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        MsgCommunityView row = (MsgCommunityView) holder.itemView;
        assertEquals("书友回复了你", row.contentText.getText().toString());
        assertEquals("好书", row.tagText.getText().toString());
    }
}
