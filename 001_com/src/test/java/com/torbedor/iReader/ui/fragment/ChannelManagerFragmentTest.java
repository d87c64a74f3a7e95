package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelRepository;
import com.torbedor.iReader.bookLibrary.model.ChannelSnapshot;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.ui.adapter.MyChannelAdapter;
import com.torbedor.router.stub.TorbedorRouterMapping_ui;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import codec.ChannelCodec;

/** The channel manager, opened by its route: a "more" channel joins mine, in edit mode one of mine leaves, back saves. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerFragmentTest {
    private ChannelSnapshot before;

    /** The channels are the app's, kept between tests: the store's test finds them as they were. */
    @Before
    public void keepChannels() {
        Map<String, ArrayList<Channel>> map = ChannelRepository.getInstance().getChannelMap();
        before = new ChannelSnapshot();
        before.myChannels = ChannelCodec.encodeChannels(map.get(ChannelRepository.KEY_MY), 0);
        before.moreChannels = ChannelCodec.encodeChannels(map.get(ChannelRepository.KEY_MORE), 1);
        before.activityChannels = ChannelCodec.encodeChannels(map.get(ChannelRepository.KEY_ACTIVITY), 2);
    }

    @After
    public void restoreChannels() {
        ChannelRepository.getInstance().saveChannels(before);
        ChannelRepository.channelsUntouched = true;
    }

    private static ArrayList<Channel> channels(String... ids) {
        ArrayList<Channel> list = new ArrayList<>();
        for (String id : ids) list.add(new Channel(id, "name " + id, "http://127.0.0.1/" + id));
        return list;
    }

    private static ArrayList<String> ids(ArrayList<Channel> channels) {
        ArrayList<String> ids = new ArrayList<>();
        for (Channel channel : channels) ids.add(channel.id);
        return ids;
    }

    private static void tap(GridView grid, int position) throws InterruptedException {
        // Taps closer than 100 ms apart (wall clock) count as one.
        Thread.sleep(150);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void movesChannelsBetweenTheGridsAndSavesThemOnBack() throws Exception {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChannelRepository repository = ChannelRepository.getInstance();
        repository.getChannelMap().put(ChannelRepository.KEY_MY, channels("a", "b"));
        repository.getChannelMap().put(ChannelRepository.KEY_MORE, channels("c"));
        repository.getChannelMap().put(ChannelRepository.KEY_ACTIVITY, channels());

        assertTrue(PluginOpener.open(shelf, TorbedorRouterMapping_ui.PAGE_CHANNEL_MANAGER, null, -1, true));
        shadowOf(Looper.getMainLooper()).idle();
        ChannelManagerFragment page = (ChannelManagerFragment) shelf.getCoverFragmentManager().getTopFragment();
        GridView mine = (GridView) page.findViewById(R.id.grid_my_channel);
        GridView more = (GridView) page.findViewById(R.id.grid_add_channel);
        assertEquals(2, mine.getCount());

        tap(more, 0);
        assertEquals(Arrays.asList("a", "b", "c"), ids(repository.getChannelMap().get(ChannelRepository.KEY_MY)));
        assertEquals(0, more.getCount());

        page.findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(mine, 0);
        assertEquals(Arrays.asList("b", "c"), ids(repository.getChannelMap().get(ChannelRepository.KEY_MY)));

        // The first back only leaves edit mode, the second saves and closes.
        assertTrue(page.onBackPress());
        assertEquals(page, shelf.getCoverFragmentManager().getTopFragment());
        assertTrue(page.onBackPress());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(page, shelf.getCoverFragmentManager().getTopFragment());
        assertEquals(Arrays.asList("b", "c"), ids(repository.getChannelMap().get(ChannelRepository.KEY_MY)));
        assertEquals(Arrays.asList("a"), ids(repository.getChannelMap().get(ChannelRepository.KEY_MORE)));
        // Stored for the next start, which reads the lists from the preferences.
        com.torbedor.iReader.DB.SPHelper sp = com.torbedor.iReader.DB.SPHelper.getInstance();
        assertEquals(Arrays.asList("b", "c"), ids(ChannelCodec.decodeChannels(sp.getString("sp_key_channel_my", null), 0)));
        assertEquals(Arrays.asList("a"), ids(ChannelCodec.decodeChannels(sp.getString("sp_key_channel_more", null), 1)));
    }

    /** Opened with the caller's own order of my channels, the selection follows its channel by id and back saves the lists. */
    @Test
    public void aCallersOrderKeepsTheSelectedChannel() {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChannelRepository repository = ChannelRepository.getInstance();
        ArrayList<Channel> mine = channels("a", "b");
        repository.getChannelMap().put(ChannelRepository.KEY_MY, mine);
        repository.getChannelMap().put(ChannelRepository.KEY_MORE, channels("c"));
        repository.getChannelMap().put(ChannelRepository.KEY_ACTIVITY, channels());

        Bundle args = new Bundle();
        args.putInt(ChannelManagerFragment.CURR_SELECTED_KEY, 0);
        args.putParcelableArrayList(ChannelManagerFragment.ORIGINAL_CHANNELS_KEY, channels("b", "a"));
        assertTrue(PluginOpener.open(shelf, TorbedorRouterMapping_ui.PAGE_CHANNEL_MANAGER, args, -1, true));
        shadowOf(Looper.getMainLooper()).idle();
        ChannelManagerFragment page = (ChannelManagerFragment) shelf.getCoverFragmentManager().getTopFragment();
        MyChannelAdapter adapter = (MyChannelAdapter) ((GridView) page.findViewById(R.id.grid_my_channel)).getAdapter();
        assertEquals(1, adapter.getSelectedIndex());

        assertTrue(page.onBackPress());
        // Saved although nothing moved: the lists were read again from what was stored.
        assertNotSame(mine, repository.getChannelMap().get(ChannelRepository.KEY_MY));
        assertEquals(Arrays.asList("a", "b"), ids(repository.getChannelMap().get(ChannelRepository.KEY_MY)));
    }
}
