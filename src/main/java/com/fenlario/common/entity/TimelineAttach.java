/*
 * Bundles a ListView with document URLs and a Group of Attach in public fields; the constructor
 * stores all three references without copying them.
 */
package com.fenlario.common.entity;

import android.widget.ListView;

/**
 * 时间轴附件实体类。
 */
@SuppressWarnings("all")
public class TimelineAttach {

    public ListView listView;

    public String[] docUrls;

    public Group<Attach> attachs;

    public TimelineAttach(ListView listView, String[] docUrls, Group<Attach> attachs) {
        this.listView = listView;
        this.docUrls = docUrls;
        this.attachs = attachs;
    }
}
