package com.quaretro.tripoliteknews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void all() {
        Robolectric.buildActivity(Splash.class).setup();
        Robolectric.buildActivity(MainActivityOld.class).setup();
        Robolectric.buildActivity(MekanikActivity.class).setup();
        Robolectric.buildActivity(MainGameActivity.class).setup();
        Robolectric.buildActivity(CompetitionActivity.class).setup();
        Robolectric.buildActivity(QuestionActivity.class).setup();
        Robolectric.buildActivity(notifBox.class).setup();
        Robolectric.buildActivity(DetailsActivityNotif.class).setup();
    }
}
