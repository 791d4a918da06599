/*
 * Holds the fixed table of book chapters and answers lookups on it: the start page by zero-based
 * index or by "Chp_NN" name, and the neighbouring chapter name for next and previous navigation.
 * loadChapters turns the three arrays into one Chapter object per index. The two switch methods
 * repeat the same start pages as hard-coded cases, so a changed start page must be edited in
 * firstPageNumbers and in both switches. Static fields hold a shared page list and chapter list
 * that other code stores and reads.
 */
package com.draterel.English.two.data;

import android.content.Context;

import com.draterel.English.two.R;

import java.util.ArrayList;

/**
 * Utils class for managing book chapters and pages: names, images and start pages.
 */

public class ChapterData {

    /**
     * chapterTitles, imageResIds and firstPageNumbers are parallel arrays indexed by chapter, 0 to 24.
     * loadChapters reads all three at the same index, so all three must stay the same length.
     */
    public static final String[] chapterTitles =
        {"Amazing Alphabet","Vowels & Consonants","Long Vowels & Diphth..","Digraphs","Three Letter Sounds","Plurals","Verbs","Prepositions","Possessive Pronouns","Present Tense","Past Tense","Capital Letters & Full S..","About Me","Nature","Media Sources","Means of Transport","Festivals","Working Hard","Friendship","Personal Hygiene","Keep Our Environment Clean","National Pride","Honesty","Numbers","Vocabulary Building"};

    /**
     * The drawable for chapter i is u(i+1), so index 0 shows u1 and index 24 shows u25.
     */
    private static final int[] imageResIds = {R.drawable.u1,R.drawable.u2,R.drawable.u3,R.drawable.u4,R.drawable.u5,R.drawable.u6,R.drawable.u7,R.drawable.u8,R.drawable.u9,R.drawable.u10,R.drawable.u11,R.drawable.u12,R.drawable.u13,R.drawable.u14,R.drawable.u15,R.drawable.u16,R.drawable.u17,R.drawable.u18,R.drawable.u19,R.drawable.u20,R.drawable.u21,R.drawable.u22,R.drawable.u23,R.drawable.u24,R.drawable.u25};

    /**
     * Start pages rise in order. Chapter i covers pages from firstPageNumbers[i] up to firstPageNumbers[i + 1]
     * minus 1, for example chapter 0 covers pages 1 to 10.
     */
    public static final int[] firstPageNumbers = {1,11,20,28,35,41,47,54,57,65,67,69,72,84,92,95,97,99,102,106,110,112,115,118,122};

    /**
     * Static, so every instance shares one Context, and the most recently constructed ChapterData
     * replaces it.
     */
    private static Context context;

    /**
     * One shared page list, whatever setPages stored last; like any static reference it starts as
     * null.
     */
    public static ArrayList<ImageEntry> pages;

    public ChapterData(Context mContext) {

        context = mContext;
    }

    /**
     * Returns the start page for a zero-based chapter index, matching firstPageNumbers at that
     * index; for example getStartPage(13) returns 84.
     */
    public static int getStartPage(int chapter) {

        switch (chapter) {

            case 0:
               return 1;

            case 1:
                return 11;

            case 2:
                return 20;

            case 3:
                return 28;

            case 4:
                return 35;

            case 5:
                return 41;

            case 6:
                return 47;

            case 7:
                return 54;

            case 8:
                return 57;

            case 9:
                return 65;

            case 10:
                return 67;

            case 11:
                return 69;

            case 12:
                return 72;

            case 13:
                return 84;

            case 14:
                return 92;

            case 15:
                return 95;

            case 16:
                return 97;

            case 17:
                return 99;

            case 18:
                return 102;

            case 19:
                return 106;

            // Case 21 sits before case 20, but a switch matches by value, so this order changes no
            // result.
            case 21:
                return 112;

            case 20:
                return 110;

            case 22:
                return 115;

            case 23:
                return 118;
            case 24:
                return 122;

        }

        // Reached for any index outside 0 to 24; 0 lies below every real start page.
        return 0;
    }

    /**
     * Same lookup keyed by a one-based name: "Chp_NN" maps to index NN minus 1, so "Chp_14" gives
     * 84, as getStartPage(13) does. An unknown name returns 0, and a null name makes the string
     * switch throw NullPointerException.
     */
    public static int getStartPageByName(String chapterName) {

        switch (chapterName) {

            case "Chp_01":
               return 1;
            case "Chp_02":
                return 11;

            case "Chp_03":
                return 20;

            case "Chp_04":
                return 28;

            case "Chp_05":
                return 35;

            case "Chp_06":
                return 41;

            case "Chp_07":
                return 47;

            case "Chp_08":
                return 54;

            case "Chp_09":
                return 57;
            case "Chp_10":
                return 65;
            case "Chp_11":
                return 67;
            case "Chp_12":
                return 69;
            case "Chp_13":
                return 72;
            case "Chp_14":
                return 84;
            case "Chp_15":
                return 92;
            case "Chp_16":
                return 95;
            case "Chp_17":
                return 97;
            case "Chp_18":
                return 99;
            case "Chp_19":
                return 102;
            case "Chp_20":
                return 106;
            case "Chp_21":
                return 110;
            case "Chp_22":
                return 112;
            case "Chp_23":
                return 115;
            case "Chp_24":

                return 118;

            case "Chp_25":

                return 122;

        }

        return 0;
    }

    /**
     * Returns the name one step later, e.g. "Chp_09" gives "Chp_10". The last chapter returns the
     * text "none", while a name outside "Chp_01" to "Chp_25" returns an empty string, so end of
     * book and unknown input give different results.
     */
    public static String nextChapter(String chapterName) {

        switch (chapterName) {

            case "Chp_01":
               return "Chp_02";
            case "Chp_02":
                return "Chp_03";

            case "Chp_03":
                return "Chp_04";

            case "Chp_04":
                return "Chp_05";

            case "Chp_05":
                return "Chp_06";

            case "Chp_06":
                return "Chp_07";

            case "Chp_07":
                return "Chp_08";

            case "Chp_08":
                return "Chp_09";

            case "Chp_09":
                return "Chp_10";
            case "Chp_10":
                return "Chp_11";
            case "Chp_11":
                return "Chp_12";
            case "Chp_12":
                return "Chp_13";
            case "Chp_13":
                return "Chp_14";
            case "Chp_14":
                return "Chp_15";
            case "Chp_15":
                return "Chp_16";
            case "Chp_16":
                return "Chp_17";
            case "Chp_17":
                return "Chp_18";
            case "Chp_18":
                return "Chp_19";
            case "Chp_19":
                return "Chp_20";
            case "Chp_20":
                return "Chp_21";
            case "Chp_21":
                return "Chp_22";
            case "Chp_22":
                return "Chp_23";
            case "Chp_23":
                return "Chp_24";

            case "Chp_24":
                return "Chp_25";

            case "Chp_25":
                return "none";

        }

        return "";
    }
    /**
     * Mirror of nextChapter: "Chp_01" returns "none", any other known name returns the name one
     * lower, and an unknown name returns an empty string.
     */
    public static String previousChapter(String chapterName) {

        switch (chapterName) {

            case "Chp_01":
                return "none";
            case "Chp_02":
                return "Chp_01";

            case "Chp_03":
                return "Chp_02";

            case "Chp_04":
                return "Chp_03";

            case "Chp_05":
                return "Chp_04";

            case "Chp_06":
                return "Chp_05";

            case "Chp_07":
                return "Chp_06";

            case "Chp_08":
                return "Chp_07";

            case "Chp_09":
                return "Chp_08";
            case "Chp_10":
                return "Chp_09";
            case "Chp_11":
                return "Chp_10";
            case "Chp_12":
                return "Chp_11";
            case "Chp_13":
                return "Chp_12";
            case "Chp_14":
                return "Chp_13";
            case "Chp_15":
                return "Chp_14";
            case "Chp_16":
                return "Chp_15";
            case "Chp_17":
                return "Chp_16";
            case "Chp_18":
                return "Chp_17";
            case "Chp_19":
                return "Chp_18";
            case "Chp_20":
                return "Chp_19";
            case "Chp_21":
                return "Chp_20";
            case "Chp_22":
                return "Chp_21";
            case "Chp_23":
                return "Chp_22";
            case "Chp_24":
                return "Chp_23";

            case "Chp_25":

                return "Chp_24";

        }

        return "";
    }
    /**
     * chapterName is not read, so the result is whatever setPages stored last, or null before any
     * call.
     */
    public static ArrayList<ImageEntry> getPages(String chapterName) {
        return pages;
    }

    /**
     * Replaces the shared list for all callers; chapterName is neither stored nor checked.
     */
    public static void setPages(ArrayList<ImageEntry> pages , String chapterName) {
        ChapterData.pages = pages;
    }

    /**
     * loadChapters does not call this, so the static field stays null until some caller does.
     */
    public static void setChapters(ArrayList<Chapter> chapters) {
        ChapterData.chapters = chapters;
    }

    public static ArrayList<Chapter> chapters;

    /**
     * Builds a new list on each call, reading the same index from all three arrays; for example
     * index 2 yields "Long Vowels & Diphth..", drawable u3 and start page 20. The list is only
     * returned, not saved in the static chapters field.
     */
    public ArrayList<Chapter> loadChapters() {

        ArrayList<Chapter> chapters = new ArrayList<>();
        for (int i = 0; i < chapterTitles.length; i++) {

            chapters.add(new Chapter(chapterTitles[i], imageResIds[i], firstPageNumbers[i]));
        }
        return chapters;
    }
}
