package fendevia.magazine;

/** One issue of a magazine as the update list gives it: book id, name, shown name, issue id, date and cover picture. */
public class MagazineItem {
    public String bid;
    public String name;
    public String displayName;
    public String vid;
    public String dt;
    public String pic;
}
