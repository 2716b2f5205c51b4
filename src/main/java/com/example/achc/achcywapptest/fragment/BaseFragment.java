/*
 * Base for fragments that must supply their own initData step.
 */
package com.example.achc.achcywapptest.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract void initData();
}
