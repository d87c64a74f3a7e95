package sudu.clouddb;

import com.torbedor.iReader.DB.DBAdapter;

/** A column of the cloud book table: its name and SQL type. */
public class Column extends DBAdapter.ColumnDef {
    public Column(String name, String type) {
        super(name, type);
    }
}
