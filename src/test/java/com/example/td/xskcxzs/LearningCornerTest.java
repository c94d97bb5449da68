/*
 * Robolectric tests that reach the learning corner from Main2Activity and follow its buttons. open
 * clicks a button, checks the class of the started intent and builds that activity; row scrolls a
 * RecyclerView and returns the laid-out row; tap sends a touch press. The tests check the three
 * picture lists, the eight articles with the locked last one, and what the list and content
 * screens show when started without extras.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The learning corner from the home screen, its picture lists and its articles. */
@RunWith(RobolectricTestRunner.class)
public class LearningCornerTest {

    private static <T extends Activity> T open(Class<T> c, Activity from, int button) {
        // The started intent is asserted to target c before the activity is built from it, so a
        // wrong button fails here.
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    private static XxydActivity corner() {
        // Stores the preference before building the home screen, as in AboutActivity2Test.
        SPUtil.put(RuntimeEnvironment.getApplication(), "agreed", true);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        return open(XxydActivity.class, home, R.id.学习园地按钮);
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        rv.scrollToPosition(position);
        // Scrolling only requests a layout; idling the main looper runs it, so the holder exists
        // for findViewHolderForAdapterPosition.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A real touch down and up, unlike performClick, goes through the view's enabled check, so
        // a disabled row takes no click.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertBack(Activity a) {
        a.findViewById(R.id.返回按钮).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void listsShowTitleRowsPictureAndName() {
        XxydActivity corner = corner();
        int[] buttons = {R.id.道路指示牌按钮, R.id.仪表盘故障按钮, R.id.加注标识按钮};
        // Per list: title string, row count, a row position, that row's drawable and its label.
        // For example, the first list has 20 rows and row 15 shows jztc1 with jztc.
        int[][] expect = {{R.string.dlzsp, 20, 15, R.drawable.jztc1, R.string.jztc},
                {R.string.ybpgz, 12, 5, R.drawable.autohold, R.string.autohold},
                {R.string.jzbs, 4, 3, R.drawable.scy, R.string.scy}};
        for (int n = 0; n < 3; n++) {
            int[] e = expect[n];
            RecyclerViewActivity list = open(RecyclerViewActivity.class, corner, buttons[n]);
            assertEquals(list.getString(e[0]), ((TextView) list.findViewById(R.id.list_title)).getText().toString());
            assertEquals(e[1], ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            View r = row(list, R.id.recycler_view, e[2]);
            ImageView picture = r.findViewById(R.id.logo_image);
            assertEquals(e[3], shadowOf(picture.getDrawable()).getCreatedFromResId());
            assertEquals(list.getString(e[4]), ((TextView) r.findViewById(R.id.logo_text)).getText().toString());
            // Each list is closed before the next button is pressed on the corner.
            assertBack(list);
        }
        assertBack(corner);
    }

    /** A short window (split screen), so scrolling back recycles the "50" row's holder. */
    @Test
    @Config(qualifiers = "h220dp")
    public void articlesOpenTheirTextAndFiftyIsLocked() {
        XxydActivity corner = corner();
        ArticleActivity list = open(ArticleActivity.class, corner, R.id.经验文章按钮);
        // The article list has eight rows, positions 0 to 7.
        assertEquals(8, ((RecyclerView) list.findViewById(R.id.article_recycler_view)).getAdapter().getItemCount());
        for (int p = 0; p < 8; p++) {
            View title = row(list, R.id.article_recycler_view, p);
            // Row 7, the last one, is disabled until MemberRight unlocks all functions.
            if (p == 7) {
                assertFalse(title.isEnabled());
                tap(title);
                assertNull(shadowOf(list).getNextStartedActivity());
                list.findViewById(R.id.article_recycler_view).scrollBy(0, -9999);
                // Row 1 must be enabled even when it is drawn in that reused holder.
                assertTrue(row(list, R.id.article_recycler_view, 1).isEnabled());
                assertBack(list);
                // After unlocking, the list is opened again so that row 7 is bound under the new
                // state.
                MemberRight.setAllFunctionsAvailable(list);
                list = open(ArticleActivity.class, corner, R.id.经验文章按钮);
                title = row(list, R.id.article_recycler_view, p);
            }
            tap(title);
            // The tap starts ContentActivity; building it from that intent checks that row p opens
            // article p.
            Intent next = shadowOf(list).getNextStartedActivity();
            ContentActivity content = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
            assertShows(content, p, ((TextView) title).getText().toString());
            assertBack(content);
        }
        assertBack(list);
    }

    /**
     * Exactly the view of the given index is shown, and its first child holds the same title as
     * the tapped row.
     */
    private static void assertShows(ContentActivity content, int article, String title) {
        int[] ids = {R.id.article_1, R.id.article_2, R.id.article_3, R.id.article_4,
                R.id.article_5, R.id.article_6, R.id.article_7, R.id.article_8};
        for (int i = 0; i < 8; i++) {
            View a = content.findViewById(ids[i]);
            assertEquals(i == article, a.isShown());
            if (i == article) {
                assertEquals(title, ((TextView) ((ViewGroup) a).getChildAt(0)).getText().toString());
            }
        }
    }

    @Test
    public void noExtraShowsFirstListAndFirstArticleWithBlueSpans() {
        // Without extras, RecyclerViewActivity shows the first list: 20 rows under dlzsp.
        RecyclerViewActivity list = Robolectric.buildActivity(RecyclerViewActivity.class).setup().get();
        assertEquals(list.getString(R.string.dlzsp), ((TextView) list.findViewById(R.id.list_title)).getText().toString());
        assertEquals(20, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
        assertShows(content, 0, "夏季车内如何快速降温");
        // Each entry gives a text view and the start and end of its one blue span. Ends are
        // exclusive, so blue1 covers 40 characters, 140 to 179.
        int[][] spans = {{R.id.blue1, 140, 180}, {R.id.blue2, 3, 39}, {R.id.blue3, 547, 655}};
        for (int[] s : spans) {
            Spanned text = (Spanned) ((TextView) content.findViewById(s[0])).getText();
            ForegroundColorSpan[] blue = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            assertEquals(1, blue.length);
            assertEquals(0xFF003399, blue[0].getForegroundColor());
            assertEquals(s[1], text.getSpanStart(blue[0]));
            assertEquals(s[2], text.getSpanEnd(blue[0]));
        }
    }
}
