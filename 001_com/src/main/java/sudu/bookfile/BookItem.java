/*
 * Plain holder pairing a book title with an integer book type.
 */
package sudu.bookfile;

public class BookItem {
    //书籍名称
    public String title;

    //书籍类型
    public int type;
}
