/*
 * Builds the chapter list as a bare vertical RecyclerView, whose ChapterAdapter gets the chapters
 * loaded by ChapterData; the host activity serves as context for the view, the layout manager, the
 * loader and the adapter.
 */
package com.draterel.English.two;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterel.English.two.data.ChapterData;
import com.draterel.English.two.view.ChapterAdapter;

/**
 * The list of chapters shown in ChapterActivity. Each card's layout sends its taps to
 * ChapterActivity.onClickCardView.
 */
public class ChapterListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Chapters are read again from ChapterData each time the view is created; the fragment
        // keeps no copy of them.
        list.setAdapter(new ChapterAdapter(new ChapterData(getActivity()).loadChapters(), getActivity()));
        return list;
    }
}
