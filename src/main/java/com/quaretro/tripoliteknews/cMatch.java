package com.quaretro.tripoliteknews;

/**
 * A match of MyFifaAdapter_NotUsed's rows.
 */
public class cMatch {
}
