/*
 * Shows one member's profile and three tabs of that member's content. onCreate reads the member id
 * from the "id" extra. initViews then fills the widgets with placeholders from an empty Member,
 * builds the share, activity and library fragments for that id, and links the tab indicator and
 * the pager in both directions. The member record is looked up in the local database on the idle
 * executor. The handler then binds the first match on the main thread or, when nothing is found,
 * shows a prompt whose OK button closes the screen.
 */
package com.fenlario.activity.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.IndicatorView;
import com.fenlario.common.ui.widget.IndicatorView.SetOnTopChangeListener;
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends BaseActivity implements OnClickListener {
    private IndicatorView indicatorView;
    private ViewPager viewPager;
    private LinearLayout backLayout;
    private Button backButton;
    private ImageView photoView;
    private TextView nameView, positionView;
    private TextView employeeNoView, mobileView, telView, emailView;
    private String memberId;
    private PcHuodongTabFragment activityTabFragment;
    private PcShareTabFragment shareTabFragment;
    private PcLibraryTabFragment libraryTabFragment;
    private List<Member> members;
    /**
     * Pages in tab order: position i here is the page for indicator tab i.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Serves the prebuilt fragments from the list, so the page count is the list size, three once
     * initViews has run.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Null and empty both count as missing, so a null job shows "暂无".
     */
    private String textOrPlaceholder(String text) {
        return TextUtils.isEmpty(text) ? "暂无" : text;
    }

    /**
     * The photo loads only when a photo URL is set and gets a rounded transform; each text field
     * falls back to the placeholder.
     */
    private void bindMember(final Member member) {
        if (member.getPhotoUrl() != null) {
            Picasso.with(PersonalCenterActivity.this)
                    .load(Global.getBaseFileServer() + member.getPhotoUrl())
                    .transform(TransformPicasso.roundedTransform(150)).centerCrop().fit().into(photoView);
        }
        nameView.setText(textOrPlaceholder(member.getName()));
        positionView.setText(textOrPlaceholder(member.getJob()));
        employeeNoView.setText(textOrPlaceholder(member.getEmployeeNo()));
        mobileView.setText(textOrPlaceholder(member.getMobilePhone()));
        telView.setText(textOrPlaceholder(member.getZongjiTelNo()));
        emailView.setText(textOrPlaceholder(member.getMemberEmail()));

        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enlarged image uses the same base file server plus photo URL as the
                // thumbnail.
                ToActivity.openBigImage(PersonalCenterActivity.this,
                        Uri.parse(Global.getBaseFileServer() + member.getPhotoUrl()));
            }
        });
    }

    /**
     * Bound to the main thread when the activity is constructed, so it can write into the views
     * after the background query; the message code is not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null list from a failed query and an empty list both lead to the dialog, while a
            // non-empty list whose first entry is null changes nothing.
            if (members != null && members.size() > 0) {
                if (members.get(0) != null) {
                    bindMember(members.get(0));
                }
            } else {
                new AlertDialog.Builder(
                        PersonalCenterActivity.this)
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.update_info_tip)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        PersonalCenterActivity.this
                                                .finish();

                                    }
                                }).create().show();

            }
        }
    };

    /**
     * Runs on a background thread. It returns the members whose _id equals the given id, ordered
     * by orderIndex ascending, or null if the DAO lookup or the query throws.
     */
    private List<Member> queryMembers(String id) {
        try {
            Dao<Member, String> dialogueDao = DBHelper.getInstance().getDao(
                    Member.class);
            QueryBuilder<Member, String> dialogueBuilder = dialogueDao.queryBuilder();
            Where<Member, String> where = dialogueBuilder.where().eq("_id", id);
            dialogueBuilder.orderBy("orderIndex", true);// 升序
            return where.query();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private void initViews() {
        indicatorView = (IndicatorView) findViewById(R.id.p_c_indcator_view);
        viewPager = (ViewPager) findViewById(R.id.p_c_vp);
        backLayout = (LinearLayout) findViewById(R.id.p_c_back_ll);
        backButton = (Button) findViewById(R.id.p_c_back_btn);
        photoView = (ImageView) findViewById(R.id.p_c_photo_iv);
        nameView = (TextView) findViewById(R.id.p_c_name_tv);
        positionView = (TextView) findViewById(R.id.p_c_position_tv);
        employeeNoView = (TextView) findViewById(R.id.p_c_emloyeeNo_tv);
        mobileView = (TextView) findViewById(R.id.p_c_mobile_tv);
        telView = (TextView) findViewById(R.id.p_c_tele_tv);
        emailView = (TextView) findViewById(R.id.p_c_email_tv);

        // An empty Member shows the placeholder in every text field until the database result
        // arrives.
        bindMember(new Member());

        // Tab order must match the order the fragments are added below, since the tab index is
        // used directly as the pager position.
        indicatorView.addTabByResId(R.string.share);
        indicatorView.addTabByResId(R.string.tip_huodong_list);
        indicatorView.addTabByResId(R.string.knowlege_library);

        // Each tab fragment gets the same member id in its arguments.
        activityTabFragment = PcHuodongTabFragment.newInstance(memberId);
        shareTabFragment = PcShareTabFragment.newInstance(memberId);
        libraryTabFragment = PcLibraryTabFragment.newInstance(memberId);

        fragments.add(shareTabFragment);
        fragments.add(activityTabFragment);
        fragments.add(libraryTabFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        // Tab taps move the pager and page changes move the indicator, which keeps the two in
        // step.
        indicatorView.setOnTopChangeListener(new SetOnTopChangeListener() {

            @Override
            public void onTabChanged(TextView textView, int index) {
                viewPager.setCurrentItem(index);
            }
        });

        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                indicatorView.setCurrentItem(index);
            }
        });

        TApplication.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // members is written on the executor thread and read by the handler after this
                // message arrives.
                members = queryMembers(memberId);
                handler.sendEmptyMessage(0);
            }
        });

    }

    private void setListeners() {
        backLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the back area and the back button close the screen.
        switch (v.getId()) {
            case R.id.p_c_back_ll:
            case R.id.p_c_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_layout);

        // Must be read before initViews, which passes it to the fragments and to the query.
        memberId = getIntent().getStringExtra("id");

        initViews();
        setListeners();
    }
}
