/*
 * Reads a whole asset as trimmed UTF-8 text.
 */
package com.quavafen.base.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class AssetsUtils {

    /** The asset's text, or "" when it can't be read. */
    public static String getString(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            // An empty asset makes next throw NoSuchElementException and a missing one throws
            // IOException, so both give "". Text "  abc\n" gives "abc".
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        } catch (IOException | NoSuchElementException e) {
            return "";
        }
    }
}
