package com.draterel.English.two.data;

/**
 * One chapter of the book: its title, its list image and the printed number of its first page.
 */
public class Chapter {
    private final String title;
    /**
     * A drawable resource id.
     */
    private final int imageResId;
    /**
     * The printed page number, not a zero-based index into the chapter's pages.
     */
    private final int startPage;

    public Chapter(String title, int imageResId, int startPage) {
        this.title = title;
        this.imageResId = imageResId;
        this.startPage = startPage;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getStartPage() {
        return startPage;
    }
}
