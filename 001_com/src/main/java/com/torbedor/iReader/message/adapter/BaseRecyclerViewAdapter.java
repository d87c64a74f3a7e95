/*
 * Generic RecyclerView adapter for message lists. Each item's style name is looked up in typeMap
 * to get a view type, that type picks a holder class, and binding is delegated to the holder's
 * bind or bindWithPayloads. Every holder it creates receives the same context and presenter. The
 * item list is kept by reference, so callers that change it must send the matching notify calls
 * themselves.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.data.BaseHolderBean;
import com.torbedor.iReader.message.holder.BaseViewHolder;
import com.torbedor.iReader.message.holder.MsgActivityHolder;
import com.torbedor.iReader.message.holder.MsgCommunityHolder;
import com.torbedor.iReader.message.holder.MsgCustomerFeedbackHolder;
import com.torbedor.iReader.message.holder.MsgGroupHolder;
import com.torbedor.iReader.message.holder.MsgNotificationHolder;
import com.torbedor.iReader.message.holder.MsgReadHeaderHolder;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.HashMap;
import java.util.List;

public class BaseRecyclerViewAdapter<E extends BaseHolderBean> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Style names are compared with each item's getStyleName(). buildTypeMap pairs each one with
     * one TYPE_ constant.
     */
    public static final String GROUP_STYLE = "msg_group";
    public static final String DIVISION_STYLE = "division";
    public static final String SUBSCRIBE_STYLE = "subscribe";
    private static final String ACTIVITY_STYLE = "activity";
    private static final String BOOK_STYLE = "book";
    private static final String CIRCLE_STYLE = "circle";
    private static final String AUTHOR_STYLE = "author";
    public static final String NOTIFICATION_STYLE = "notification";
    private static final String INTERACTION_STYLE = "interaction";
    public static final String GENERAL_STYLE = "general";
    public static final String READ_HEADER_STYLE = "read_header";

    /**
     * View types start at 1000. Only the types named in onCreateViewHolder get a holder of their
     * own.
     */
    private static final int TYPE_GROUP = 1000;//消息小组
    private static final int TYPE_DIVISION = 1001;//分割线
    private static final int TYPE_SUBSCRIBE = 1002;
    private static final int TYPE_ACTIVITY = 1003;//活动
    private static final int TYPE_BOOK = 1004;//书籍
    private static final int TYPE_CIRCLE = 1005;//圈子相关
    private static final int TYPE_AUTHOR = 1006;//作者相关
    private static final int TYPE_NOTIFICATION = 1007;
    private static final int TYPE_INTERACTION = 1008;//互动类
    private static final int TYPE_GENERAL = 1009;
    private static final int TYPE_READ_HEADER = 1010;//已读头

    private List<E> items;
    private Context context;
    private BasePresenter presenter;

    // 以定义的风格名作为key，编号作为value
    private HashMap<String, Integer> typeMap;


    public BaseRecyclerViewAdapter(Context context, BasePresenter presenter, List<E> items) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        // Built once per adapter instance. No shown method changes the map afterwards.
        this.typeMap = buildTypeMap();
    }

    private HashMap<String, Integer> buildTypeMap(){

        HashMap<String, Integer> typeMap = new HashMap<>();
        typeMap.put(GROUP_STYLE,TYPE_GROUP);
        typeMap.put(DIVISION_STYLE,TYPE_DIVISION);
        typeMap.put(SUBSCRIBE_STYLE,TYPE_SUBSCRIBE);
        typeMap.put(ACTIVITY_STYLE,TYPE_ACTIVITY);
        typeMap.put(BOOK_STYLE,TYPE_BOOK);
        typeMap.put(CIRCLE_STYLE,TYPE_CIRCLE);
        typeMap.put(AUTHOR_STYLE,TYPE_AUTHOR);
        typeMap.put(NOTIFICATION_STYLE,TYPE_NOTIFICATION);
        typeMap.put(INTERACTION_STYLE,TYPE_INTERACTION);
        typeMap.put(GENERAL_STYLE,TYPE_GENERAL);
        typeMap.put(READ_HEADER_STYLE,TYPE_READ_HEADER);
        return typeMap;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder != null) {
            holder.bind(items.get(position), position);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // With no payloads the call falls back to a full bind. Otherwise the holder applies only
        // the partial update.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindWithPayloads(items.get(position), position, payloads);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // DIVISION, SUBSCRIBE, BOOK, CIRCLE and AUTHOR, and the -1 returned for unknown styles,
        // all reach the default branch and get a notification holder. The interaction style uses
        // the community holder, and the general style uses the customer feedback holder.
        switch (viewType) {
            case TYPE_GROUP:
                return new MsgGroupHolder(context, presenter);
            case TYPE_ACTIVITY:
                return new MsgActivityHolder(context, presenter);
            case TYPE_INTERACTION:
                return new MsgCommunityHolder(context, presenter);
            case TYPE_NOTIFICATION:
                return new MsgNotificationHolder(context, presenter);
            case TYPE_GENERAL:
                return new MsgCustomerFeedbackHolder(context, presenter);
            case TYPE_READ_HEADER:
                return new MsgReadHeaderHolder(context, presenter);
            default:
                return new MsgNotificationHolder(context, presenter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so isEmpty is true before any items are supplied.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A style name not in the map, including null, gives -1, which onCreateViewHolder handles
        // through its default branch.
        if(typeMap.containsKey(items.get(position).getStyleName())){
            return typeMap.get(items.get(position).getStyleName());
        }else {
            return -1;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        super.onDetachedFromRecyclerView(recyclerView);
    }
}
