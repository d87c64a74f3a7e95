/*
 * Shows a list of `ReadHistoryModel` entries as book rows, header rows or a footer, chosen by each
 * model's `uiType`. Book rows are ReadHistoryLayout views wrapped in the inner Holder. Holder
 * turns taps into ItemActionListener calls and, in select mode, updates the shared `selectedItems`
 * set and reports to SelectionListener. Setters only store values and never notify, so callers
 * must trigger the rebinds that pick up new models, keywords or modes.
 */
package com.torbedor.iReader.read.history.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ReadHistoryAdapter extends RecyclerView.Adapter {
    /**
     * These values are compared against `ReadHistoryModel.uiType` to pick the holder type.
     */
    public static final int TYPE_BOOK=3;
    public static final int TYPE_STICKY_HEADER=4;
    public static final int TYPE_NO_MORE=5;
    /**
     * A LinkedHashSet keeps selection order. Membership depends on `ReadHistoryModel`
     * equals/hashCode, and Holders mutate this set directly on tap.
     */
    private Set<ReadHistoryModel> selectedItems=new LinkedHashSet<>();
    private List<ReadHistoryModel> models;
    private boolean selectMode;
    private ItemActionListener actionListener;
    private SelectionListener selectionListener;
    private String searchKeyword;
    private String contentStyle;
    private String showLocation;
    private String source;
    private boolean showAction;

    /**
     * Counts only `TYPE_BOOK` entries by subtracting every other type from the size. For example,
     * 10 models with 2 headers and 1 footer give 7; a null or empty list gives 0.
     */
    public int countBooks() {
        if(models!=null&&models.size()!=0){
            int count=models.size();
            for (ReadHistoryModel model : models) {
                if(model.uiType!=TYPE_BOOK){
                    count--;
                }
            }
            return count;
        }
        return 0;
    }

    public List<ReadHistoryModel> getModels() {
        return models;
    }

    @Override
    public int getItemCount() {
        return models==null? 0 :models.size();
    }

    /**
     * An out-of-range position yields -1. onCreateViewHolder treats -1, like any type other than 4
     * or 5, as a book row.
     */
    @Override
    public int getItemViewType(int position) {
        if(models!=null&&models.size()>position){
            return models.get(position).uiType;
        }
        return -1;
    }

    public Set<ReadHistoryModel> getSelectedItems() {
        return selectedItems;
    }

    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Only the list reference is stored. The adapter reads it live, so later changes to the list
     * show after the next notify.
     */
    public void setModels(List<ReadHistoryModel> models) {
        this.models = models;
    }

    /**
     * Changing the mode always drops the current selection. Visible rows switch only when they are
     * rebound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selectedItems.clear();
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Only book Holders and header rows are bound, while the footer keeps its fixed text. Short
     * plays get the "jilu" location and everything else gets `showLocation`. The divider flag is
     * true for every position except the last two: with 10 models, positions 0–7 get true.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(models!=null&&models.size()>position){
            if(holder instanceof Holder){
                Holder itemHolder=(Holder) holder;
                itemHolder.setSelectMode(selectMode);
                ReadHistoryModel model=models.get(position);
                model.setShowLocation(model.isShortPlay()?"jilu":showLocation);
                itemHolder.bindItemWithCover(model,selectedItems.contains(model),searchKeyword, position<models.size()-2);
            }else if(holder instanceof CustomerStickyHolder){
                ((CustomerStickyHolder) holder).bind(models.get(position),position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so any `uiType` other than header or footer
        // creates a book row.
        if(viewType== TYPE_STICKY_HEADER){
            return new CustomerStickyHolder(parent.getContext());
        }
        if(viewType == TYPE_NO_MORE) {
            return new NoMoreHolder(parent.getContext());
        }
        return new Holder(new ReadHistoryLayout(parent.getContext(),showAction));
    }

    /**
     * Replaces the whole selection. Each position is used directly as an index into `models`, and
     * a null or empty array just clears it.
     */
    public void selectPositions(int[] positions) {
        selectedItems.clear();
        if(positions==null||positions.length==0){
            return;
        }
        for (int position : positions) {
            selectedItems.add(models.get(position));
        }
    }

    /**
     * Adds every book row to the selection without clearing it first and without calling
     * SelectionListener; header and footer rows are never added.
     */
    public void selectAllBooks() {
        if(models!=null){
            for (ReadHistoryModel model : models) {
                if(model.uiType==TYPE_BOOK){
                    selectedItems.add(model);
                }
            }
        }
    }

    /**
     * This value is read only in onCreateViewHolder, so it affects only rows created after the
     * call.
     */
    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    /**
     * Keeps the model last bound to this row, which the click handlers report to the listeners.
     */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ReadHistoryModel model;
        private ReadHistoryLayout layout;
        private boolean selectMode;

        public Holder(ReadHistoryLayout layout) {
            super(layout);
            // This false tag matches NoMoreHolder and differs from the TRUE tag on header rows.
            layout.setTag(false);
            this.layout=layout;
            layout.setOnClickListener(this);
            // The layout forwards taps on its action button here, so onClick serves both the row
            // and the button.
            this.layout.setActionClickListener(this);
        }

        public void bindItem(ReadHistoryModel model,boolean selected,String keyword, boolean showDivider) {
            this.model=model;
            layout.bindItem(model,selected,keyword,showDivider,contentStyle,source);
        }

        public void bindItemWithCover(ReadHistoryModel model,boolean selected,String keyword, boolean showDivider) {
            this.model=model;
            layout.bindItemWithCover(model,selected,keyword,showDivider,contentStyle,source);
        }

        /**
         * The layout is re-laid-out only when the mode actually changes. The long-click listener
         * is refreshed on every bind, so long press is disabled while in select mode.
         */
        public void setSelectMode(boolean selectMode) {
            if(this.selectMode!=selectMode){
                this.selectMode=selectMode;
                layout.applySelectMode(this.selectMode);
            }
            layout.setOnLongClickListener(this.selectMode?null:this);
        }


        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // A row tap always reports to `actionListener` first with the current button text.
            // Only in select mode does it then toggle the checkbox and add or remove the model to
            // match.
            if(view==layout){
                if (actionListener != null) {
                    actionListener.onItemClick(model,layout.actionView.getText().toString());
                }
                if(selectMode){
                    layout.selectBox.toggle();
                    if (layout.selectBox.isChecked()) {
                        selectedItems.add(model);
                    }else{
                        selectedItems.remove(model);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(model,layout.selectBox.isChecked());
                    }
                }
            }else if(view==layout.actionView){
                // Books already on the shelf call onAddToShelf with action 1. Otherwise a true
                // return from onDownloadRequested marks the model as downloading and relabels the
                // button. A false return for audio or short-play items turns it into the
                // read-style button instead.
                if (model.isExistInBookshelf()) {
                    if (actionListener != null) {
                        actionListener.onAddToShelf(model, 1,source,layout.actionView.getText().toString());
                    }
                }else{
                    if (actionListener != null) {
                        if(actionListener.onDownloadRequested(model,layout.actionView.getText().toString())){
                            model.isDowning=true;
                            layout.actionView.setText(R.string.download_text_downloading);
                        }else if (model.isTingOrAlbum() ||model.isShortPlay()){
                            layout.showReadButton();
                        }
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Returns the listener's result so it can consume the long press. With no listener, false
         * is returned.
         */
        @Override
        public boolean onLongClick(View view) {
            if (actionListener != null) {
                return actionListener.onItemLongClick(model,getAdapterPosition());
            }
            return false;
        }
    }

    public interface ItemActionListener {

        /**
         * @return true this book will change state to downloading
         */
        boolean onDownloadRequested(ReadHistoryModel model,String buttonText);

        void onAddToShelf(ReadHistoryModel model, int action,String source,String buttonText);

        void onItemClick(ReadHistoryModel model,String buttonText);

        boolean onItemLongClick(ReadHistoryModel model,int position);
    }

    public interface SelectionListener {
        void onSelectionChanged(ReadHistoryModel model,boolean isSelect);
    }

    /**
     * The super call runs the default payload handling, which delegates to the two-argument
     * onBindViewHolder, before the payload check below.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload, or a first payload equal to "refresh_add_shelf_button", gets a full
        // bind that reloads the cover. Any other payload rebinds book rows via `bindItem`, which
        // skips the cover, and leaves other rows alone.
        if(payloads==null||payloads.size()==0||"refresh_add_shelf_button".equals(payloads.get(0))){
            onBindViewHolder(holder,position);
        }else{
            if(holder instanceof Holder){
                Holder itemHolder=(Holder) holder;
                itemHolder.setSelectMode(selectMode);
                ReadHistoryModel model=models.get(position);
                model.setShowLocation(model.isShortPlay()?"jilu":showLocation);
                itemHolder.bindItem(model,selectedItems.contains(model),searchKeyword, position<models.size()-2);
            }
        }
    }
}
