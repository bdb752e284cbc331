package com.quaretro.tripoliteknews;

/**
 * The questions game, opened by the game menu's third game: a screen of its own, with its own
 * label, built as the competition's.
 */
public class QuestionActivity extends CompetitionActivity {
}
