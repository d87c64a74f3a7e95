package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.bookLibrary.model.ChannelRepository;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;

/** The book store's presenter: the channels (stored ones first, then the server's) and the search box's word. */
public class BookLibraryPresenter extends FragmentPresenter<BookLibraryFragment> {

    public BookLibraryPresenter(BookLibraryFragment view) {
        super(view);
    }

    /** Asks the server for the channels; the store shows them and the search word when it answered. */
    public void init() {
        ChannelRepository.getInstance().refreshChannels(null, () -> {
            if (!isViewAttached()) return;
            ChannelRepository repository = ChannelRepository.getInstance();
            getView().updateChannels(repository.getChannelMap().get(ChannelRepository.KEY_MY), repository.getCurrentIndex(), true);
            getView().setSearchWord(getSearchWord());
        });
    }

    public String getSearchWord() {
        return ChannelRepository.getInstance().getSearchWord();
    }

    /** What the search page gets from the store: the word in the box. */
    public String getSearchParam() {
        return getSearchWord();
    }
}
