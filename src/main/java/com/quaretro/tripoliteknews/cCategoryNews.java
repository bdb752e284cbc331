/*
 * Fields mirror the JSON keys. news may be null, and MainActivityOld skips such categories.
 */
package com.quaretro.tripoliteknews;

import java.util.List;

/**
 * One category of the server's JSON with its news, as Gson reads it.
 */
public class cCategoryNews {

    public int idx;
    public String category;
    public List<cNews> news;
}
