package com.torbedor.iReader.batch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;

import java.util.ArrayList;

/** The paints of a cartoon to pick for a batch download (argument "id": the cartoon), by name. */
public class SelectionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String id = getArguments() == null ? null : getArguments().getString("id");
        ParserPaints paints = CartoonFileUtil.parsePaints(CartoonFileUtil.readFile(PATH.getPaintListPath(id)));
        ArrayList<String> names = new ArrayList<>();
        if (paints != null) {
            for (CartoonPaint paint : paints.getPaints()) {
                names.add(paint.mPaintName);
            }
        }
        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        return list;
    }
}
