/*
 * Lets the user move reading channels between a draggable "my channels" grid and a "more channels"
 * grid, and reorder them, then reports and saves the result. initData loads the channel lists from
 * ChannelRepository. A tap in either grid starts a 400 ms animation: the item flies to the next
 * free cell of the other grid, the items after it slide back one cell, and the lower panel shifts
 * by a row when a row of my channels appears or disappears. The adapters change only after the
 * animation, through MoveAnimationListener, PostMoveUpdater, PreDrawWaiter and ClearAnimatingFlag,
 * which together clear the shared animating flag. Until then isBusy blocks clicks, edit toggles
 * and finishing. On exit the save listener receives the final list, the selected index and the
 * changed flag before saveChannels writes a snapshot.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import codec.ChannelCodec;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelRepository;
import com.torbedor.iReader.bookLibrary.model.ChannelSnapshot;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.MoreChannelAdapter;
import com.torbedor.iReader.ui.adapter.MyChannelAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChannelManagerPresenter;
import com.torbedor.iReader.ui.view.booklibrary.ChannelLayoutConstants;
import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;
import com.torbedor.iReader.ui.view.booklibrary.MoreChannelGridView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * All grid position math here assumes four columns: cell index i sits at column i % 4 and row i /
 * 4.
 */
public class ChannelManagerFragment extends BaseFragment<ChannelManagerPresenter> implements AdapterView.OnItemClickListener {
    /**
     * Bundle key for the int index of the selected channel within the list passed under
     * ORIGINAL_CHANNELS_KEY.
     */
    public static final String CURR_SELECTED_KEY = "currSelected";
    /**
     * Bundle key for a parcelable channel list; when it differs from the repository's current
     * list, initData remaps the selection by channel id.
     */
    public static final String ORIGINAL_CHANNELS_KEY = "original_channels";

    private ScrollView scrollView;
    private View rootView;
    private ViewGroup userChannelContainer;
    private ViewGroup moreChannelContainer;
    private TextView editButton;
    private TextView operationLabel;
    /**
     * Package-private so that MoveAnimationListener and PostMoveUpdater can toggle its animating
     * state.
     */
    DraggableGridView myChannelGrid;
    private MoreChannelGridView moreChannelGrid;

    MoreChannelAdapter moreChannelAdapter;
    MyChannelAdapter myChannelAdapter;
    private String currentChannelId;
    private ArrayList<Channel> myChannels;
    private ArrayList<Channel> moreChannels;
    private ArrayList<Channel> activityChannels;

    private ArrayList<Channel> originalChannels;
    private int selectedIndex;
    private boolean hardwareLayerEnabled;
    /**
     * Raised when a move or panel slide starts and cleared only by ClearAnimatingFlag after the
     * first draw that follows the adapter update; while true, isBusy makes the fragment ignore
     * input.
     */
    boolean animating;
    private boolean isPending;
    private OnChannelSaveListener saveListener;

    /**
     * Set to true by any move between the grids and overwritten by the drag listener's report;
     * saveChannels uses it to clear ChannelRepository.channelsUntouched.
     */
    private boolean channelsChanged;
    private int extraOffset;

    public interface OnChannelSaveListener {
        void onChannelsSaved(ArrayList<Channel> myChannels, int selectedIndex, boolean channelsChanged);
    }

    /**
     * Input is dropped while a move animation runs or an item is being dragged, so a second move
     * cannot start before the first one's adapter update.
     */
    private boolean isBusy() {
        return this.animating || this.myChannelGrid.isDragging();
    }

    /**
     * Moves a tapped channel from the more grid into my channels: it finds the cell after the last
     * my-channel item, then animates the item there and, when the add opens a new row, slides the
     * lower panel down by one row.
     */
    private void moveToMyChannels(AdapterView<?> view, View item, int position) {
        if (isBusy()) {
            return;
        }
        channelsChanged = true;
        Channel channel = (Channel) view.getAdapter().getItem(position);
        // The edit badge follows the current edit mode, so the item already looks like a
        // my-channel cell when it lands; the tag badge is hidden.
        item.findViewById(R.id.iv_editing).setVisibility(myChannelGrid.isEditMode() ? View.VISIBLE : View.INVISIBLE);
        item.findViewById(R.id.iv_tag).setVisibility(View.INVISIBLE);
        int[] offsetLoc = new int[2];
        int[] endLoc = new int[2];
        item.getLocationInWindow(offsetLoc);
        computeGridLocation(myChannelGrid, endLoc);
        // Both animations get the same offset, so the flying item makes up for the panel moving
        // beneath it.
        animateChannelMove(moreChannelGrid, item, position, channel, offsetLoc, endLoc, computeOffset(false), false);
        animateMorePanel(computeOffset(false), false);
    }

    /**
     * The reverse move: the my-channel item is restyled as a plain more-channel cell, and
     * prepareRemove is given its position before the flight starts.
     */
    private void moveToMoreChannels(AdapterView<?> view, View item, int position) {
        if (isBusy()) {
            return;
        }
        channelsChanged = true;
        Channel channel = (Channel) view.getAdapter().getItem(position);
        item.findViewById(R.id.iv_editing).setVisibility(View.INVISIBLE);
        ((TextView) item.findViewById(R.id.tv_channel))
                .setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        myChannelGrid.prepareRemove(position);
        myChannelGrid.invalidate();
        int[] offsetLoc = new int[2];
        int[] endLoc = new int[2];
        item.getLocationInWindow(offsetLoc);
        computeGridLocation(moreChannelGrid, endLoc);
        animateChannelMove(myChannelGrid, item, position, channel, offsetLoc, endLoc, computeOffset(true), true);
        // The offset is negative when removing this item empties the last my-channel row, which
        // moves the more panel up.
        animateMorePanel(computeOffset(true), true);
    }

    /**
     * Builds one AnimatorSet that flies the item and closes the gap it leaves behind. The adapters
     * are not touched here; MoveAnimationListener applies the data change when the set ends.
     */
    private void animateChannelMove(GridView gridView, View view, int position, Channel channel, int[] offsetLocation, int[] moveToLocation, int offsetY,
                                       boolean moveToMoreChannels) {
        AnimatorListenerAdapter result = new MoveAnimationListener(this,
                moveToMoreChannels, position, channel);
        float oldXPosition = view.getTranslationX();
        float oldYPosition = view.getTranslationY();
        // The translation targets are the window-coordinate difference between the item's current
        // position and the destination cell.
        float xMoveDistance = (float) (moveToLocation[0] - offsetLocation[0]);
        float yMoveDistance = (float) (moveToLocation[1] - offsetLocation[1]);
        // When moving to more channels, the destination panel itself will shift by offsetY, so the
        // target adds it. When moving out of the more panel, the item's own parent shifts by
        // offsetY, so subtracting it keeps the on-screen landing point on the destination cell.
        if (moveToMoreChannels) {
            yMoveDistance += offsetY;
        } else {
            yMoveDistance -= offsetY;
        }
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "translationX", oldXPosition, xMoveDistance);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "translationY", oldYPosition, yMoveDistance);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // On API 18 and later this listener does nothing. Below that it forces a redraw of
                // the item and its grid on every frame while moving into my channels, or, when
                // moving to more, while the item's top lies below grid height minus item height.
                if (Build.VERSION.SDK_INT >= 18) {
                    return;
                }
                if (view.getY() > ((float) (gridView.getHeight() - view.getHeight())) || !moveToMoreChannels) {
                    view.invalidate();
                    gridView.invalidate();
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{xAnimator, yAnimator});
        LinkedList<Animator> animList = new LinkedList<>();
        int[] xy = new int[2];
        // This is the number of cells after the tapped one; it is 0 when the last item is tapped,
        // so only the item itself animates.
        int remainingChildCount = (gridView.getCount() - 1) - position;
        // Shift every following item back by one cell
        for (int i = 0; i < remainingChildCount; i++) {
            View nextView = gridView.getChildAt((position + i) + 1);
            int offsetChildIndex = position + i;
            // Each following child is animated to the absolute x and y of the cell one index
            // earlier, using the tapped cell's size plus spacing. Example: tapping position 2 in a
            // grid of 7 moves child 6 to cell 5, which is column 1 and row 1, so x = w +
            // HORIZONTAL_SPACING and y = h + VERTICAL_SPACING.
            xy[0] = (offsetChildIndex % 4) * (gridView.getChildAt(position).getWidth() + ChannelLayoutConstants.HORIZONTAL_SPACING);
            xy[1] = (offsetChildIndex / 4) * (gridView.getChildAt(position).getHeight() + ChannelLayoutConstants.VERTICAL_SPACING);
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(nextView, "x", new float[]{(float) xy[0]});
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(nextView, "y", new float[]{(float) xy[1]});
            AnimatorSet childSet = new AnimatorSet();
            childSet.playTogether(anim1, anim2);
            animList.add(childSet);
        }
        animList.add(animatorSet);
        AnimatorSet set = new AnimatorSet();
        set.addListener(result);
        set.playTogether(animList);
        // The flag is raised before start so isBusy blocks input from the first frame; it is
        // cleared later by ClearAnimatingFlag, not when this set ends.
        this.animating = true;
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(400L);
        set.start();
    }

    /**
     * The fragment and its presenter reference each other; the presenter is attached before the
     * fragment is returned.
     */
    public static ChannelManagerFragment newInstance() {
        ChannelManagerFragment fragment = new ChannelManagerFragment();
        fragment.setPresenter(new ChannelManagerPresenter(fragment));
        return fragment;
    }

    /**
     * The expected arguments are CURR_SELECTED_KEY and ORIGINAL_CHANNELS_KEY, which onCreateView
     * reads.
     */
    public static ChannelManagerFragment newInstanceWithArguments(Bundle arguments) {
        ChannelManagerFragment fragment = newInstance();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void setListeners() {
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The toggle is skipped while busy, but the edit-click analytics event is still
                // sent on every tap.
                if (!isBusy()) {
                    boolean isEditMode = myChannelGrid.isEditMode();
                    BEvent.event(isEditMode ? "channel-done" : "channel-edit");
                    myChannelGrid.setEditMode(!isEditMode);
                }
                EventMapData mapData = new EventMapData();
                mapData.page_type = "all_channel";
                mapData.cli_res_type = "edit";
                Util.clickEvent(mapData);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Label and adapter updates are driven by the grid's callback rather than by the button
        // handler.
        this.myChannelGrid.setOnEditModeChangeListener(new DraggableGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean newState) {
                setEditMode(newState);
            }
        });
        this.myChannelGrid.setOnDragStateListener(new DraggableGridView.OnDragStateListener() {
            @Override
            public void onChannelsChanged(boolean statusChanged) {
                // A drag reports whether the order actually changed, and that report overwrites
                // any earlier value set by a move.
                channelsChanged = statusChanged;
            }

            @Override
            public void onItemMoved(int id) {
                // Any Throwable from the analytics block, such as one from a bad index, is
                // swallowed so that dragging continues.
                try {
                    String channelName = myChannelAdapter.getItem(id).name;
                    EventMapData mapData = new EventMapData();
                    mapData.page_type = "all_channel";
                    mapData.cli_res_type = "move";
                    mapData.cli_res_name = channelName;
                    Util.clickEvent(mapData);
                } catch (Throwable th) {
                }
            }
        });
        this.myChannelGrid.setOnItemClickListener(this);
        this.moreChannelGrid.setOnItemClickListener(this);
        // The panel slide uses a hardware layer only on API 16 and later.
        if (Build.VERSION.SDK_INT >= 16) {
            this.hardwareLayerEnabled = true;
        }
    }

    /**
     * Slides the more-channel container by offsetY over 400 ms; a zero offset means the number of
     * my-channel rows is unchanged, so nothing runs.
     */
    private void animateMorePanel(int offsetY, final boolean isExpand) {
        if (offsetY != 0) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // isExpand is true for moves into more channels; only then is a hardware layer
                    // (type 2) used during the slide and then reset to none (type 0).
                    if (hardwareLayerEnabled && isExpand) {
                        moreChannelContainer.setLayerType(0, null);
                    }
                    // 100 ms later the translation is folded into the layout: the top margin
                    // becomes the user container's new height and the translation resets to 0, so
                    // the next slide starts from zero.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreChannelContainer.getLayoutParams();
                            layoutParams.topMargin = userChannelContainer.getHeight();
                            moreChannelContainer.setLayoutParams(layoutParams);
                            moreChannelContainer.setTranslationY(0.0f);
                        }
                    }, 100);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (hardwareLayerEnabled && isExpand) {
                        moreChannelContainer.setLayerType(2, null);
                    }
                    // This slide also marks the fragment busy; nothing in this listener clears the
                    // flag.
                    animating = true;
                }
            };
            float oldY = this.moreChannelContainer.getTranslationY();
            this.moreChannelContainer.animate().translationY(oldY + ((float) offsetY)).setDuration(400).setListener(listener).start();
        }
    }

    /**
     * The button text and hint label switch between their editing and normal strings, then the
     * adapter and grid refresh their edit badges.
     */
    private void setEditMode(boolean isInEditMode) {
        this.editButton.setText(this.getResources().getString(
                isInEditMode ? R.string.channel_editing_finish : R.string.channel_editing));
        this.operationLabel.setText(this.getResources().getString(
                isInEditMode ? R.string.channel_drag_order : R.string.channel_change));
        this.myChannelAdapter.setEditMode(isInEditMode);
        this.myChannelGrid.refreshEditState();
    }

    /**
     * The lists are read from the repository's channel map under the keys channel_my, channel_more
     * and channel_activity.
     */
    private void initData() {
        this.myChannels = (ArrayList) ChannelRepository.getInstance().getChannelMap().get("channel_my");
        this.moreChannels = (ArrayList) ChannelRepository.getInstance().getChannelMap().get("channel_more");
        activityChannels = (ArrayList) ChannelRepository.getInstance().getChannelMap().get("channel_activity");
        this.currentChannelId = ChannelRepository.getInstance().getCurrentChannelId();
        this.myChannelAdapter = new MyChannelAdapter(this.myChannels);
        this.moreChannelAdapter = new MoreChannelAdapter(this.moreChannels);
        this.myChannelGrid.setAdapter(this.myChannelAdapter);
        this.moreChannelGrid.setAdapter(this.moreChannelAdapter);
        // Runs only when an original list was passed and differs from the current list; the
        // adapter is marked changed, so a save happens even without user edits.
        if (!(this.originalChannels == null || this.originalChannels.equals(this.myChannels))) {
            this.myChannelAdapter.setChanged(true);
            // The selectedIndex from the arguments must be a valid index into originalChannels;
            // the selection is then remapped by id. Example: original [A, B, C] with index 2 and
            // current [A, C, B] gives selectedIndex 1, and it falls back to 0 when C is missing or
            // its id is empty.
            String selectedId = this.originalChannels.get(selectedIndex).id;
            int size = this.myChannels == null ? 0 : this.myChannels.size();
            this.selectedIndex = 0;
            if (!TextUtils.isEmpty(selectedId)) {
                for (int i = 0; i < size; i++) {
                    if (selectedId.equals(this.myChannels.get(i).id)) {
                        this.selectedIndex = i;
                        break;
                    }
                }
            }
        }
        // Runs in both cases, so without remapping the argument index is used unchanged.
        this.myChannelAdapter.setSelectedIndex(this.selectedIndex);
        this.myChannelAdapter.notifyDataSetChanged();
    }

    /**
     * Ignored while busy. Otherwise the listener is notified first, then the snapshot is saved and
     * the fragment closes.
     */
    public void finishWithResult() {
        if (!isBusy()) {
            if (this.saveListener != null) {
                this.saveListener.onChannelsSaved(myChannels, myChannelAdapter.getSelectedIndex(),
                        myChannelAdapter.isChanged());
            }
            saveChannels();
            finish();
        }
    }

    /**
     * Writes into location the window position of the first free cell after the last item, which
     * is where a moved channel lands. If the last child view exists, its position is taken;
     * otherwise location keeps its previous contents. A count divisible by 4 puts that child in
     * column 3, so the target wraps to column 0 of the next row (x minus three cell widths, y plus
     * one row); any other count puts it one cell to the right. An empty grid targets the grid's
     * own position.
     */
    public void computeGridLocation(GridView gridView, int[] location) {
        if (gridView.getCount() != 0) {
            if (gridView.getChildAt(gridView.getCount() - 1) != null) {
                gridView.getChildAt(gridView.getCount() - 1).getLocationInWindow(location);
            }
            if (gridView.getCount() % 4 == 0) {
                location[0] = location[0] - ((gridView.getChildAt(0).getWidth() + ChannelLayoutConstants.HORIZONTAL_SPACING) * 3);
                location[1] = location[1] + (gridView.getChildAt(0).getHeight() + ChannelLayoutConstants.VERTICAL_SPACING);
            } else {
                location[0] = location[0] + (gridView.getChildAt(0).getWidth() + ChannelLayoutConstants.HORIZONTAL_SPACING);
            }
        } else {
            gridView.getLocationInWindow(location);
        }
    }

    /**
     * Returns how far the more panel must move when the number of my-channel rows changes. A move
     * out with count % 4 == 1 removes an item that is alone in the last row, giving minus one
     * my-channel row (height + VERTICAL_SPACING). A move in with count % 4 == 0 opens a new row,
     * giving plus one more-channel row. Examples: an add at 8 channels gives +(h + spacing), a
     * removal at 9 gives -(h + spacing), and anything else gives 0.
     */
    public int computeOffset(boolean moveToMoreChannels) {
        int offsetY = 0;
        if ((moveToMoreChannels || this.myChannelGrid.getCount() % 4 == 0)
                && (!moveToMoreChannels || this.myChannelGrid.getCount() % 4 == 1)) {
            if (moveToMoreChannels) {
                offsetY = -(this.myChannelGrid.getChildAt(0).getHeight() + ChannelLayoutConstants.VERTICAL_SPACING);
            } else {
                offsetY = this.moreChannelGrid.getChildAt(0).getHeight() + ChannelLayoutConstants.VERTICAL_SPACING;
            }
        }
        return offsetY;
    }

    /**
     * Writes nothing unless the adapter reports a change. Otherwise my, more and activity channels
     * are encoded with codec arguments 0, 1 and 2 respectively, together with the my-channel ids
     * and a timestamp in seconds.
     */
    public void saveChannels() {
        if (myChannelAdapter.isChanged()) {
            ChannelSnapshot channelData = new ChannelSnapshot();
            ArrayList<Channel> tmpMyChannel;
            // Without a my-channel list, null is encoded and myChannelIds is left unset.
            if (myChannels == null) {
                channelData.myChannels = ChannelCodec.encodeChannels(null, 0);
            } else {
                // A copy is taken so the encoding and the id list both come from the same snapshot
                // of the list.
                tmpMyChannel = new ArrayList<Channel>(myChannels);
                channelData.myChannels = ChannelCodec.encodeChannels(tmpMyChannel, 0);
                ArrayList<String> localChannelIds = new ArrayList<String>();
                for (int i = 0; i < tmpMyChannel.size(); i++) {
                    localChannelIds.add(tmpMyChannel.get(i).id);
                }
                channelData.myChannelIds = ChannelCodec.encodeIds(localChannelIds);
            }
            // Keeps the activity channels that also appear in more channels, compared with equals;
            // activityChannels must be non-null, since the ArrayList copy constructor throws on
            // null.
            tmpMyChannel = new ArrayList<Channel>(activityChannels);
            tmpMyChannel.retainAll(moreChannels);
            channelData.activityChannels = ChannelCodec.encodeChannels(activityChannels, 2);
            channelData.moreActivityChannels = ChannelCodec.encodeChannels(tmpMyChannel, 2);
            channelData.moreChannels = ChannelCodec.encodeChannels(moreChannels, 1);
            channelData.updateTime = System.currentTimeMillis() / 1000;

            // This code only ever turns the static flag from true to false: once a save follows a
            // move or a reorder, the flag stays false.
            if (ChannelRepository.channelsUntouched) {
                ChannelRepository.channelsUntouched = !channelsChanged;
            }
            LOG.I("postChannelList", "saveChannels: " + channelData.myChannelIds);
            ChannelRepository.getInstance().saveChannels(channelData);
        }
    }

    public void setSaveListener(OnChannelSaveListener listener) {
        this.saveListener = listener;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.channel_manager);
        mToolbar.setNavigationIcon(R.drawable.booklibrary_channel_manager_close_icon_selector);
    }

    @Override
    public boolean onBackPress() {
        // Back first leaves edit mode; only a back press outside edit mode finishes. Returning
        // true means the event is always consumed, even when finishWithResult does nothing because
        // the fragment is busy.
        if (this.myChannelGrid != null && this.myChannelGrid.isEditMode() && !isBusy()) {
            this.myChannelGrid.setEditMode(false);
        } else {
            finishWithResult();
        }
        return true;
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        if (enter) {
            return R.style.pushBottomInAnimation;
        }
        return R.anim.options_panel_exit;
    }

    @SuppressLint({"InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            selectedIndex = bundle.getInt(CURR_SELECTED_KEY, 0);
            originalChannels = bundle.getParcelableArrayList(ORIGINAL_CHANNELS_KEY);
        }
        // The layout is inflated without a parent, so attachToRoot is ignored.
        rootView = inflater.inflate(R.layout.booklibrary_window_channel_manager, null, true);
        scrollView = rootView.findViewById(R.id.sv_channel_manager);
        userChannelContainer = rootView.findViewById(R.id.rl_user_channel_grid);
        moreChannelContainer = rootView.findViewById(R.id.rl_more_channel_grid);
        editButton = rootView.findViewById(R.id.tv_edit);
        operationLabel = rootView.findViewById(R.id.tv_channel_operation);
        myChannelGrid = (DraggableGridView) rootView.findViewById(R.id.grid_my_channel);
        moreChannelGrid = (MoreChannelGridView) rootView.findViewById(R.id.grid_add_channel);
        myChannelGrid.setMotionEventSplittingEnabled(false);
        myChannelGrid.setMotionEventSplittingEnabled(false);
        // initData needs the grids looked up above in order to attach its adapters.
        initData();
        setListeners();
        // The user container's height is known only after layout, so the more panel's top margin
        // is set in a posted runnable; animateMorePanel repeats this after each slide.
        this.rootView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreChannelContainer.getLayoutParams();
                layoutParams.topMargin = userChannelContainer.getHeight();
                moreChannelContainer.setLayoutParams(layoutParams);
            }
        });
        return rootView;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> view, View item, int position, long arg3) {
        // Quick repeated taps, and taps during an animation or drag, are only tracked and never
        // acted on.
        if (Util.inQuickClick(100) || isBusy()) {
            SensorsDataAutoTrackHelper.trackListView(view, item, position);
            return;
        }
        int id = view.getId();
        if (id == R.id.grid_my_channel) {
            // In edit mode an editable channel moves to more channels. A non-editable channel, or
            // any tap outside edit mode, selects that channel and closes the screen.
            if (this.myChannelGrid.isEditMode() && this.myChannelAdapter.getItem(position).isEditable) {
                moveToMoreChannels(view, item, position);
            } else {
                String channelName = null;
                try {
                    channelName = this.myChannelAdapter.getItem(position).name;
                    EventMapData mapData = new EventMapData();
                    mapData.page_type = "all_channel";
                    mapData.cli_res_type = "freq";
                    mapData.cli_res_name = channelName;
                    mapData.block_type = "tab";
                    mapData.block_name = "\u5207\u6362\u9891\u9053";
                    Util.clickEvent(mapData);
                } catch (Throwable th) {
                }

                // The selection is set before finishWithResult so that the save listener receives
                // the tapped index.
                myChannelAdapter.setSelectedIndex(position);
                finishWithResult();
            }
        } else if (id == R.id.grid_add_channel) {
            // The more adapter still holds the tapped channel, because data changes wait for the
            // animation, so the analytics name read below matches the tapped item.
            moveToMyChannels(view, item, position);

            try {
                String channelName = this.moreChannelAdapter.getItem(position).name;
                EventMapData mapData = new EventMapData();
                mapData.page_type = "all_channel";
                mapData.cli_res_type = "freq";
                mapData.cli_res_name = channelName;
                mapData.block_type = "tab";
                mapData.block_name = "\u6dfb\u52a0\u66f4\u591a\u9891\u9053";
                Util.clickEvent(mapData);
            } catch (Throwable th) {
            }
        }
        SensorsDataAutoTrackHelper.trackListView(view, item, position);
    }

    @Override
    public void onNavigationClick(View v) {
        finishWithResult();
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    @Override
    public boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public boolean needsetFitsSystemWindows() {
        return false;
    }
}
