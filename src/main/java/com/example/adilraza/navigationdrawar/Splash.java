/*
 * Shows a splash screen that creates the app's local SQLite tables, checks for a network
 * connection, and then loads video lists from a bundled JSON asset into those tables before
 * opening MainActivity. onCreate calls make_db and then internet_dialog. Without a connection, a
 * blocking dialog offers retry or exit. With one, a thread advances the progress bar and starts
 * the Videos_api task. That task parses the asset into the shared title/link/date arrays, and its
 * completion step copies them into the tables through Insert_videos, finishes the progress bar and
 * replaces this screen with MainActivity.
 */
package com.example.adilraza.navigationdrawar;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    public ProgressDialog pDialog;
    private PendingIntent pendingIntent;
    /**
     * Shared by the database methods; each one reassigns it from openOrCreateDatabase on "funtube"
     * and closes it before returning, so it is closed between calls.
     */
    SQLiteDatabase db_connect;
    Cursor db_cursor;
    /**
     * Parsed copies of the asset. jp_obj and jar_array hold the "videos" list, and the numbered
     * ones hold the catone to catseven lists, each object built from its own fresh read of the
     * same file. onPostExecute reads jar_array to decide whether anything is stored.
     */
    JSONObject jp_obj,jp_objone,jp_objtwo,jp_objthree,jp_objfour,jp_objfive,jp_objsix,jp_objseven;
    JSONArray jar_array,jar_arrayone,jar_arraytwo,jar_arraythree,jar_arrayfour,jar_arrayfive,jar_arraysix,jar_arrayseven;
    /**
     * Rows for the videos table; they have no initializer and are assigned only once the first
     * "videos" element yields a v_title, and Insert_videos reads their length.
     */
    String[] title,link,date;
    /**
     * Empty initializers let Insert_videos loop over every category without a null check, even one
     * that doInBackground never fills.
     */
    String[] catonetitle={},catonelink={},catonedate={};
    String[] cattwotitle={},cattwolink={},cattwodate={};
    String[] catthreetitle={},catthreelink={},catthreedate={};
    String[] catfourtitle={},catfourlink={},catfourdate={};
    String[] catfivetitle={},catfivelink={},catfivedate={};
    String[] catsixtitle={},catsixlink={},catsixdate={};
    String[] catseventitle={},catsevenlink={},catsevendate={};
    /**
     * version is the value Insert_notification writes; db_version is what fetch_db reads back,
     * with "0" standing for an empty notification table.
     */
    String version,db_version;
    //checking the Internet connection
    Check_internet_connection checkingconnection_obj = new Check_internet_connection(Splash.this);
    /**
     * make_db runs first so every table exists before the loader's inserts or any query from this
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        make_db();
        internet_dialog();


    }//if Internet is available the progress bar moves and the videos are loaded, otherwise a connection problem dialog is shown
    public void internet_dialog()
    {
        // Network availability is rechecked on every call, including each retry from the dialog.
        if(!checkingconnection_obj.isNetworkAvailable())
        {
            // requesting features of Internet dialog
            final Dialog dialog=new Dialog(Splash.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.internet_dialog);
            // Not cancelable, so the back key or a touch outside cannot close it; the user must
            // press one of the two buttons.
            dialog.setCancelable(false);
            Button btn_tryagain=dialog.findViewById(R.id.tryagain);
            Button btn_exit=dialog.findViewById(R.id.exit);


            btn_tryagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before recursing, so a retry that still finds no network shows one
                    // fresh dialog instead of stacking a second one on top.
                    dialog.dismiss();
                    internet_dialog();
                }
            });
            btn_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Closes the splash activity without loading or storing anything.
                    finish();
                }
            });
            dialog.show();
        }else
         {
        // The bar is filled in two stages: 1 to 29 here before loading, then 30 to 99 in
        // onPostExecute after the videos are stored.
        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
        Thread th1 = new Thread() {

            public void run() {
                try
                {
                // 29 steps of 10 ms each, so about 0.3 s pass before the loader starts.
                int i = 1;
                while (i < 30) {
                    sleep(10);
                    // updating the progress bar
                    pb.setProgress(i);
                    i++;
                }
                // The loader is created and started from this same background thread, only after
                // the first stage has finished.
                Videos_api vid_obj = new Videos_api();
                vid_obj.execute();

                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };th1.start();
    }
    }
    /**
     * Uses "create table if not exists", so running it at every launch keeps existing rows. The
     * eight video tables share one title/link/date column order that Insert_videos fills
     * positionally, while favorit has only title and link.
     */
    public void make_db() {
        db_connect=openOrCreateDatabase("funtube",MODE_PRIVATE,null);
        db_connect.execSQL("create table if not exists notification(sno varchar)");
        db_connect.execSQL("create table if not exists videos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists catonevideos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists cattwovideos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists catthreevideos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists catfourvideos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists catfivevideos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists catsixvideos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists catsevenvideos(title varchar,link varchar,date varchar)");
        db_connect.execSQL("create table if not exists favorit(title varchar,link varchar)");
        db_connect.close();
    }
    /**
     * Reads the sno column of the first notification row into db_version, or "0" when the table is
     * empty; after Insert_notification has run, that table holds exactly one row.
     */
    public void fetch_db()
    {
        db_connect=openOrCreateDatabase("funtube",MODE_PRIVATE,null);
        db_cursor=db_connect.rawQuery("select * from notification",null);
        // moveToFirst on an empty cursor leaves no row to read, which is why getString is called
        // only when getCount is above zero.
        db_cursor.moveToFirst();
        if(db_cursor.getCount()>0){
            db_version=db_cursor.getString(db_cursor.getColumnIndex("sno"));
        }
        else{db_version="0"; }
        db_connect.close();
    }
    /**
     * Replaces the notification table's content with the single value in version; existing rows
     * are deleted first, so repeated calls never leave more than one row.
     */
    public void Insert_notification() {
        db_connect=openOrCreateDatabase("funtube",MODE_PRIVATE,null);
        db_cursor=db_connect.rawQuery("select * from notification",null);

        if(db_cursor.getCount()>=1)
        {
            db_connect.delete("notification",null,null);
        }
        // Bound parameter, so the value is stored as given rather than spliced into the SQL text.
        db_connect.execSQL("insert into notification values(?)",new Object[]{version});
        db_connect.close();

    }
    /**
     * Reads all of catone.json into a String, or returns null on an I/O error. The buffer is sized
     * by available() and filled by a single read, then decoded as UTF-8. Each of the eight parse
     * blocks in doInBackground calls this, so one load reads the file eight times.
     */
    public String loadcatOneJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("catone.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // The caller passes the null straight into new JSONObject, and the exception that
            // follows is caught by doInBackground's catch.
            return null;
        }
        return json;
    }

    /**
     * Overwrites all eight video tables with the arrays filled by doInBackground. It counts the
     * rows, clears the tables if any row exists, then inserts each category's rows in array order.
     * Clearing first keeps a second launch from appending another copy of the same list.
     */
    public void Insert_videos() {
        db_connect=openOrCreateDatabase("funtube",MODE_PRIVATE,null);
        // Example: 3 rows in videos and none elsewhere gives stored = 3, so every delete below
        // runs.
        int stored=0;
        // Each cursor is closed right after its count is read, because db_cursor is reused for the
        // next table.
        db_cursor=db_connect.rawQuery("select * from videos",null);
        stored+=db_cursor.getCount(); db_cursor.close();
        db_cursor=db_connect.rawQuery("select * from catonevideos",null);
        stored+=db_cursor.getCount(); db_cursor.close();
        db_cursor=db_connect.rawQuery("select * from cattwovideos",null);
        stored+=db_cursor.getCount(); db_cursor.close();
        db_cursor=db_connect.rawQuery("select * from catthreevideos",null);
        stored+=db_cursor.getCount(); db_cursor.close();
        db_cursor=db_connect.rawQuery("select * from catfourvideos",null);
        stored+=db_cursor.getCount(); db_cursor.close();
        db_cursor=db_connect.rawQuery("select * from catfivevideos",null);
        stored+=db_cursor.getCount(); db_cursor.close();
        db_cursor=db_connect.rawQuery("select * from catsixvideos",null);
        stored+=db_cursor.getCount(); db_cursor.close();
        db_cursor=db_connect.rawQuery("select * from catsevenvideos",null);
        stored+=db_cursor.getCount(); db_cursor.close();


        // stored counts the rows of all eight tables, so a row in any of them clears all eight
        // together.
        if(stored>=1)
        {
            db_connect.delete("videos",null,null);
            db_connect.delete("catonevideos",null,null);
            db_connect.delete("cattwovideos",null,null);
            db_connect.delete("catthreevideos",null,null);
            db_connect.delete("catfourvideos",null,null);
            db_connect.delete("catfivevideos",null,null);
            db_connect.delete("catsixvideos",null,null);
            db_connect.delete("catsevenvideos",null,null);
        }

        // Each category's title, link and date arrays come from the same JSON array, so they have
        // equal length and index i is one video row. A category that is missing or empty in the
        // asset keeps its empty arrays and stores no rows.
        for(int i=0;i<title.length;i++)
        {
            // Row order follows the order of the JSON array.
            db_connect.execSQL("insert into videos values(?,?,?)",new Object[]{title[i],link[i],date[i]});
        }
        for(int i=0;i<catonetitle.length;i++)
        {
            db_connect.execSQL("insert into catonevideos values(?,?,?)",new Object[]{catonetitle[i],catonelink[i],catonedate[i]});
        }
        for(int i=0;i<cattwotitle.length;i++)
        {
            db_connect.execSQL("insert into cattwovideos values(?,?,?)",new Object[]{cattwotitle[i],cattwolink[i],cattwodate[i]});
        }
        for(int i=0;i<catthreetitle.length;i++)
        {
            db_connect.execSQL("insert into catthreevideos values(?,?,?)",new Object[]{catthreetitle[i],catthreelink[i],catthreedate[i]});
        }
        for(int i=0;i<catfourtitle.length;i++)
        {
            db_connect.execSQL("insert into catfourvideos values(?,?,?)",new Object[]{catfourtitle[i],catfourlink[i],catfourdate[i]});
        }
        for(int i=0;i<catfivetitle.length;i++)
        {
            db_connect.execSQL("insert into catfivevideos values(?,?,?)",new Object[]{catfivetitle[i],catfivelink[i],catfivedate[i]});
        }
        for(int i=0;i<catsixtitle.length;i++)
        {
            db_connect.execSQL("insert into catsixvideos values(?,?,?)",new Object[]{catsixtitle[i],catsixlink[i],catsixdate[i]});
        }
        for(int i=0;i<catseventitle.length;i++)
        {
            db_connect.execSQL("insert into catsevenvideos values(?,?,?)",new Object[]{catseventitle[i],catsevenlink[i],catsevendate[i]});
        }


        // Closed only after all eight tables are written, so a single connection serves the whole
        // rewrite.
        db_connect.close();
    }

    /**
     * Background Async Task that loads the video lists from the bundled JSON asset
     * */
    class Videos_api extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * reading every video category from the JSON asset
         * *
         */
        protected String doInBackground(String... args) {

            // One try covers all eight blocks. The first exception, such as a missing "videos" key
            // (getJSONArray throws) or an element lacking v_title, v_link or v_date, stops
            // parsing, and later categories keep their previous arrays.
            try {

                // "videos" is read with getJSONArray, and its element 0 is read without a length
                // check. An empty list therefore throws here, skips every category, and leaves
                // jar_array at length 0 for onPostExecute.
                jp_obj=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_obj!=null)
                {
                    jar_array=jp_obj.getJSONArray("videos");
                    if(jar_array!=null)
                    {

                        JSONObject c = jar_array.getJSONObject(0);
                        String json_check=c.getString("v_title");

                        if(json_check!=null)
                        {
                            title=new String[jar_array.length()];
                            link=new String[jar_array.length()];
                            date=new String[jar_array.length()];


                            for(int j=0;j<jar_array.length();j++)
                            {
                                JSONObject c1 = jar_array.getJSONObject(j);

                                title[j]=c1.getString("v_title");
                                link[j]=c1.getString("v_link");
                                date[j]=c1.getString("v_date");
                            }

                        }
                    }
                }

                jp_objone=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_objone!=null)
                {
                    // The category lists use optJSONArray, so an absent key gives null and is
                    // skipped by the check below instead of throwing. The length check keeps
                    // getJSONObject(0) from throwing on an empty list.
                    jar_arrayone=jp_objone.optJSONArray("catone");
                    if(jar_arrayone!=null&&jar_arrayone.length()>0)
                    {

                        JSONObject c = jar_arrayone.getJSONObject(0);
                        // Only element 0 is probed for v_title before the arrays are allocated;
                        // later elements are checked by getString inside the loop.
                        String json_checkone=c.getString("v_title");

                        if(json_checkone!=null)
                        {
                            catonetitle=new String[jar_arrayone.length()];
                            catonelink=new String[jar_arrayone.length()];
                            catonedate=new String[jar_arrayone.length()];


                            for(int j=0;j<jar_arrayone.length();j++)
                            {
                                JSONObject c1 = jar_arrayone.getJSONObject(j);

                                catonetitle[j]=c1.getString("v_title");
                                catonelink[j]=c1.getString("v_link");
                                catonedate[j]=c1.getString("v_date");
                            }

                        }
                    }
                }

                // Same steps as the catone block, with the cattwo key filling the cattwo arrays.
                jp_objtwo=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_objtwo!=null)
                {
                    jar_arraytwo=jp_objtwo.optJSONArray("cattwo");
                    if(jar_arraytwo!=null&&jar_arraytwo.length()>0)
                    {

                        JSONObject c = jar_arraytwo.getJSONObject(0);
                        String json_checktwo=c.getString("v_title");

                        if(json_checktwo!=null)
                        {
                            cattwotitle=new String[jar_arraytwo.length()];
                            cattwolink=new String[jar_arraytwo.length()];
                            cattwodate=new String[jar_arraytwo.length()];


                            for(int j=0;j<jar_arraytwo.length();j++)
                            {
                                JSONObject c1 = jar_arraytwo.getJSONObject(j);

                                cattwotitle[j]=c1.getString("v_title");
                                cattwolink[j]=c1.getString("v_link");
                                cattwodate[j]=c1.getString("v_date");
                            }

                        }
                    }
                }

                // Same steps with the catthree key; it runs only if every earlier block finished
                // without an exception.
                jp_objthree=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_objthree!=null)
                {
                    jar_arraythree=jp_objthree.optJSONArray("catthree");
                    if(jar_arraythree!=null&&jar_arraythree.length()>0)
                    {

                        JSONObject c = jar_arraythree.getJSONObject(0);
                        String json_checkthree=c.getString("v_title");

                        if(json_checkthree!=null)
                        {
                            catthreetitle=new String[jar_arraythree.length()];
                            catthreelink=new String[jar_arraythree.length()];
                            catthreedate=new String[jar_arraythree.length()];


                            for(int j=0;j<jar_arraythree.length();j++)
                            {
                                JSONObject c1 = jar_arraythree.getJSONObject(j);

                                catthreetitle[j]=c1.getString("v_title");
                                catthreelink[j]=c1.getString("v_link");
                                catthreedate[j]=c1.getString("v_date");
                            }

                        }
                    }
                }

                // Same steps with the catfour key and the catfour arrays.
                jp_objfour=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_objfour!=null)
                {
                    jar_arrayfour=jp_objfour.optJSONArray("catfour");
                    if(jar_arrayfour!=null&&jar_arrayfour.length()>0)
                    {

                        JSONObject c = jar_arrayfour.getJSONObject(0);
                        String json_checkfour=c.getString("v_title");

                        if(json_checkfour!=null)
                        {
                            catfourtitle=new String[jar_arrayfour.length()];
                            catfourlink=new String[jar_arrayfour.length()];
                            catfourdate=new String[jar_arrayfour.length()];


                            for(int j=0;j<jar_arrayfour.length();j++)
                            {
                                JSONObject c1 = jar_arrayfour.getJSONObject(j);

                                catfourtitle[j]=c1.getString("v_title");
                                catfourlink[j]=c1.getString("v_link");
                                catfourdate[j]=c1.getString("v_date");
                            }

                        }
                    }
                }

                // Same steps with the catfive key and the catfive arrays.
                jp_objfive=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_objfive!=null)
                {
                    jar_arrayfive=jp_objfive.optJSONArray("catfive");
                    if(jar_arrayfive!=null&&jar_arrayfive.length()>0)
                    {

                        JSONObject c = jar_arrayfive.getJSONObject(0);
                        String json_checkfive=c.getString("v_title");

                        if(json_checkfive!=null)
                        {
                            catfivetitle=new String[jar_arrayfive.length()];
                            catfivelink=new String[jar_arrayfive.length()];
                            catfivedate=new String[jar_arrayfive.length()];


                            for(int j=0;j<jar_arrayfive.length();j++)
                            {
                                JSONObject c1 = jar_arrayfive.getJSONObject(j);

                                catfivetitle[j]=c1.getString("v_title");
                                catfivelink[j]=c1.getString("v_link");
                                catfivedate[j]=c1.getString("v_date");
                            }

                        }
                    }
                }

                // Same steps with the catsix key and the catsix arrays.
                jp_objsix=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_objsix!=null)
                {
                    jar_arraysix=jp_objsix.optJSONArray("catsix");
                    if(jar_arraysix!=null&&jar_arraysix.length()>0)
                    {

                        JSONObject c = jar_arraysix.getJSONObject(0);
                        String json_checksix=c.getString("v_title");

                        if(json_checksix!=null)
                        {
                            catsixtitle=new String[jar_arraysix.length()];
                            catsixlink=new String[jar_arraysix.length()];
                            catsixdate=new String[jar_arraysix.length()];


                            for(int j=0;j<jar_arraysix.length();j++)
                            {
                                JSONObject c1 = jar_arraysix.getJSONObject(j);

                                catsixtitle[j]=c1.getString("v_title");
                                catsixlink[j]=c1.getString("v_link");
                                catsixdate[j]=c1.getString("v_date");
                            }

                        }
                    }
                }

                // Last block: the catseven key fills catseventitle, catsevenlink and catsevendate,
                // and nothing is parsed after it.
                jp_objseven=new JSONObject(loadcatOneJSONFromAsset());
                if(jp_objseven!=null)
                {
                    jar_arrayseven=jp_objseven.optJSONArray("catseven");
                    if(jar_arrayseven!=null&&jar_arrayseven.length()>0)
                    {

                        JSONObject c = jar_arrayseven.getJSONObject(0);
                        String json_checkseven=c.getString("v_title");

                        if(json_checkseven!=null)
                        {
                            catseventitle=new String[jar_arrayseven.length()];
                            catsevenlink=new String[jar_arrayseven.length()];
                            catsevendate=new String[jar_arrayseven.length()];


                            for(int j=0;j<jar_arrayseven.length();j++)
                            {
                                JSONObject c1 = jar_arrayseven.getJSONObject(j);

                                catseventitle[j]=c1.getString("v_title");
                                catsevenlink[j]=c1.getString("v_link");
                                catsevendate[j]=c1.getString("v_date");
                            }

                        }
                    }
                }


            }catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null; onPostExecute works from the shared fields and only hands
            // its argument to the superclass.
            return null;
        }

        /**
         * After loading, store the videos and move on to the main screen
         **/
        protected void onPostExecute(String file_url) {
            // jar_array decides the outcome. At length 0 nothing is stored and a toast is shown,
            // leaving the user on this screen. Otherwise the tables are rewritten before the
            // second progress stage.
            if(jar_array.length()>0)
            {
                // Runs before the thread starts, so the tables are filled by the time MainActivity
                // opens.
                Insert_videos();
                ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
                Thread th1 = new Thread() {
                    public void run() {
                        try {
                            // 70 steps of 10 ms each, about 0.7 s, taking the bar from 30 to 99.
                            for (int i = 30; i < 100; i++) {
                                sleep(10);
                                pb.setProgress(i);
                            }

                            // finish removes the splash screen, so going back from MainActivity
                            // does not return here.
                            Intent n = new Intent(Splash.this, MainActivity.class);
                            startActivity(n);
                            Splash.this.finish();


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }; th1.start();
            }
            else
            {
                // No retry is offered on this path, and the bar stays at 29 from the first stage.
                Toast.makeText(Splash.this,"No videos exist..",Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(file_url);
        }
    }
}
