package sudu.paging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged list's source: fetches pages of pageSize items and keeps each fetched page, which
 * loadFromCache hands back without fetching again.
 */
public class BasePagingSource<Item> {

    protected final int pageSize;
    private final Map<Integer, List<Item>> pages = new HashMap<>();

    public BasePagingSource(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Fetches the page; with a known total (totalCount >= 0) a page past it is empty and the items
     * past it are dropped. A failed fetch throws and keeps nothing.
     */
    protected List<Item> loadPage(PageRequest<? extends Item> request, int totalCount) throws Exception {
        int from = request.page * pageSize;
        if (totalCount >= 0 && from >= totalCount) {
            return Collections.emptyList();
        }
        List<Item> items = new ArrayList<>(request.fetcher.fetch(request.page, pageSize));
        if (totalCount >= 0 && from + items.size() > totalCount) {
            items = new ArrayList<>(items.subList(0, totalCount - from));
        }
        synchronized (pages) {
            pages.put(request.page, items);
        }
        return items;
    }

    /** The page as it was last fetched; empty when it never was. */
    protected List<Item> loadFromCache(PageRequest<? extends Item> request) {
        synchronized (pages) {
            List<Item> items = pages.get(request.page);
            return items == null ? Collections.<Item>emptyList() : items;
        }
    }
}
