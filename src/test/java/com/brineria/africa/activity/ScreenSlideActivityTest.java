/*
 * Robolectric test that runs the activity through its lifecycle and checks that the pager has one
 * page per country. It then taps the first card and checks the revealed flag, capital and link
 * against the database row whose name the card shows. Finally it destroys the activity and expects
 * no open databases. The helper page finds a page's view by the fragment's page number, and flag
 * reads which drawable resource an image was loaded from.
 */
package com.brineria.africa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDebug;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.africa.R;
import com.brineria.africa.database.AfricaDatabase;
import com.brineria.africa.fragment.ScreenSlidePageFragment;
import com.brineria.africa.obj.AfricaObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenSlideActivityTest {

    /**
     * Searches only the fragments that are currently added, so a page the pager has not built yet
     * ends in an AssertionError; the cast expects every fragment to be a ScreenSlidePageFragment.
     */
    private static View page(ScreenSlideActivity activity, int pageNumber) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (((ScreenSlidePageFragment) f).getPageNumber() == pageNumber) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + pageNumber);
    }

    private static int flag(View page) {
        ImageView image = page.findViewById(R.id.flashcard_africa_image);
        // The Robolectric shadow records the resource id a drawable was created from, which lets
        // tests compare flags by id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void slidesThroughEveryCountryAndTapRevealsTheCard() {
        ActivityController<ScreenSlideActivity> controller = Robolectric.buildActivity(ScreenSlideActivity.class).setup();
        ScreenSlideActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        AfricaDatabase db = new AfricaDatabase(activity).open();
        Cursor all = db.getAnswerSet(0);
        // The same getAnswerSet(0) query the activity uses, so both counts cover the same rows.
        assertEquals(all.getCount(), pager.getAdapter().getCount());

        View first = page(activity, 0);
        TextView name = first.findViewById(R.id.flashcard_africa_name);
        TextView hidden = first.findViewById(R.id.flashcard_africa_name_hidden);
        assertEquals("whateverittakes.ttf", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
        // Before the tap the hidden name is drawn in white.
        assertEquals(Color.WHITE, hidden.getCurrentTextColor());

        first.findViewById(R.id.flashcard_africa_image).performClick();

        assertEquals(View.INVISIBLE, hidden.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.flashcard_africa_info_layout).getVisibility());
        // The row whose name the card shows; a name that no row has runs the cursor off its end.
        String shown = name.getText().toString();
        for (all.moveToFirst(); !all.getString(AfricaDatabase.AFRICA_KEY_NAME_COLUMN).equals(shown); ) {
            all.moveToNext();
        }
        AfricaObj row = new AfricaObj(shown, all.getString(AfricaDatabase.AFRICA_KEY_FILENAME_COLUMN), null, null);
        // AfricaObj turns the row's filename into the expected drawable id, and the image must
        // show that drawable.
        assertEquals(row.getResourceId(activity), flag(first));
        assertEquals(all.getString(AfricaDatabase.AFRICA_KEY_CAPITAL_COLUMN),
                ((TextView) first.findViewById(R.id.flashcard_africa_capital)).getText().toString());
        Spanned link = (Spanned) ((TextView) first.findViewById(R.id.flashcard_africa_url_title)).getText();
        // The visible link text is the string resource, while the URLSpan carries the row's URL.
        assertEquals(activity.getString(R.string.africa_flashcard_url), link.toString().trim());
        assertEquals(all.getString(AfricaDatabase.AFRICA_KEY_URL_COLUMN),
                link.getSpans(0, link.length(), URLSpan.class)[0].getURL());

        // Page 1 exists because ViewPager keeps the neighbour of the current page alive, and it
        // must show another flag.
        assertNotEquals(flag(first), flag(page(activity, 1)));
        // The test's own cursor and database are closed first, so the final count covers only what
        // the pages opened.
        all.close();
        db.close();

        // Each page opens the database; destroying the pages closes every one of them.
        controller.destroy();
        assertEquals(0, SQLiteDebug.getDatabaseInfo().dbStats.size());
    }
}
