package presenter;

import com.torbedor.iReader.bookshelf.ui.BKShelfContainerFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * The presenter of the shelf tab's container; the container's pages have their own presenters.
 */
public class BKShelfContainerPresenter extends FragmentPresenter<BKShelfContainerFragment> {

    public BKShelfContainerPresenter(BKShelfContainerFragment fragment) {
        super(fragment);
    }
}
