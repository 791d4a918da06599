/*
 * Holds one page's file path, with a plain getter and setter.
 */
package com.draterel.English.two.data;

public class ImageEntry {
        String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
