/*
 * Robolectric tests that start Splash from the real launch intent and check what it leaves behind:
 * the progress bar, the tables in the funtube database, the rows copied from the asset JSON, the
 * no-network dialog, the empty-list toast and the notification version row. Every test shares the
 * application context and its connectivity manager. Tests that wait on Splash's worker threads
 * pump the main looper through idleUntil. The nested Splash subclasses override
 * loadcatOneJSONFromAsset to feed altered JSON through the same loading path.
 */
package com.example.adilraza.navigationdrawar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * TABLES and KEYS are parallel arrays: index t pairs a table with the asset key whose list it
     * must hold (index 2 pairs cattwovideos with cattwo), so both must keep the same length and
     * order.
     */
    static final String[] TABLES = {"videos", "catonevideos", "cattwovideos", "catthreevideos",
            "catfourvideos", "catfivevideos", "catsixvideos", "catsevenvideos"};
    static final String[] KEYS = {"videos", "catone", "cattwo", "catthree", "catfour", "catfive",
            "catsix", "catseven"};

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests set this manager's active network to null through its shadow to reach Splash's
     * no-network path.
     */
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Starts Splash the way the launcher does, from the manifest's launch intent. */
    <T extends Splash> T launch(Class<T> splashClass) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checking the launch component makes a manifest change that stops launching Splash fail
        // here, instead of the tests silently starting the wrong activity.
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(splashClass, launcher).setup().get();
    }

    /** Runs the main looper until done holds; Splash's worker threads post to it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 10-second deadline turns a condition that never holds into a "timed out" failure
        // instead of a hang. Each pass runs posted work, then sleeps 10 ms so worker threads can
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void idleUntilMainActivity(Splash splash) throws InterruptedException {
        // Peeking leaves the started intent in place, so getNextStartedActivity can then take it
        // and check that it names MainActivity.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    SQLiteDatabase database() {
        // Flag 0 opens the file read-write without creating it, so this fails unless Splash has
        // already made the database.
        return SQLiteDatabase.openDatabase(context.getDatabasePath("funtube").getPath(), null, 0);
    }

    @Test
    public void launchShowsProgressBarCreatesTablesAndOpensMainActivity() throws Exception {
        Splash splash = launch(Splash.class);
        ProgressBar bar = (ProgressBar) splash.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getMax());
        try (SQLiteDatabase db = database(); Cursor tables = db.rawQuery(
                "select name from sqlite_master where type='table' and name!='android_metadata'", null)) {
            // Ten user tables remain once android_metadata is excluded. The eight in TABLES and
            // notification are among them.
            assertEquals(10, tables.getCount());
        }
        idleUntilMainActivity(splash);
    }

    /** Launches splashClass twice and checks that each table then holds just its list in the asset. */
    void assertLaunchesStoreTheAsset(Class<? extends Splash> splashClass) throws Exception {
        // The second launch checks that lists are replaced rather than appended; appended rows
        // would double each count and fail the size check.
        for (int launches = 0; launches < 2; launches++) {
            Splash splash = launch(splashClass);
            JSONObject asset = new JSONObject(splash.loadcatOneJSONFromAsset());
            idleUntilMainActivity(splash);
            // Waiting until Splash is finishing comes before the database is read.
            idleUntil(splash::isFinishing);
            try (SQLiteDatabase db = database()) {
                for (int t = 0; t < TABLES.length; t++) {
                    // A key absent from the asset expects an empty table, as with catseven in
                    // EmptyAndMissingListsSplash.
                    JSONArray items = asset.has(KEYS[t]) ? asset.getJSONArray(KEYS[t]) : new JSONArray();
                    try (Cursor rows = db.rawQuery("select title,link,date from " + TABLES[t], null)) {
                        assertEquals(TABLES[t], items.length(), rows.getCount());
                        // Rows are compared in query order against the asset's items, so stored
                        // order must match list order. The count check above keeps index i within
                        // items.
                        for (int i = 0; rows.moveToNext(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            assertEquals(item.getString("v_title"), rows.getString(0));
                            assertEquals(item.getString("v_link"), rows.getString(1));
                            assertEquals(item.getString("v_date"), rows.getString(2));
                        }
                    }
                }
            }
        }
    }

    @Test
    public void loadsEveryListFromTheAssetAndReplacesItOnTheNextLaunch() throws Exception {
        assertLaunchesStoreTheAsset(Splash.class);
    }

    /** Splash reading the asset with the cattwo list empty and the catseven list left out. */
    public static class EmptyAndMissingListsSplash extends Splash {
        @Override
        public String loadcatOneJSONFromAsset() {
            try {
                // Starting from the real asset keeps every other list intact. A JSONException
                // becomes an AssertionError because the override cannot throw checked exceptions.
                JSONObject asset = new JSONObject(super.loadcatOneJSONFromAsset());
                asset.put("cattwo", new JSONArray());
                asset.remove("catseven");
                return asset.toString();
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void emptyOrMissingLaterListsAreStoredEmptyAndTheOthersStillLoad() throws Exception {
        assertLaunchesStoreTheAsset(EmptyAndMissingListsSplash.class);
    }

    @Test
    public void withoutNetworkTryAgainChecksAgainUntilLoadingGoesOn() throws Exception {
        // The real network is saved first so it can be restored at the second try.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = launch(Splash.class);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // A non-cancelable dialog leaves try again and exit as the only ways out.
        assertFalse(shadowOf(first).isCancelable());

        first.findViewById(R.id.tryagain).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        // A failed retry dismisses the first dialog and shows a separate new one.
        assertTrue(second != first && second.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        second.findViewById(R.id.tryagain).performClick();
        assertFalse(second.isShowing());
        idleUntilMainActivity(splash);
    }

    @Test
    public void withoutNetworkExitFinishesSplash() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = launch(Splash.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(splash.isFinishing());
    }

    /** Splash reading an asset whose main list is empty. */
    public static class EmptyVideosSplash extends Splash {
        @Override
        public String loadcatOneJSONFromAsset() {
            // Only the main list is present, and it is empty. The test expects a toast and no
            // MainActivity.
            return "{\"videos\": []}";
        }
    }

    @Test
    public void emptyVideoListShowsToastAndStays() throws Exception {
        Splash splash = launch(EmptyVideosSplash.class);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No videos exist..", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void notificationKeepsOneVersionRow() {
        // With no network, Splash stops at the dialog, so the test can call fetch_db and
        // Insert_notification directly.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = launch(Splash.class);
        splash.fetch_db();
        // Before any notification is stored, db_version reads "0". Inserting version 3 and then 4
        // must leave one row that reads 4.
        assertEquals("0", splash.db_version);
        splash.version = "3";
        splash.Insert_notification();
        splash.version = "4";
        splash.Insert_notification();
        splash.fetch_db();
        assertEquals("4", splash.db_version);
        try (SQLiteDatabase db = database(); Cursor rows = db.rawQuery("select * from notification", null)) {
            assertEquals(1, rows.getCount());
        }
    }
}
