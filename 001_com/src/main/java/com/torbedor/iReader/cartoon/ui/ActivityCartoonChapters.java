package com.torbedor.iReader.cartoon.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonBookUtils;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;

import java.util.ArrayList;
import java.util.List;

/**
 * The paints (chapters) of a cartoon (extras cartoonId, bookName, readingChapterId: CartoonBookUtils.openChapters),
 * from its kept paint list; a tap opens the cartoon reader at the paint's first page.
 */
public class ActivityCartoonChapters extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cartoonId = getIntent().getStringExtra("cartoonId");
        int readingChapterId = getIntent().getIntExtra("readingChapterId", 0);
        setTitle(getIntent().getStringExtra("bookName"));
        ParserPaints paints = CartoonFileUtil.parsePaints(CartoonFileUtil.readFile(PATH.getPaintListPath(cartoonId)));
        List<CartoonPaint> list = paints == null ? new ArrayList<CartoonPaint>() : paints.getPaints();
        List<String> names = new ArrayList<>();
        int reading = 0;
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).mPaintName);
            if (list.get(i).mPaintId == readingChapterId) {
                reading = i;
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setSelection(reading);
        listView.setOnItemClickListener((parent, view, position, id) ->
                CartoonBookUtils.openCartoon(Integer.parseInt(cartoonId), list.get(position).mPaintId, 1));
        setContentView(listView);
    }
}
