package com.draterel.English.two.util;

/**
 * Addresses on the book's server. Its base URL is the system property "bookserver.url".
 */
public class ChapterApi {

    /** The page list of the chapter at a zero-based index: 0 gives Chp_01. */
    public static String getChapterUrl(int chapterIndex) {
        // The base must end with "/", since nothing is put between it and the name: index 24 gives
        // base + "Chp_25".
        return System.getProperty("bookserver.url", "http://127.0.0.1:8080/")
                + String.format("Chp_%02d", chapterIndex + 1);
    }
}
