/*
 * Hosts the main tabs: a CustomViewpager of seven fragment pages, switched only through a row of
 * BottomTab views or a PageEvent posted on the EventBus. onCreate first sends users who are not
 * logged in to the intro screen and stops there. A static reference to the live instance lets
 * other code start screens for a result from it. onActivityResult routes QR scan text either to a
 * friend's profile or to a generic result screen.
 */
package com.valvanor.ccplus.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.PageEvent;
import com.valvanor.ccplus.ui.fragment.ActivityFragment;
import com.valvanor.ccplus.ui.fragment.ContactsFragment;
import com.valvanor.ccplus.ui.fragment.MessageFragment;
import com.valvanor.ccplus.ui.fragment.MineFragment;
import com.valvanor.ccplus.ui.fragment.ServiceFragment;
import com.valvanor.ccplus.ui.fragment.TopicFragment;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.BottomTab;
import com.valvanor.ccplus.widget.CustomViewpager;

import de.greenrobot.event.EventBus;

/**
 * The launcher. A logged-out user goes to the intro screen; a logged-in one sees the main tabs.
 * Screens started for a result through getInstance() (scan 182, schedule 184/185, image pick 104)
 * return here.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set only after the login check passes. It is cleared in onDestroy only while it still points
     * at this activity, so an older instance being destroyed cannot clear a newer one.
     */
    private static MainActivity instance;

    private CustomViewpager viewPager;
    private BottomTab[] tabs;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish keeps the rest of onCreate from running for a closing
        // activity. onDestroy then sees instance != this and skips unregistering from the
        // EventBus.
        if (!PrefUtil.isLoggedIn()) {
            ToActivity.openIntro(this);
            finish();
            return;
        }
        instance = this;
        setContentView(R.layout.activity_main);
        viewPager = (CustomViewpager) findViewById(R.id.main_pager);
        viewPager.setLocked(true);
        final Fragment[] pages = {ServiceFragment.newInstance(), TopicFragment.newInstance(),
                WaterFallFragment.newEmptyInstance(), ActivityFragment.newInstance(),
                ContactsFragment.newInstance(), new MessageFragment(), new MineFragment()};
        // A limit equal to the page count keeps every page alive. Each fragment is therefore
        // created once and keeps its state across tab switches.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances. FragmentPagerAdapter calls getItem only when its
                // fragment manager holds no fragment for that position.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.main_tabs);
        // Tab i selects page i, so the tab bar's children must follow the order of pages and must
        // not outnumber them.
        tabs = new BottomTab[tabBar.getChildCount()];
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i for the click listener to capture.
            final int position = i;
            tabs[i] = (BottomTab) tabBar.getChildAt(i);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }
        selectTab(0);
        EventBus.getDefault().register(this);
    }

    private void selectTab(int position) {
        // false skips the page scroll animation. The loop then marks the tab at position as
        // selected and clears all the others.
        viewPager.setCurrentItem(position, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].applySelected(i == position, false);
        }
    }

    /**
     * Lets any screen switch the main tab by posting a PageEvent. Delivery on the main thread
     * allows the UI calls in selectTab.
     */
    public void onEventMainThread(PageEvent event) {
        selectTab(event.position);
    }

    /**
     * The publish choices: a post with photos, a post in a topic, a post about an activity.
     */
    public void showAddTypePopup() {
        new AlertDialog.Builder(this)
                .setItems(R.array.main_add_types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into main_add_types. Any index past 1 opens the
                        // activity list.
                        if (which == 0) {
                            ToActivity.openImageMultiPick(MainActivity.this);
                        } else if (which == 1) {
                            ToActivity.startAllTopicActivity();
                        } else {
                            ToActivity.startAllActivity();
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 184 and 185 need nothing here: the schedule screens post ScheduleEvent themselves, and
        // the image picker (104) goes on to the tag screen by itself.
        if (resultCode == Activity.RESULT_OK && requestCode == 182 && data != null) {
            String scanResult = data.getStringExtra("result");
            if (TextUtils.isEmpty(scanResult)) {
                return;
            }
            // 好友名片二维码: addfriends_账号
            String[] parts = scanResult.split("_");
            // A text such as addfriends_abc splits into [addfriends, abc] and opens abc's profile.
            // "addfriends" or "addfriends_" gives only one part, because split drops trailing
            // empty strings, so it goes to the result screen.
            if (scanResult.startsWith("addfriends") && parts.length > 1) {
                ToActivity.openFriendInfoSimple(this, parts[1], false);
            } else {
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("result", scanResult);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here matches registering only after the login check.
        if (instance == this) {
            instance = null;
            EventBus.getDefault().unregister(this);
        }
    }
}
