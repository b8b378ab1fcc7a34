package com.valvanor.ccplus.widget;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A click listener that ignores further clicks until the current one has been handled; users
 * override doClick.
 */
public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
