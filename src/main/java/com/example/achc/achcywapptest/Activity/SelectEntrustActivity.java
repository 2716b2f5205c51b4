/*
 * An empty activity with no behaviour of its own, opened by the query tile.
 */
package com.example.achc.achcywapptest.Activity;

import android.app.Activity;

public class SelectEntrustActivity extends Activity {
}
