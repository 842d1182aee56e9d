/*
 * Loads the id of each country row into an array at start-up and pages through them with a
 * ViewPager, one framework fragment per page. onCreate fills allCards before it sets the adapter,
 * because getCount and instantiateItem read that array. The adapter collects the adds and removes
 * of one pager update in a single transaction that it begins lazily, then commits and runs in
 * finishUpdate.
 */
package com.brineria.africa.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brineria.africa.R;
import com.brineria.africa.database.AfricaDatabase;
import com.brineria.africa.fragment.ScreenSlidePageFragment;

/**
 * Starts the app: slides through a flashcard of every country, in random order.
 */
public class ScreenSlideActivity extends Activity {
    /**
     * Row ids in cursor order, filled once in onCreate; its length is the number of pages.
     */
    private int[] allCards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        // A numRows of 0 gives every country, shuffled; page n shows allCards[n].
        AfricaDatabase db = new AfricaDatabase(this).open();
        Cursor c = db.getAnswerSet(0);
        allCards = new int[c.getCount()];
        // The index advances only when moveToNext finds a row, so the loop writes getCount entries
        // and the array has no empty slots.
        for (int i = 0; c.moveToNext(); i++) {
            allCards[i] = c.getInt(AfricaDatabase.AFRICA_KEY_ID_COLUMN);
        }
        c.close();
        // Only the ids outlive the cursor, so the database can be closed before any page is built.
        db.close();

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ScreenSlidePagerAdapter());
    }

    /**
     * support-v4's fragment adapters take only its own Fragment, so this one adds and removes the
     * framework's fragments itself.
     */
    private class ScreenSlidePagerAdapter extends PagerAdapter {
        /**
         * Null between updates; the first add or remove of an update begins it, and finishUpdate
         * clears it.
         */
        private FragmentTransaction mTransaction;

        private FragmentTransaction transaction() {
            if (mTransaction == null) {
                mTransaction = getFragmentManager().beginTransaction();
            }
            return mTransaction;
        }

        @Override
        public int getCount() {
            return allCards.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page gets its own position plus the whole id array, and the fragment picks its
            // card from the two.
            Fragment fragment = ScreenSlidePageFragment.create(position, allCards);
            transaction().add(container.getId(), fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            transaction().remove((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mTransaction != null) {
                // Allowing state loss keeps a commit after the activity saved its state from
                // throwing; running pending transactions at once gives the new fragments their
                // views before the pager matches views to items with isViewFromObject.
                mTransaction.commitAllowingStateLoss();
                mTransaction = null;
                getFragmentManager().executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page belongs to an item only when it is that fragment's root view, compared by
            // identity.
            return ((Fragment) object).getView() == view;
        }
    }
}
