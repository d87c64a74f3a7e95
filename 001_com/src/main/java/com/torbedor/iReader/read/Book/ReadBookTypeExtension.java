/*
 * Book extension that reports every path as supported and always returns type code 2.
 */
package com.torbedor.iReader.read.Book;

public class ReadBookTypeExtension extends AbsBookExtension {

    protected ReadBookTypeExtension(String path) {
        super(path);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getType() {
        return 2;
    }

    
}
