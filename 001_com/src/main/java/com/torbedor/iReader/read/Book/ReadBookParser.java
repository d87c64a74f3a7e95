/*
 * Book parser of type 2 that inherits BaseBookParser behaviour and also reports font support.
 */
package com.torbedor.iReader.read.Book;

public class ReadBookParser extends BaseBookParser
{

    protected ReadBookParser(String path)
    {
        super(path);
    }

    @Override
    public int getBookType()
    {
        return 2;
    }

    @Override
    public boolean isSupportFont()
    {
        return true;
    }
}
