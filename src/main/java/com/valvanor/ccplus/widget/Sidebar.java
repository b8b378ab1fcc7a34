/*
 * Draws 27 index letters evenly down its height and maps touches to them. A touch tints the
 * background and, for each letter under the finger, shows it in a sibling TextView with id
 * floating_header and asks the SectionIndexer for that letter's first row. Lifting or cancelling
 * hides the header again. setListView and setAdapter must both be called for the list to scroll;
 * the header works without them.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 * The A-Z index beside a contact list. Touching a letter shows it in the floating header of the
 * parent layout (if there is one) and scrolls the list to the first row of that letter's section.
 */
public class Sidebar extends View {

    private final String[] sections = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint;

    private ListView listView;

    private SectionIndexer adapter;

    private TextView headerTextView;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3987d5"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.contacts_list_top_size));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAdapter(SectionIndexer adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float sectionHeight = getHeight() / (float) sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Text is drawn on its baseline, so letter i sits at the bottom of its 1/27 slice of
            // the height.
            canvas.drawText(sections[i], x, sectionHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getResources().getColor(R.color.siderbar_bg));
                // fall through: the touched letter is shown at once
            case MotionEvent.ACTION_MOVE:
                // Both down and move choose a letter, so dragging along the bar keeps jumping the
                // list.
                selectLetter(sections[sectionIndex(event.getY())]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (headerTextView != null) {
                    headerTextView.setVisibility(View.INVISIBLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int sectionIndex(float y) {
        int i = (int) (y / (getHeight() / (float) sections.length));
        // Clamped because a drag can leave the view: a y far above the top gives A and a y past
        // the bottom gives #.
        return Math.max(0, Math.min(sections.length - 1, i));
    }

    private void selectLetter(String letter) {
        if (headerTextView == null) {
            // Looked up in the parent on first use and then kept; if the parent has no such view,
            // the lookup repeats on later touches.
            headerTextView = (TextView) ((View) getParent()).findViewById(R.id.floating_header);
        }
        if (headerTextView != null) {
            headerTextView.setText(letter);
            headerTextView.setVisibility(View.VISIBLE);
        }
        if (adapter == null || listView == null) {
            return;
        }
        Object[] headers = adapter.getSections();
        for (int i = 0; i < headers.length; i++) {
            // Matches by equals against the indexer's section objects, so these must equal the
            // one-letter strings; a letter with no section leaves the list where it is.
            if (letter.equals(headers[i])) {
                listView.setSelection(adapter.getPositionForSection(i));
                return;
            }
        }
    }
}
