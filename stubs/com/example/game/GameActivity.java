package com.example.game;

import android.app.Activity;

/**
 * Stand-in for the game's first activity, which the game that packages this module provides. The
 * manifest names it in IntentToAvtivity's GAME_FIRST_ACTIVITY meta-data; it shows nothing.
 */
public class GameActivity extends Activity {
}
