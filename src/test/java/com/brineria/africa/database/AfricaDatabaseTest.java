/*
 * Robolectric tests of AfricaDatabase on the application context, with a fresh instance opened
 * before each test and closed after it. The number of africa elements in the africa.xml asset is
 * the expected size of the full answer set and of the table after an upgrade, and it is the last
 * id in the wrong-answer loop. Other tests pin one known row, cursor sizes, and how scores are
 * stored, ranked and deleted.
 */
package com.brineria.africa.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brineria.africa.obj.AfricaObj;

import java.lang.reflect.Constructor;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AfricaDatabaseTest {
    private Context context;
    private AfricaDatabase db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        db = new AfricaDatabase(context).open();
    }

    @After
    public void close() {
        db.close();
    }

    private int countries() throws Exception {
        // Parses the asset with the JDK DOM parser on every call and counts africa elements at any
        // depth.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(context.getAssets().open("africa.xml")).getElementsByTagName("africa").getLength();
    }

    @Test
    public void countryTableHoldsEveryAfricaElementOfTheAsset() throws Exception {
        Cursor all = db.getAnswerSet(0);
        assertEquals(countries(), all.getCount());
        all.close();

        // Id 14 is checked in all five columns against fixed values.
        Cursor c = db.getAfrica(14);
        assertTrue(c.moveToFirst());
        assertEquals(14, c.getInt(AfricaDatabase.AFRICA_KEY_ID_COLUMN));
        assertEquals("C\u00f4te d'Ivoire", c.getString(AfricaDatabase.AFRICA_KEY_NAME_COLUMN));
        assertEquals("cote_d_ivoire.png", c.getString(AfricaDatabase.AFRICA_KEY_FILENAME_COLUMN));
        assertEquals("Yamoussoukro", c.getString(AfricaDatabase.AFRICA_KEY_CAPITAL_COLUMN));
        assertEquals("https://en.wikipedia.org/wiki/Ivory_Coast", c.getString(AfricaDatabase.AFRICA_KEY_URL_COLUMN));
        c.close();

        // One past the element count is taken to be an absent id, and it yields an empty cursor.
        Cursor none = db.getAfrica(countries() + 1);
        assertEquals(0, none.getCount());
        none.close();
    }

    @Test
    public void upgradeOfAnExistingDatabaseRecreatesItsTables() throws Exception {
        db.close();
        // The helper at a raised version, as a later release would open this database.
        Constructor<?> helper = Class.forName(AfricaDatabase.class.getName() + "$DatabaseHelper")
                .getDeclaredConstructor(Context.class, String.class, SQLiteDatabase.CursorFactory.class, int.class);
        helper.setAccessible(true);
        // Reflection reaches the private nested helper constructor to open the same file at
        // version 2, and getWritableDatabase runs the upgrade; the table must then again hold one
        // row per asset element.
        SQLiteOpenHelper upgraded = (SQLiteOpenHelper) helper.newInstance(context, "AfricaDb.db", null, 2);
        assertEquals(countries(), DatabaseUtils.queryNumEntries(upgraded.getWritableDatabase(), AfricaDatabase.AFRICA_TABLE));
        upgraded.close();
    }

    @Test
    public void answerSetHoldsNumRows() {
        // Every row for 0 is checked by the test above.
        Cursor five = db.getAnswerSet(5);
        assertEquals(5, five.getCount());
        five.close();
    }

    @Test
    public void threeWrongAnswersNeverHoldTheQuestion() throws Exception {
        int countries = countries();
        // Ids run from 1 to the element count, and the question object carries only its id.
        for (int id = 1; id <= countries; id++) {
            Cursor c = db.getThreeWrongAnswers(new AfricaObj(id, null, null, null, null));
            // Each question gets exactly three rows, none with the question's own id.
            assertEquals(3, c.getCount());
            while (c.moveToNext()) {
                assertNotEquals(id, c.getInt(AfricaDatabase.AFRICA_KEY_ID_COLUMN));
            }
            c.close();
        }
    }

    @Test
    public void scoresKeepTheTopFiveOfAGameAndCategoryUntilDeleted() {
        for (int points = 10; points <= 60; points += 10) {
            db.insertScore(1, 'A', "Ada", points, 7);
        }
        // A higher score in another game and another one in another category, which the query for
        // game 1, category A must leave out.
        db.insertScore(2, 'A', "Ada", 999, 7);
        db.insertScore(1, 'B', "Ada", 999, 7);

        // Of the six scores 10 to 60, the five highest come back in descending order (60, 50, 40,
        // 30, 20) and 10 is dropped; game and category read back as the strings "1" and "A".
        Cursor top = db.getTop5Scores(1, 'A');
        assertEquals(5, top.getCount());
        for (int points = 60; top.moveToNext(); points -= 10) {
            assertEquals(points, top.getInt(AfricaDatabase.SCORE_KEY_POINTS_COLUMN));
            assertEquals("1", top.getString(AfricaDatabase.SCORE_KEY_GAME_COLUMN));
            assertEquals("A", top.getString(AfricaDatabase.SCORE_KEY_CATEGORY_COLUMN));
        }
        top.close();

        // True while matching rows exist and false once none are left; the category B score
        // survives the delete.
        assertTrue(db.deleteHighScores(1, 'A'));
        assertFalse(db.deleteHighScores(1, 'A'));
        Cursor other = db.getTop5Scores(1, 'B');
        assertEquals(1, other.getCount());
        other.close();

        assertTrue(db.deleteAllScores());
        assertFalse(db.deleteAllScores());
    }
}
