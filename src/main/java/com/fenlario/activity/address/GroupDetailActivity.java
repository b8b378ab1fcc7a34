/*
 * Shows the details of one chat group passed in by the launching intent: its name, an optional
 * description, start and end times formatted to the minute, and a comma-joined list of member
 * names. onCreate sets the layout, then initViews reads the group, wires the top bar and fills the
 * text views.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.entity.GroupMember;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.ccplus.R;

public class GroupDetailActivity extends BaseActivity {

    TextView nameText, introduceText, startTimeText, endTimeText, memberNameText;

    HttpApi httpApi;

    GroupInfo groupInfo;

    /**
     * Joins member names with commas and strips the one trailing comma: names A and B give "A,B,"
     * and then "A,B". An empty group gives an empty string, because the check only passes when a
     * comma ends the text.
     */
    private String getMemberNames(Group<GroupMember> groupMemberGroup) {
        StringBuilder builder = new StringBuilder();
        for (GroupMember member : groupMemberGroup) {
            builder.append(member.getName()).append(",");
        }

        if (builder.lastIndexOf(",") != -1 && builder.lastIndexOf(",") == builder.length() - 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void initViews() {
        httpApi = HttpApi.getInstance(this);

        // Expects a GroupInfo under the "info" extra; every text below is read from it.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("info");

        initTopBar();

        nameText = (TextView) findViewById(R.id.group_detail_name_tv);
        introduceText = (TextView) findViewById(R.id.group_detail_introduce_tv);
        startTimeText = (TextView) findViewById(R.id.group_detail_starttime_tv);
        endTimeText = (TextView) findViewById(R.id.group_detail_endtime_tv);
        memberNameText = (TextView) findViewById(R.id.group_member_name_tv);

        nameText.setText(groupInfo.getGroupName());
        // The description row is hidden rather than left blank when there is no description.
        if (!TextUtils.isEmpty(groupInfo.getGroupDescription())) {
            introduceText.setVisibility(View.VISIBLE);
            introduceText.setText(groupInfo.getGroupDescription());
        } else {
            introduceText.setVisibility(View.GONE);
        }
        String startTime = StringFormatters.toMinuteString(groupInfo.getGroupBeginTime());
        String endTime = StringFormatters.toMinuteString(groupInfo.getGroupInvalidTime());
        startTimeText.setText(getResources().getString(R.string.tip_group_starttime) + startTime);
        endTimeText.setText(getResources().getString(R.string.tip_group_endtime) + endTime);
        memberNameText.setText(getResources().getString(R.string.tip_group_member) + getMemberNames(groupInfo.getGroupMemberList()));
    }

    /**
     * Both the back button and the surrounding bar close the screen, so a tap anywhere on the bar
     * goes back.
     */
    protected void initTopBar() {
        Button backBtn = (Button) findViewById(R.id.iv_left);
        TextView titleText = (TextView) findViewById(R.id.header_title);
        LinearLayout topBar = (LinearLayout) findViewById(R.id.topbar_bar_back_ll);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(R.string.tip_detail_group);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views by id.
        setContentView(R.layout.group_detail_layout);
        initViews();
    }
}
