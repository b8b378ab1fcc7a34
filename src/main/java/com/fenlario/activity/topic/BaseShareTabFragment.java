package com.fenlario.activity.topic;

import com.fenlario.activity.BaseFragment;

/**
 * Base of the share, notice, question and favourite tabs; the loading dialog and the executor
 * come from BaseFragment.
 */
public class BaseShareTabFragment extends BaseFragment {
}
