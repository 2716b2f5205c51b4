/*
 * Hosts HomeFragment over the whole content area. It adds the fragment only on a fresh start,
 * because a recreated activity gets its fragment restored, and adding it again would stack a
 * duplicate.
 */
package com.example.achc.achcywapptest.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.achc.achcywapptest.fragment.HomeFragment;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
