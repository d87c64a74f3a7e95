package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.message.MsgFormatter;
import com.torbedor.iReader.message.data.ActionCallback;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.data.MsgRequester;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.MessageBaseFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one message list (one type: notice, message, community): loads them page by page
 * from the message server, unread rows first, then a read header and the read rows; opens a row's
 * page on tap, deletes it from the long-tap menu, and marks everything read from the header.
 */
public class MessageListPresenter extends FragmentPresenter<MessageBaseFragment> {

    /** What the list's fragment does when the rows change. */
    public interface MessageListView {
        void onMessagesChanged(boolean hasMore);

        void onMessagesFailed(String msg);
    }

    /** The adapter's style of the read header row (BaseRecyclerViewAdapter.READ_HEADER_STYLE). */
    static final String READ_HEADER_STYLE = "read_header";

    public static final String PATH_LIST = "/zybk/api/message/list";
    public static final String PATH_READ = "/zybk/api/message/read";
    public static final String PATH_DELETE = "/zybk/api/message/delete";

    private final String type;
    private final MsgRequester requester;
    private final List<MsgItemData> unread = new ArrayList<>();
    private final List<MsgItemData> read = new ArrayList<>();
    private final List<MsgItemData> items = new ArrayList<>();
    private int page;
    private boolean loading;

    public MessageListPresenter(MessageBaseFragment view, String type) {
        super(view);
        this.type = type;
        this.requester = new MsgRequester();
    }

    /** The rows as the adapter shows them; the same list for the life of the presenter. */
    public List<MsgItemData> getItems() {
        return items;
    }

    public void loadFirstPage() {
        page = 0;
        loadNextPage();
    }

    public void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        final int nextPage = page + 1;
        requester.request(PATH_LIST + "?type=" + type + "&page=" + nextPage, new ActionCallback<String>() {
            @Override
            public void onActionSuccess(String value) {
                loading = false;
                try {
                    JSONObject json = JSON.parseObject(value);
                    if (json.getIntValue("code") != 0) {
                        fail(json.getString("msg"));
                        return;
                    }
                    JSONObject body = json.getJSONObject("body");
                    List<MsgItemData> list = body == null ? null : JSON.parseArray(body.getString("list"), MsgItemData.class);
                    if (nextPage == 1) {
                        unread.clear();
                        read.clear();
                        PushManager2.getInstance().setLastReadTime(type, System.currentTimeMillis());
                    }
                    if (list != null) {
                        MsgFormatter.formatMessages(list);
                        for (MsgItemData item : list) {
                            (item.getIsRead() == 0 ? unread : read).add(item);
                        }
                    }
                    page = nextPage;
                    rebuild();
                    MessageListView view = listView();
                    if (view != null) {
                        view.onMessagesChanged(body != null && body.getBooleanValue("hasMore"));
                    }
                } catch (Exception e) {
                    LOG.e(e);
                    fail(e.getMessage());
                }
            }

            @Override
            public void onActionFailed(String msg) {
                loading = false;
                fail(msg);
            }
        });
    }

    private void fail(String msg) {
        MessageListView view = listView();
        if (view != null) {
            view.onMessagesFailed(msg);
        }
    }

    private MessageListView listView() {
        return isViewAttached() && getView() instanceof MessageListView ? (MessageListView) getView() : null;
    }

    /** Unread rows, then (when there are read rows) the read header and the read rows. */
    private void rebuild() {
        items.clear();
        items.addAll(unread);
        if (!read.isEmpty()) {
            MsgItemData header = new MsgItemData();
            header.setStyle(READ_HEADER_STYLE);
            items.add(header);
            items.addAll(read);
        }
    }

    public int getLastItemPosition() {
        return items.size() - 1;
    }

    /** Position of the read header; the rows above it are the unread ones. */
    public int getLastReadPosition() {
        return read.isEmpty() ? items.size() : unread.size();
    }

    public void onItemClick(View v, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        MsgItemData item = items.get(position);
        markRead(item);
        if (!TextUtils.isEmpty(item.getUrl()) && getView() != null) {
            CoverFragmentManager manager = getView().getCoverFragmentManager();
            if (manager != null) {
                Bundle args = new Bundle();
                args.putString("url", item.getUrl());
                manager.startFragment(WebFragment.newInstance(args));
            }
        }
    }

    public void onItemLongClick(View v, final int position, float touchX, float touchY) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.getMenu().add(com.vellelor.iReaderFree.R.string.file_delete);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                deleteItem(position);
                return true;
            }
        });
        menu.show();
    }

    /** Takes the row at the position out of the list and asks the server to delete it. */
    public void deleteItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        MsgItemData item = items.get(position);
        if (!unread.remove(item) && !read.remove(item)) {
            return;
        }
        requester.request(PATH_DELETE + "?type=" + type + "&id=" + item.getId(), null);
        rebuild();
        MessageListView view = listView();
        if (view != null) {
            view.onMessagesChanged(true);
        }
    }

    /** The read header was tapped: every unread row becomes read. */
    public void onReadHeaderClick() {
        if (unread.isEmpty()) {
            return;
        }
        for (MsgItemData item : unread) {
            item.setIsRead(1);
        }
        read.addAll(0, unread);
        unread.clear();
        requester.request(PATH_READ + "?type=" + type + "&id=all", null);
        rebuild();
        MessageListView view = listView();
        if (view != null) {
            view.onMessagesChanged(true);
        }
    }

    private void markRead(MsgItemData item) {
        if (item.getIsRead() != 0) {
            return;
        }
        item.setIsRead(1);
        unread.remove(item);
        read.add(0, item);
        requester.request(PATH_READ + "?type=" + type + "&id=" + item.getId(), null);
        rebuild();
        MessageListView view = listView();
        if (view != null) {
            view.onMessagesChanged(true);
        }
    }
}
