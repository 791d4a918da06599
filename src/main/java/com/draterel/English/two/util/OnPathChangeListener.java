package com.draterel.English.two.util;

/**
 * Told when the file behind the page at a position of the reader has been replaced.
 */
public interface OnPathChangeListener {
    /**
     * position is the page's place in the reader, and path is the new file.
     */
    void onPathChanged(int position, String path);
}
