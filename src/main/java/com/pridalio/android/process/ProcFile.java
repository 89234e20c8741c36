/*
 * Reads a whole text file once at construction and keeps its text as a string, while still acting
 * as a File for the same path. Subclasses parse this snapshot rather than rereading the file.
 */
package com.pridalio.android.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class ProcFile extends File {
    private final String mContent;

    ProcFile(String path) throws IOException {
        super(path);
        // The content is read eagerly, so an unreadable path makes the constructor throw
        // IOException, and later changes to the file are not seen.
        mContent = readFile(path);
    }

    private String readFile(String fileName) throws IOException {
        StringBuilder text = new StringBuilder();
        String lineSeparator = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
            String line = br.readLine();
            while (line != null) {
                text.append(lineSeparator);
                text.append(line);
                // The separator is empty before the first line and "\n" after it, so lines are
                // joined without a trailing newline; an empty file gives "".
                lineSeparator = "\n";
                line = br.readLine();
            }
            return text.toString();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore exception
                }
            }
        }
    }

    public String getContent() {
        return mContent;
    }
}
