package fendevia.cartoon;

import com.torbedor.iReader.cartoon.CartoonBookInfo;

/** A paint (chapter) of a cartoon to open, by its header: the book and the paint it belongs to. */
public class CartoonPaintTask {
    public CartoonBookInfo bookInfo;

    public CartoonPaintTask(CartoonBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
