package fendevia.paging;

/**
 * One page of a paged server answer: whether more pages follow, whether this page holds nothing,
 * and the page's data.
 */
public interface PagedData<T> {
    boolean hasMore();

    boolean isEmpty();

    T getData();
}
