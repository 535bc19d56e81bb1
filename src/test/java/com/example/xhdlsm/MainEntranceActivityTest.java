package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.example.util.OverallSituationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainEntranceActivityTest {

    @Test
    public void startsOnHomeTabWithProjectTitle() {
        MainEntranceActivity activity = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.tab_menu_homepage).isSelected());
        assertEquals(0, activity.fManagerhomepageKey);
        TextView title = activity.findViewById(R.id.tv_title_content);
        assertEquals(OverallSituationData.ProjectDesc, title.getText().toString());
    }
}
