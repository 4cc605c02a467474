package ch.ic21.kedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @Test
    public void listsCategoriesAndCloses() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.feedbackCategories);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Voice", list.getAdapter().getItem(0));
        assertEquals("Customer Service", list.getAdapter().getItem(3));
        list.performItemClick(null, 2, 2);
        assertEquals("To slow", list.getAdapter().getItem(1));
        activity.findViewById(R.id.feedbackClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
