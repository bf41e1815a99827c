/*
 * Lists the eleven building categories in two parallel forms: ids() returns string resource ids
 * and names() returns category keys in the same order, so index i of one matches index i of the
 * other. getName maps a single resource id to its key.
 */
package com.galsano.buildingsforminecraftpe.data;

import com.galsano.buildingsforminecraftpe.R;

public class Cat {
    /**
     * Returns a new array on every call, so callers may change it without affecting later calls.
     */
    public static int[] ids() {
        return new int[]{
                R.string.cat_1,
                R.string.cat_2,
                R.string.cat_3,
                R.string.cat_4,
                R.string.cat_5,
                R.string.cat_6,
                R.string.cat_7,
                R.string.cat_8,
                R.string.cat_9,
                R.string.cat_10,
                R.string.cat_11
        };
    }

    /**
     * The last entry, my building, pairs with cat_11 by position in ids().
     */
    public static String[] names() {
        return new String[]{
                "house",
                "castle",
                "mansion",
                "modern",
                "space",
                "transportation",
                "redstone",
                "recreation",
                "personalise",
                "other",
                "my building"
        };
    }

    /**
     * Turns a category resource id into the key matched against the cat column; for example, cat_2
     * gives castle.
     */
    public static String getName(int id) {
        switch (id) {
            case R.string.cat_1:
                return "house";
            case R.string.cat_2:
                return "castle";
            case R.string.cat_3:
                return "mansion";
            case R.string.cat_4:
                return "modern";
            case R.string.cat_5:
                return "space";
            case R.string.cat_6:
                return "transportation";
            case R.string.cat_7:
                return "redstone";
            case R.string.cat_8:
                return "recreation";
            case R.string.cat_9:
                return "personalise";
            case R.string.cat_10:
                return "other";
            // Unlike names(), which lists my building at this position, cat_11 maps to an empty
            // string here.
            case R.string.cat_11:
                return "";
            // Any unlisted id falls back to house, the same key as cat_1.
            default:
                return "house";
        }
    }
}
