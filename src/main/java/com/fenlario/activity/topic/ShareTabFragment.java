/*
 * Hosts the four timeline pages in a ViewPager under a title bar, and the tapped title opens a
 * dropdown popup for choosing a page. selectedTab is kept in step both by popup clicks and by
 * swipes, and updateTabSelection mirrors it in the title text and in which popup item is selected.
 * The static current field is set in onCreateView so that pages can show and dismiss this
 * fragment's loading dialog. Activity results arrive through onTabActivityResult: this fragment
 * handles them first (switching to the "my" page after a release) and then forwards them to every
 * page.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.ccplus.R;

import java.util.ArrayList;

public class ShareTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener {
    /**
     * Holds the most recently created instance; pages call showLoading and reload on it.
     */
    public static ShareTabFragment current;
    /**
     * The pages also compare these values against resultCode, not only against requestCode.
     */
    public final static int DETAIL_TOPIC_REQUEST = 2;
    public final static int DELETE_TOPIC_REQUEST = 1;
    public ViewPager viewPager;
    MyPagerAdapter pagerAdapter;
    private View rootView;
    private int screenWidth;
    private TitleBar titleBar;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView titleText;
    private ImageView arrowImage;
    /**
     * Ranges over 0 to 3 and matches both the pager positions and ShareSubFragment.tabTypes.
     */
    protected int selectedTab;

    /**
     * The view ids map to page indexes in tabTypes order. A click from any other id keeps the
     * previous selection but still moves the pager and dismisses the popup.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.share_popup_all) {
                ShareTabFragment.this.selectedTab = 0;
            } else if (id == R.id.share_popup_hot) {
                ShareTabFragment.this.selectedTab = 1;
            } else if (id == R.id.share_popup_i) {
                ShareTabFragment.this.selectedTab = 2;
            } else if (id == R.id.share_popup_group) {
                ShareTabFragment.this.selectedTab = 3;
            }
            viewPager.setCurrentItem(ShareTabFragment.this.selectedTab);
            if (popupWindow.isShowing()) {
                // Dismissing the popup also fires its OnDismissListener, which turns the arrow
                // back down.
                popupWindow.dismiss();
            }
            updateTabSelection();
        }
    };
    /**
     * The popup is 180 dp wide. Being focusable and touchable outside, together with a background
     * drawable, lets a tap outside close it. The first item is marked selected to match page 0.
     */
    private void createPopup(LayoutInflater inflater) {
        popupView = inflater.inflate(R.layout.share_popup_tab, null, true);
        popupWindow = new PopupWindow(popupView, ContextUtil.dip2px(getActivity(), 180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
            }
        });
        popupView.findViewById(R.id.share_popup_all).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.share_popup_i).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.share_popup_hot).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.share_popup_group).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.share_popup_all).setSelected(true);
    }

    /**
     * Centres the popup on the screen when the anchor starts at the left edge. For example, on a
     * 1080 px screen with a 540 px popup, offsetX = -270 + 540 = 270, so the popup spans 270 to
     * 810. It is drawn 6 px below the anchor.
     */
    private void showPopup(View parent) {
        int offsetX = -popupWindow.getWidth() / 2 + screenWidth / 2;
        popupWindow.showAsDropDown(parent, offsetX, 6);
    }

    private void setupPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.tabTypes[0]));
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.tabTypes[1]));
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.tabTypes[2]));
        pagerAdapter.addFragment(ShareSubFragment.newInstance(ShareSubFragment.tabTypes[3]));
        // A limit of 3 keeps all four pages alive, so each page keeps its list and can handle
        // forwarded results.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupTitleBar() {
        titleBar = (TitleBar) rootView.findViewById(R.id.bar);
        LinearLayout titleLl = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();
        arrowImage = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        arrowImage.setVisibility(View.VISIBLE);
        // The popup is shown first; the arrow then points up only if the popup actually opened.
        titleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(titleBar);
                if (popupWindow.isShowing()) {
                    arrowImage.setImageResource(R.drawable.ic_arrow_white_up);
                } else {
                    arrowImage.setImageResource(R.drawable.ic_arrow_white_down);
                }
            }
        });
        TextView rightBtn = titleBar.getRightBtn();
        titleBar.setTextVieDrawableRight(getActivity(), rightBtn, R.drawable.share_release_selector);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopicReleaseActivity.class);
                intent.putExtra("mode", 0);
                // Reuses DETAIL_TOPIC_REQUEST. A successful release then switches to the "my" tab,
                // and that tab inserts the topic. Started from the host activity, which hands the
                // result on to this fragment and its pages.
                getActivity().startActivityForResult(intent, DETAIL_TOPIC_REQUEST);
            }
        });
    }

    /**
     * Sets the title and marks exactly one popup item as selected; a value outside 0 to 3 changes
     * nothing.
     */
    private void updateTabSelection() {
        switch (selectedTab) {
            case 0:
                titleText.setText(R.string.tip_all_share);
                popupView.findViewById(R.id.share_popup_i).setSelected(false);
                popupView.findViewById(R.id.share_popup_group).setSelected(false);
                popupView.findViewById(R.id.share_popup_hot).setSelected(false);
                popupView.findViewById(R.id.share_popup_all).setSelected(true);
                break;
            case 1:
                titleText.setText(R.string.tip_hot_share);
                popupView.findViewById(R.id.share_popup_i).setSelected(false);
                popupView.findViewById(R.id.share_popup_all).setSelected(false);
                popupView.findViewById(R.id.share_popup_group).setSelected(false);
                popupView.findViewById(R.id.share_popup_hot).setSelected(true);
                break;
            case 2:
                titleText.setText(R.string.tip_i_release);
                popupView.findViewById(R.id.share_popup_group).setSelected(false);
                popupView.findViewById(R.id.share_popup_hot).setSelected(false);
                popupView.findViewById(R.id.share_popup_all).setSelected(false);
                popupView.findViewById(R.id.share_popup_i).setSelected(true);
                break;
            case 3:
                titleText.setText(R.string.tip_group_share);
                popupView.findViewById(R.id.share_popup_group).setSelected(true);
                popupView.findViewById(R.id.share_popup_hot).setSelected(false);
                popupView.findViewById(R.id.share_popup_all).setSelected(false);
                popupView.findViewById(R.id.share_popup_i).setSelected(false);
                break;
        }
    }

    /**
     * Handles the result here first, which may switch pages, and then passes it to all four pages;
     * each page applies its own checks on the codes.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null && pagerAdapter.fragments.size() > 0) {
            for (ShareSubFragment fragment : pagerAdapter.fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void showLoading() {
        showLoadingDialog(R.string.loading);
    }

    /**
     * Called by pages after message 1 has been handled, and only hides the loading dialog.
     */
    public void reload() {
        dismissLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned topic moves the pager to the "my" page; a missing topic leaves the pager
        // where it is.
        if (resultCode == Activity.RESULT_OK && requestCode == DETAIL_TOPIC_REQUEST) {
            TopicEntity topic = (TopicEntity) data.getSerializableExtra("topic");
            if (topic == null) {
                return;
            }
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // current is set before the pages are created, so they can already reach this fragment.
        // The popup is created last, because its dismiss listener and the selection updates use
        // views that were set up earlier.
        current = this;
        rootView = inflater.inflate(R.layout.share_tab, container, false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setupPager();
        setupTitleBar();
        createPopup(inflater);
        return rootView;
    }

    /**
     * Backed by a list filled once in setupPager, so getItem returns the same instance for a
     * position each time it is called.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<ShareSubFragment> fragments = new ArrayList<ShareSubFragment>();
        private ShareSubFragment currentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int postion) {
            return fragments.get(postion);
        }

        public void addFragment(ShareSubFragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (ShareSubFragment) object;
        }
    }
}
