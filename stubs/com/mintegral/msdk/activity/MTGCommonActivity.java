/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 * Its presence tells that the SDK is on board.
 */
package com.mintegral.msdk.activity;

import android.app.Activity;

public class MTGCommonActivity extends Activity {
}
