package com.example.adilraza.navigationdrawar;

import android.support.v7.app.AppCompatActivity;

/**
 * The main screen, opened by Splash once the videos are stored.
 */
public class MainActivity extends AppCompatActivity {
}
