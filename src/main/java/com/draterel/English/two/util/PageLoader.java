package com.draterel.English.two.util;

import android.content.Context;
import android.os.Environment;

import com.draterel.English.two.data.ImageEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Reads the pages of a chapter stored under the app's external Downloads directory.
 */
public class PageLoader {
    private final Context context;

    public PageLoader(Context context) {
        this.context = context;
    }

    /** The chapter's page files, in page order; empty when none are stored. */
    public ArrayList<ImageEntry> loadPages(String chapterName) {
        ArrayList<ImageEntry> pages = new ArrayList<>();
        File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), chapterName).listFiles();
        // listFiles gives null when the folder is missing or is not a directory.
        if (files == null) {
            return pages;
        }
        // The names are compared as numbers, so "10" sorts after "9". Every file here must be
        // named by a number, as PageDownloadTask names them. Any other name throws
        // NumberFormatException.
        Arrays.sort(files, Comparator.comparingInt(file -> Integer.parseInt(file.getName())));
        for (File file : files) {
            ImageEntry page = new ImageEntry();
            page.setPath(file.getAbsolutePath());
            pages.add(page);
        }
        return pages;
    }
}
