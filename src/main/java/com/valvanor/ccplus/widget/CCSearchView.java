/*
 * A horizontal search bar inflated from widget_cc_search_view that forwards its input events to
 * one OnSearchViewListener. The cancel button appears when the box gains focus or activate is
 * called, and reset hides it; the clear button shows whenever there is text. Every callback checks
 * for a listener first, so the view works without one. The clear button and reset both empty the
 * box through setText(""), and the text watcher turns that into onTextClear.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * A search box with a clear button and a cancel button. Tapping the box reports
 * onSearchViewClick; the search key reports onSearch with the typed words, or asks the host to
 * resetSearchView when nothing was typed; emptying the text reports onTextClear; cancel empties
 * and closes the box and reports onSearchCancel.
 */
public class CCSearchView extends LinearLayout {

    /**
     * Hosts implement onSearch and the other callbacks they need.
     */
    public interface OnSearchViewListener {
        /**
         * Receives only trimmed, non-empty words.
         */
        void onSearch(String keyword);

        default void onSearchCancel() {
        }

        default void onSearchViewClick() {
        }

        default void onTextClear() {
        }

        /**
         * Called instead of onSearch when the search key is pressed with empty or blank text.
         */
        default void resetSearchView() {
        }
    }

    private final EditText input;
    private final View clearButton;
    private final View cancelButton;
    private OnSearchViewListener listener;

    public CCSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attached to this view, so findViewById below finds the three child views.
        LayoutInflater.from(context).inflate(R.layout.widget_cc_search_view, this, true);
        input = (EditText) findViewById(R.id.cc_search_view_input);
        clearButton = findViewById(R.id.cc_search_view_clear);
        cancelButton = findViewById(R.id.cc_search_view_cancel);

        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled; losing it changes nothing, so the cancel button
                // stays until reset.
                if (hasFocus) {
                    cancelButton.setVisibility(VISIBLE);
                    if (listener != null) {
                        // Fires on focus, not on a tap, so activate's requestFocus also reports it
                        // when the box was not focused yet.
                        listener.onSearchViewClick();
                    }
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // E.g. typing "a" shows the clear button; deleting it hides the button and reports
                // onTextClear.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // Fires for every change that leaves the box empty: the clear button, reset and
                // deleting the last character alike.
                if (s.length() == 0 && listener != null) {
                    listener.onTextClear();
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves other actions to
                // default processing.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                hideKeyboard();
                // Trimmed, so text of spaces only counts as nothing typed and leads to
                // resetSearchView.
                String keyword = input.getText().toString().trim();
                if (listener != null) {
                    if (keyword.length() > 0) {
                        listener.onSearch(keyword);
                    } else {
                        listener.resetSearchView();
                    }
                }
                // The search action is consumed even without a listener.
                return true;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text watcher then hides this button and reports onTextClear; focus and the
                // keyboard stay as they are.
                input.setText("");
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset runs first, so when there was text the host sees onTextClear before
                // onSearchCancel.
                reset();
                if (listener != null) {
                    listener.onSearchCancel();
                }
            }
        });
    }

    public void setSearchListener(OnSearchViewListener listener) {
        // May be replaced or set to null at any time; each callback reads the field when it fires.
        this.listener = listener;
    }

    /**
     * Focuses the box and opens the keyboard.
     */
    public void activate() {
        input.requestFocus();
        // Shown here as well, since requestFocus on a box that already has focus does not call the
        // focus listener.
        cancelButton.setVisibility(VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Empties and closes the box.
     */
    public void reset() {
        input.setText("");
        // Losing focus triggers no callback, because the focus listener acts only on gaining it.
        input.clearFocus();
        cancelButton.setVisibility(GONE);
        hideKeyboard();
    }

    /**
     * Closes the keyboard when the host leaves the screen; the typed words stay.
     */
    public void stop() {
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
