package sudu.paging;

import java.util.List;

/** One page asked of a paging source: its index (from 0) and what fetches a page of items. */
public class PageRequest<T> {

    public interface Fetcher<T> {
        List<T> fetch(int page, int pageSize) throws Exception;
    }

    public final int page;
    public final Fetcher<T> fetcher;

    public PageRequest(int page, Fetcher<T> fetcher) {
        this.page = page;
        this.fetcher = fetcher;
    }
}
