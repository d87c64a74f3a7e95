/*
 * RecyclerView adapter that draws a row of reading-task nodes, one per ConfigItem, each showing a
 * coin amount and a time between two connecting line segments. setItems copies the items into a
 * list the adapter owns, and every holder is built from the same layout with the same listener.
 * bind styles a node from its own status and lights its line segments from neighbouring statuses.
 * The first node, the last node and the middle nodes get different widths, lines and start marker,
 * and a last item whose coin is -1 is drawn as a "more" node without coin or time. Clicks pass the
 * bound position and item to OnTaskClickListener.
 */
package com.torbedor.iReader.bookshelf.ui2.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.util.TimeUtils;

import java.util.ArrayList;

public class TaskStatusAdapter extends RecyclerView.Adapter {

    public static final int TYPE_TASK = 0;
    public static final int TYPE_FOOTER = 1;

    private ArrayList<ConfigItem> items;
    private String requestId;
    private OnTaskClickListener listener;

    public TaskStatusAdapter(OnTaskClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions past the end fall back to the last item; an empty or null list gives null.
     */
    private ConfigItem getItem(int position) {
        if (Util.isEmpty(items)) {
            return null;
        }
        if (position < items.size()) {
            return items.get(position);
        }
        return items.get(items.size() - 1);
    }

    /**
     * The given items are copied, so a null or empty input clears the adapter.
     */
    public void setItems(ArrayList<ConfigItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (!Util.isEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskViewHolder) {
            ConfigItem configItem = getItem(position);
            TaskViewHolder recommendHolder = (TaskViewHolder) holder;
            recommendHolder.bind(configItem, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType is not overridden, so every cell uses the task layout and holder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_read_task_item, parent, false);
        TaskViewHolder recommendHolder = new TaskViewHolder(itemView);
        recommendHolder.setOnTaskClickListener(listener);
        holder = recommendHolder;
        return holder;
    }

    /**
     * Inner, non-static class, so bind can read the adapter's items list to look at neighbouring
     * nodes.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView coinText;
        private TextView timeText;
        private ImageView statusDot;
        private TextView coinBgView;
        private View lineLeft;
        private View lineRight;
        private View startView;
        private ConfigItem item;
        private int position;
        private OnTaskClickListener listener;

        public TaskViewHolder(View itemView) {
            super(itemView);
            coinText = itemView.findViewById(R.id.task_coin);
            coinBgView = itemView.findViewById(R.id.task_coin_bg);
            statusDot = itemView.findViewById(R.id.task_status_dot);
            lineLeft = itemView.findViewById(R.id.task_line_left);
            lineRight = itemView.findViewById(R.id.task_line_right);
            timeText = itemView.findViewById(R.id.task_time);
            startView = itemView.findViewById(R.id.start_view);
            itemView.setOnClickListener(this);
        }

        /**
         * Gives the cell a fixed width in dp, converted to pixels, with wrap-content height.
         */
        private void setItemWidth(int widthDp, int left, int right) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(Util.dipToPixel2(widthDp), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        }

        private void setLineVisibility(boolean left, boolean right) {
            lineLeft.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
            lineRight.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
        }

        public void bind(ConfigItem item, int position) {
            // A null item hides the cell and leaves the previously bound item and position stored
            // for clicks.
            if (item == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            this.item = item;
            this.position = position;
            coinText.setText(item.getCoin() + "");
            timeText.setText(TimeUtils.getTimeString(item.getTime()));
            coinBgView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.read_task_node_bg));
            // Any nonzero status marks coin, background and dot as selected; a status of exactly 1
            // also fades the coin icon to alpha 90 of 255 and the background to 0.35.
            coinText.setSelected(item.getStatus() != 0);
            coinBgView.setSelected(item.getStatus() != 0);
            statusDot.setSelected(item.getStatus() != 0);
            Drawable coinDrawable = PluginRely.getDrawable(R.drawable.ic_reading_rate_task_coin);
            coinDrawable.setAlpha(item.getStatus() == 1 ? 90 : 255);
            // Bounds are set by hand to 13 dp square because setCompoundDrawables uses the
            // drawable's bounds as given.
            coinDrawable.setBounds(0, 0, Util.dipToPixel2(13), Util.dipToPixel2(13));
            coinText.setCompoundDrawables(coinDrawable, null, null, null);
            coinBgView.setAlpha(item.getStatus() == 1 ? 0.35f : 1);
            coinText.setVisibility(View.VISIBLE);
            // The left line is lit when this node's own status is nonzero.
            if (item.getStatus() != 0) {
                lineLeft.setSelected(true);
            } else {
                lineLeft.setSelected(false);
            }
            // First node: no start marker, width 70, both lines shown, and the right line lit from
            // the second item's status; with only one item the right line's selection is not set
            // here.
            if (position == 0) {
                startView.setVisibility(View.GONE);
                setItemWidth(70, 0, 0);
                setLineVisibility(true, true);
                if (items.size() > 1) {
                    ConfigItem configItem = items.get(1);
                    if (configItem != null) {
                        if (configItem.getStatus() != 0) {//点亮
                            lineRight.setSelected(true);
                        } else {
                            lineRight.setSelected(false);
                        }
                    }
                }
            } else if (position == items.size() - 1) {
                startView.setVisibility(View.VISIBLE);
                if (item.getCoin() == -1) {//最后一项为更多
                    // For the more node, coin and time are cleared, and its left line and
                    // background follow the previous item's status, replacing the values set from
                    // its own status above.
                    setItemWidth(70, 12, 0);
                    setLineVisibility(true, false);
                    coinText.setText("");
                    coinText.setVisibility(View.GONE);
                    timeText.setText("");
                    statusDot.setSelected(false);
                    coinBgView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.read_task_status_more_selector));
                    ConfigItem configItem = items.get(position - 1);
                    if (configItem != null) {
                        if (configItem.getStatus() != 0) {//点亮
                            lineLeft.setSelected(true);
                            coinBgView.setSelected(true);
                        } else {
                            lineLeft.setSelected(false);
                            coinBgView.setSelected(false);
                        }
                    }
                } else {
                    // A normal last node shows only its left line, so the row ends at it.
                    setItemWidth(70, 12, 0);
                    setLineVisibility(true, false);
                }
            } else {
                startView.setVisibility(View.VISIBLE);
                // Middle node: the right line follows the next item's status and is lit for any
                // status other than 0 or -1; the node is 82 dp wide.
                if (items.size() > position + 1) {
                    ConfigItem configItem = items.get(position + 1);
                    if (configItem != null) {
                        if (configItem.getStatus() == -1) {
                            lineRight.setSelected(false);
                        } else {
                            if (configItem.getStatus() != 0) {//点亮
                                lineRight.setSelected(true);
                            } else {
                                lineRight.setSelected(false);
                            }
                        }
                    }
                }

                setItemWidth(82, 12, 12);
                setLineVisibility(true, true);
            }
        }

        public void setOnTaskClickListener(OnTaskClickListener listener) {
            this.listener = listener;
        }

        /**
         * Reports the most recently bound position and item; the click is tracked even with no
         * listener.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (listener != null) {
                listener.onTaskClick(v, position, item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Callback for node clicks, receiving the clicked view, the node's adapter position and its
     * ConfigItem.
     */
    public interface OnTaskClickListener {
        void onTaskClick(View v, int pos, ConfigItem item);
    }
}
