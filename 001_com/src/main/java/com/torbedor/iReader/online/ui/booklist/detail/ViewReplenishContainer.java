/*
 * Bottom bar for commenting on a book list, with two inputs, each tied to its own submit button,
 * and up to five recommended books. The add-book view opens ActivityBookListAddBook, and the host
 * must pass the result to addBookFromIntent, which fills mBooks and swaps the bottom bar for a row
 * showing the newest book. Taps and focus on the inputs go through checkLoginAndInput, which
 * records the target input and leaves keyboard display to runnables given to
 * AccountHelper.runAfterLogin. submitComment sends the request with a SubmitResponseListener,
 * which together with SubmitSuccessTask reads mBooks, mListener, mProgressDialog, mSubmitState and
 * both inputs.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.ViewSoftKeyboard;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewReplenishContainer extends LinearLayout {

    /**
     * Bits of mSubmitState: 0x10 marks a submit with books and the low bit marks a submit started,
     * so 0x11 is both together.
     */
    public static final int FLAG_HAS_BOOKS = 0x10;
    public static final int FLAG_BOOKS_SUBMITTING = 0x11;
    public static final int REQUEST_ADD_BOOK = 1;
    /**
     * Horizontal padding of the first submit button, 15 dp, computed once from the application
     * context when the class loads.
     */
    private static final int BUTTON_PADDING = Util.dipToPixel2(APP.getAppContext(), 15);

    /**
     * Keys of the book objects that buildBooksArray builds for the listener; the request itself
     * uses book_id, book_name and book_author instead.
     */
    static final String KEY_COMMENT_ID = "cmnt_id";
    static final String KEY_BOOK_ID = "book_id";
    static final String KEY_NAME = "name";
    static final String KEY_AUTHOR = "author";
    static final String KEY_NICK_NAME = "nick_name";

    /**
     * The first submit button sends commentInput and the second sends secondCommentInput; the
     * callbacks tell them apart by reference.
     */
    EditText secondCommentInput;
    EditText commentInput;

    /**
     * Selected books, newest first; the add-book click caps them at five and resetBookSelection
     * clears them.
     */
    ArrayList<BeanReplenishBook> mBooks = new ArrayList<>();
    ReplenishListener mListener;
    ProgressDialogHelper mProgressDialog;
    private String mBookListId;
    private String mBookListName;
    private ViewSoftKeyboard mSoftKeyboard;
    private Activity mActivity;
    private BaseFragment mFragment;
    private LinearLayout mBottomLayout;
    private Button mSubmitBt;
    private TextView mAddBookView;
    private Button mSubmitBt2;
    private LinearLayout mSelectedBookLayout;
    private ImageView mCoverImage;
    private TextView mBookNameText;
    private ImageView mDeleteImage;
    private String mSource = "";
    /**
     * Stays 0 until the first submit; submitComment sets FLAG_HAS_BOOKS when books are attached
     * and then ORs in 1.
     */
    public int mSubmitState = 0;
    private Runnable mShowInputRunnable;
    private Runnable mNoNetRunnable;
    /**
     * Which input the deferred runnables act on, whether the second input should get the keyboard,
     * and whether a keyboard show is still waiting for those runnables.
     */
    private boolean mIsFirstInputFocused;
    private boolean mShowKeyboardOnFocus;
    private boolean mPendingKeyboardShow;
    /**
     * Set by setBackgroundColor while a book is selected; onTouchEvent then consumes every touch
     * that reaches this view.
     */
    private boolean mColorBackground = false;

    private OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v == mAddBookView) {
                // With four books the picker still opens; with five, a toast explains the limit.
                if (mBooks == null || mBooks.size() < 5) {
                    Intent intent = new Intent(mActivity, ActivityBookListAddBook.class);
                    int listId = 0;
                    // A missing or non-numeric list id is sent as 0.
                    try {
                        listId = Integer.parseInt(mBookListId);
                    } catch (Exception e) {

                    }
                    intent.putExtra("BOOK_LIST_ID", listId);
                    intent.putExtra("FROM_SOURCE", 1);
                    intent.putExtra("BOOK_LIST_NAME", mBookListName);

                    // Starting from the fragment when one is set sends the result to the
                    // fragment's onActivityResult instead of the activity's.
                    if (mFragment == null) {
                        mActivity.startActivityForResult(intent, REQUEST_ADD_BOOK);
                    } else {
                        mFragment.startActivityForResult(intent, REQUEST_ADD_BOOK);
                    }
                    Util.overridePendingTransition(mActivity, R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    APP.showToast(APP.getString(R.string.booklist_detail_most_5_books));
                }
            } else if (v == mSubmitBt) {
                submitComment(commentInput);
            } else if (v == mSubmitBt2) {
                submitComment(secondCommentInput);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void submitComment(EditText input) {
        // Drops taps that PluginRely counts as too quick, so one comment is not sent twice.
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (mBookListId == "invalidate") {
            APP.showToast(APP.getString(R.string.booklist_detail_comment_has_delete));
            return;
        }
        // Trimmed, so a comment of only spaces counts as empty.
        String comment = input.getText().toString().trim();
        String books = "";
        if (mBooks != null && mBooks.size() > 0) {
            books = buildBooksJson(mBooks);
            mSubmitState = FLAG_HAS_BOOKS;
        }

        // An empty comment passes only when mSubmitState is nonzero; with books attached it is
        // 0x10 here, while with no books and no text the toast shows.
        if (mSubmitState == 0 && TextUtils.isEmpty(comment)) {
            APP.showToast(APP.getString(R.string.booklist_detail_comment_can_not_empty));
            return;
        }
        // Example: attached books give 0x10 | 1 = 0x11, which is FLAG_BOOKS_SUBMITTING; no books
        // and the initial 0 give 1.
        mSubmitState |= 1;

        mProgressDialog.showDialog(APP.getString(R.string.booklist_detail_sumbit), null);

        //自定义数据上报
        //1.是否有评论  1，有评论 0，没有评论
        HashMap<String, String> map = new HashMap<>();
        // tg is 1 when text is present and 0 otherwise; num is the book count.
        if (!TextUtils.isEmpty(comment)) {
            map.put("tg", String.valueOf(1));
        } else {
            map.put("tg", String.valueOf(0));
        }
        //2.推荐书数量
        if (mBooks != null) {
            map.put("num", String.valueOf(mBooks.size()));
        } else {
            map.put("num", String.valueOf(0));
        }
        BEvent.event("bookAdd_submit", map);

        // The input passed along decides later which field SubmitSuccessTask clears and whether
        // the cmt_submit event is sent.
        new CommentSubmitRequest().submit(mBookListId, comment, books, mSource, new SubmitResponseListener(this, input));
    }


    /**
     * Built once and reused for every login check. It drops the pending flag, clears focus from
     * the targeted input so the next tap gains focus again, and shows a no-network toast.
     */
    private Runnable getNoNetRunnable() {
        if (mNoNetRunnable == null) {
            mNoNetRunnable = new Runnable() {

                @Override
                public void run() {
                    mPendingKeyboardShow = false;
                    if (mIsFirstInputFocused && commentInput != null) {
                        commentInput.clearFocus();
                    } else if (!mIsFirstInputFocused && secondCommentInput != null) {
                        secondCommentInput.clearFocus();
                    }
                    APP.showToast(R.string.open_book_drm_no_net);
                }
            };
        }
        return mNoNetRunnable;
    }

    /**
     * Built once and reused. The first input always gets focus and the keyboard; the second gets
     * them only when mShowKeyboardOnFocus was passed as true.
     */
    private Runnable getShowInputRunnable() {
        if (mShowInputRunnable == null) {
            mShowInputRunnable = new Runnable() {

                @Override
                public void run() {
                    mPendingKeyboardShow = false;
                    if (mIsFirstInputFocused && commentInput != null) {
                        focusAndShowKeyboard(commentInput);
                    } else if (!mIsFirstInputFocused && secondCommentInput != null && mShowKeyboardOnFocus) {
                        focusAndShowKeyboard(secondCommentInput);
                    }

                }
            };
        }
        return mShowInputRunnable;
    }

    public ViewReplenishContainer(Context context) {
        super(context);
        initContext(context);
    }

    public ViewReplenishContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ViewReplenishContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        // The context must be an Activity or this cast throws. Order matters: findViews needs
        // mActivity for the progress dialog, and the views must exist before bindListeners runs.
        mActivity = (Activity) context;
        inflate(context);
        findViews();
        bindListeners();
        mPendingKeyboardShow = false;
    }

    private void inflate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so later findViewById calls search it.
        View view = inflater.inflate(R.layout.booklist_detail_bottom_replenish, this);
        mBottomLayout = (LinearLayout) view.findViewById(R.id.replenish_bottom_ll);
    }

    private void findViews() {
        commentInput = (EditText) findViewById(R.id.booklist_comment_et);
        mSubmitBt = (Button) findViewById(R.id.submit_bt);
        mAddBookView = (TextView) findViewById(R.id.booklist_replenish_tv);
        secondCommentInput = (EditText) findViewById(R.id.booklist_comment_et2);
        mSubmitBt2 = (Button) findViewById(R.id.submit_bt2);
        mSelectedBookLayout = (LinearLayout) findViewById(R.id.booklist_select_item_new_ll);
        mCoverImage = findViewById(R.id.cover_iv);
        mBookNameText = findViewById(R.id.book_name_tv);
        mDeleteImage = findViewById(R.id.delete_iv);

        mCoverImage.setImageResource(R.drawable.cover_default_share);
        // Submit starts disabled; the text watcher enables it once there is text or books.
        setSubmitEnabled(false);

        mProgressDialog = new ProgressDialogHelper(mActivity);

        mSoftKeyboard = findViewById(R.id.booklist_view_softkeyboard);
    }

    private void bindListeners() {
        mSubmitBt.setOnClickListener(mOnClickListener);
        mSubmitBt2.setOnClickListener(mOnClickListener);
        mAddBookView.setOnClickListener(mOnClickListener);
        commentInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkLoginAndInput(true, true);
                }

            }
        });

        // Consuming ACTION_DOWN keeps the EditText from taking focus itself, so focus and keyboard
        // come from the runnable after login. Without a list id the touch falls through to default
        // handling.
        commentInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(mBookListId)) {
                        return false;
                    }

                    //自定义事件上传
                    HashMap<String, String> map = new HashMap<>();
                    if (getContext() instanceof ActivityOnline) {
                        map.put("page", String.valueOf(0));
                    } else if (getContext() instanceof ActivityComment) {
                        map.put("page", String.valueOf(1));
                    } else if (getContext() instanceof ActivityCommentDetail) {
                        map.put("page", String.valueOf(2));
                    }
                    map.put("bklist", mBookListId);
                    BEvent.event("cmt_write", map);

                    checkLoginAndInput(true, true);
                    return true;
                } else {
                    return false;
                }
            }

        });
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();

                // From 300 characters on, each edit made while focused shows a toast built from
                // the limit 300.
                if (s.length() >= 300 && commentInput.isFocused()) {
                    APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.booklist_detail_add_most_number), 300)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Only tracks the click, but having a listener makes the row clickable, so taps on it stop
        // here.
        mSelectedBookLayout.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        secondCommentInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Nothing happens, neither the check nor the event, until a list id is set.
                    if (TextUtils.isEmpty(mBookListId)) {
                        return;
                    }
                    checkLoginAndInput(false, true);
                    //自定义事件上传
                    HashMap<String, String> map = new HashMap<>();
                    if (getContext() instanceof ActivityOnline) {
                        map.put("page", String.valueOf(0));
                    } else if (getContext() instanceof ActivityComment) {
                        map.put("page", String.valueOf(1));
                    } else if (getContext() instanceof ActivityCommentDetail) {
                        map.put("page", String.valueOf(2));
                    }
                    map.put("bklist", mBookListId);
                    BEvent.event("cmt_write", map);
                }
            }
        });
        // Unlike the first input, this touch handler has no list id check and sends no event.
        secondCommentInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkLoginAndInput(false, true);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void setSubmitEnabled(boolean enable) {
        if (enable) {
            mSubmitBt.setEnabled(true);
            mSubmitBt.setBackgroundResource(R.drawable.booklist_submit_selector);
        } else {
            mSubmitBt.setEnabled(false);
            mSubmitBt.setBackgroundResource(R.drawable.booklist_submit_unable);
        }
        // Setting a background can replace the view's padding with the drawable's own, so the
        // padding is set again after each swap.
        mSubmitBt.setPadding(BUTTON_PADDING, 0, BUTTON_PADDING, 0);
    }

    final void handleSubmitError() {
        if (mListener != null) {
            mListener.onSubmitFailed();
        }
    }

    /**
     * Request form of the books. Any JSON error yields the empty string, which is the same value
     * sent when no books are attached.
     */
    private String buildBooksJson(ArrayList<BeanReplenishBook> books) {
        try {
            JSONArray bookArrays = new JSONArray();
            for (BeanReplenishBook comment : books) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("book_id", comment.mBookId);
                itemObj.put("book_name", comment.mBookName);
                itemObj.put("book_author", comment.mAuthor);
                bookArrays.put(itemObj);
            }
            return bookArrays.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Listener form, with the comment id and nickname added. It returns null on error, and that
     * null is then passed to onSubmitSuccess.
     */
    final JSONArray buildBooksArray(ArrayList<BeanReplenishBook> books) {
        try {
            JSONArray bookArrays = new JSONArray();
            for (BeanReplenishBook comment : books) {
                JSONObject itemObj = new JSONObject();
                itemObj.put(KEY_BOOK_ID, comment.mBookId);
                itemObj.put(KEY_NAME, comment.mBookName);
                itemObj.put(KEY_AUTHOR, comment.mAuthor);
                itemObj.put(KEY_COMMENT_ID, comment.mCommentId);
                itemObj.put(KEY_NICK_NAME, comment.mNickName);
                bookArrays.put(itemObj);
            }
            return bookArrays;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Enabled when the trimmed text is non-empty or at least one book is selected.
     */
    private void updateSubmitState() {
        String input = commentInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            setSubmitEnabled(true);
        } else {
            if (mBooks != null && mBooks.size() != 0) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }
        }
    }

    /**
     * Every selected book gets the same new comment id and the account's current nickname.
     */
    final void assignCommentToBooks(String id) {
        for (BeanReplenishBook book : mBooks) {
            book.mCommentId = id;
            book.mNickName = Account.getInstance().getNickName();
        }
    }

    public String getCommentText() {
        return commentInput.getText().toString();
    }

    public void restoreKeyboard(boolean anim) {
        // Acts only while a keyboard show is still pending; with anim false it just drops the
        // pending flag.
        if (mPendingKeyboardShow) {
            mPendingKeyboardShow = false;
            if (anim) {
                checkLoginAndInput(mIsFirstInputFocused, true);
            }
        }
    }

    public void setKeyboardShown(boolean shown) {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.setInMultiWindow(shown);
        }
    }

    public void showSoftKeyboard() {
        if (null != mSoftKeyboard) {
            mSoftKeyboard.pauseKeyboard();
        }
    }

    public void hideSoftKeyboard() {
        if (null != mSoftKeyboard) {
            mSoftKeyboard.resumeKeyboard();
        }
    }

    /**
     * Clears all books and restores the bottom bar. Passing a null drawable also clears
     * mColorBackground, so this view stops consuming touches.
     */
    protected void resetBookSelection() {
        if (mBooks != null) {
            mBooks.clear();
        }
        mBookNameText.setText("");
        mBottomLayout.setVisibility(VISIBLE);
        mSelectedBookLayout.setVisibility(GONE);
        setBackgroundDrawable(null);
    }

    /**
     * Reads the picked book from the add-book result, and ignores a book whose id is already in
     * mBooks. Any exception, such as a missing extra, is caught and printed.
     */
    public void addBookFromIntent(Intent data) {
        try {
            BeanReplenishBook book = new BeanReplenishBook();
            book.mBookName = data.getStringExtra("bookName");
            book.mAuthor = data.getStringExtra("bookAuthor");
            book.mBookId = data.getStringExtra("bookId");
            book.mCoverUrl = data.getStringExtra("coverUrl");
            if (mBooks != null) {
                for (BeanReplenishBook bean : mBooks) {
                    if (bean != null && bean.mBookId.equals(book.mBookId)) {
                        return;
                    }
                }
            }
            // Inserted at index 0, so the row always shows the most recently added book.
            mBooks.add(0, book);
            mSelectedBookLayout.setVisibility(VISIBLE);
            mBottomLayout.setVisibility(GONE);
            mBookNameText.setText(mBooks.get(0).mBookName);

            String coverUrl = null;
            // When the picker gives no cover URL, the download URL is built from the book id.
            if (!TextUtils.isEmpty(book.mCoverUrl)) {
                coverUrl = book.mCoverUrl;
            } else {
                coverUrl = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + book.mBookId);
            }
            // The cache path doubles as a tag on the image view. A reply whose cache key no longer
            // matches, for example for a book replaced before its cover loaded, is ignored.
            String localPath = PATH.getCoverDir() + MD5.getMD5(book.mBookName + book.mBookId) + ".jpg";
            mCoverImage.setTag(R.id.bitmap_str_key, localPath);
            VolleyLoader.getInstance().get(coverUrl, localPath, new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley error) {
                    if (error != null && error.mCacheKey.equals(mCoverImage.getTag(R.id.bitmap_str_key))) {
                        Bitmap cover = VolleyLoader.getInstance().get(mCoverImage.getContext(), R.drawable.book_cover_default);
                        mCoverImage.setImageBitmap(cover);
                    }

                }

                @Override
                public void onResponse(ImageContainer response, boolean isFromCache) {
                    if (!BitmapUtil.isInvalid(response.mBitmap)) {
                        if (response.mCacheKey.equals(mCoverImage.getTag(R.id.bitmap_str_key))) {
                            mCoverImage.setImageBitmap(response.mBitmap);
                        }
                    }
                }
            });

            mDeleteImage.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    resetBookSelection();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Colouring the background sets mColorBackground, so this view consumes touches until
            // resetBookSelection.
            setBackgroundColor(APP.getResources().getColor(R.color.book_list_replenish_bg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBookListInfo(String id, String name) {
        mBookListName = name;
        mBookListId = id;
    }

    public void setCommentHint(String hint) {
        commentInput.setHint(hint);
    }

    public void setCommentText(String text) {
        commentInput.setText(text);
    }

    public void setFragment(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    public void setListener(ReplenishListener listener) {
        this.mListener = listener;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public void setAddBookVisibility(int visible) {
        mAddBookView.setVisibility(visible);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) commentInput.getLayoutParams();
        // The left margin is 15 dp when the add-book view is gone and 10 dp when it is visible;
        // INVISIBLE keeps the current margin.
        if (visible == GONE) {
            layoutParams.leftMargin = Util.dipToPixel2(getContext(), 15);
        } else if (visible == VISIBLE) {
            layoutParams.leftMargin = Util.dipToPixel2(getContext(), 10);
        }
        commentInput.setLayoutParams(layoutParams);
    }

    public void focusAndShowKeyboard(EditText input) {
        //先声明下mSoftKeyboard要作用于input，并且刷新一下键盘高度。
        if (mSoftKeyboard != null) {
            mSoftKeyboard.setEditText(input);
            mSoftKeyboard.refreshKeyboardHeight();
        }
        // requestFocus fails in touch mode for a view that is not focusable in touch mode, so this
        // is set first.
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mColorBackground) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mColorBackground = true;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        mColorBackground = false;
    }

    /**
     * Records the target input and marks a keyboard show as pending, then hands both runnables to
     * AccountHelper.runAfterLogin. Either runnable clears the pending flag when it runs.
     */
    public void checkLoginAndInput(boolean isFirstInput, boolean showKeyboard) {
        mIsFirstInputFocused = isFirstInput;
        mShowKeyboardOnFocus = showKeyboard;
        mPendingKeyboardShow = true;
        AccountHelper.runAfterLogin("booklist", getShowInputRunnable(), getNoNetRunnable(), "", "", "", null);
    }

    /**
     * Host callbacks: onSubmitSuccess gets the server response, mSubmitState and the books array
     * with KEY_* keys; onSubmitFailed follows a transport failure or a nonzero code.
     */
    public interface ReplenishListener {
        void onSubmitSuccess(JSONObject result, int submitState, JSONArray bookArrays);

        void onSubmitFailed();
    }

}
