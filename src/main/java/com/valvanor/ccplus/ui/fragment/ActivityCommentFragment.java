/*
 * Previews an activity's comments and joined members, each capped at five rows, with links to the
 * full lists. onCreateView injects the views and reads the activity id, then setupViews builds
 * both adapters and starts the two independent fetches; each callback renders only if the response
 * succeeded and the fragment is still added. Clicks ask the hosting ActivityDetail3Activity to
 * open comments, or start AllJoinedAcActivity with the activity id.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityCommentResp;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.activitx.AllJoinedAcActivity;
import com.valvanor.ccplus.ui.adapter.ActivityDetailAdapter;
import com.valvanor.ccplus.ui.adapter.JoinListAdapter;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ActivityCommentFragment extends BaseFragment {

    /**
     * The id is stored under "serializable_data", the key onCreateView reads and handleClick
     * forwards to AllJoinedAcActivity.
     */
    public static ActivityCommentFragment newInstance(String activityId) {
        Bundle b = new Bundle();
        b.putString("serializable_data", activityId);
        ActivityCommentFragment fg = new ActivityCommentFragment();
        fg.setArguments(b);
        return fg;
    }

    NoScrollListView commentList;
    NoScrollListView peopleList;

    TextView viewAllComments;

    TextView viewAllPeople;

    LinearLayout viewAllCommentLayout;

    LinearLayout viewAllPeopleLayout;
    TextView joinCountTv;
    LinearLayout joinLayout;
    TextView noCommentTip;

    private String activityId;
    private ActivityDetailAdapter commentAdapter;
    private JoinListAdapter joinAdapter;

    /**
     * Chooses one of three states by list size: empty shows the no-comment tip, 1 to 5 shows all
     * with no view-all row, more than 5 shows the first five plus a view-all row. A null list
     * leaves the views untouched.
     */
    private void showComments(ActivityCommentResp commentResp) {
        if (commentResp.list != null) {
            commentAdapter.setPhotoBaseUrl(commentResp.filePreviewUrl);
            if (commentResp.list.size() == 0) {
                noCommentTip.setVisibility(View.VISIBLE);

            }
            if (commentResp.list.size() > 0 && 5 >= commentResp.list.size()) {
                viewAllCommentLayout.setVisibility(View.GONE);
                noCommentTip.setVisibility(View.GONE);
                commentAdapter.setItems3(commentResp.list);
            }
            // With 8 comments received and totalRecords 23, rows 0 to 4 are shown and the label
            // reads 23, the server total rather than the 8 received.
            if (5 < commentResp.list.size()) {
                viewAllCommentLayout.setVisibility(View.VISIBLE);
                noCommentTip.setVisibility(View.GONE);
                viewAllComments.setText(String.format(getString(R.string.view_all_comments),
                        String.valueOf(commentResp.totalRecords)));
                List<TopicComment> list = new ArrayList<TopicComment>();
                for (int i = 0; i < 5; i++) {
                    list.add(commentResp.list.get(i));
                }
                commentAdapter.setItems3(list);
            }

        }
    }

    /**
     * Same five-row cap as comments, but both labels use the list size, and an empty list changes
     * nothing, leaving the join header as the layout has it.
     */
    private void showMembers(ActivityMembers members) {
        if (members.list != null) {
            joinAdapter.setBaseUrl(members.filePreviewUrl);
            if (members.list.size() > 0 && 5 >= members.list.size()) {
                viewAllPeopleLayout.setVisibility(View.GONE);
                joinLayout.setVisibility(View.VISIBLE);
                joinCountTv.setText(members.list.size() + getString(R.string.persons));
                joinAdapter.setItems3(members.list);
            }
            // With 12 members the header reads 12 plus the persons suffix, the view-all label also
            // reads 12, and only members 0 to 4 are listed.
            if (5 < members.list.size()) {
                joinLayout.setVisibility(View.VISIBLE);
                joinCountTv.setText(members.list.size() + getString(R.string.persons));
                viewAllPeopleLayout.setVisibility(View.VISIBLE);
                viewAllPeople.setText(String.format(getString(R.string.view_all_person),
                        String.valueOf(members.list.size())));
                List<TopicUser> list = new ArrayList<TopicUser>();
                for (int i = 0; i < 5; i++) {
                    list.add(members.list.get(i));
                }
                joinAdapter.setItems3(list);
            }
        }
    }

    /**
     * Both adapters must exist before the loads start, since the callbacks write into them;
     * activityId is read before this runs.
     */
    private void setupViews() {
        commentAdapter = new ActivityDetailAdapter(getActivity());
        commentAdapter.setActivityId(activityId);
        commentList.setAdapter(commentAdapter);
        joinAdapter = new JoinListAdapter(getActivity());
        peopleList.setAdapter(joinAdapter);
        loadComments();
        loadMembers();

    }

    public void loadComments() {
        // Only page 1 is requested, with a null second argument; that first page is all the
        // preview needs.
        DataApi.fetchActivityComments(activityId, null, 1, new Callback<ActivityCommentResp>() {

            @Override
            public void onFailure(HttpError error) {
                Timber.e(error.getMessage());
                ToastUtil.showToastById(R.string.get_failed_please_check);
            }

            @Override
            public void onSuccess(ActivityCommentResp commentResp, Response response) {
                // isAdded guards against a response that arrives after the fragment is detached,
                // when getString would fail.
                if (commentResp != null && commentResp.result && isAdded()) {
                    showComments(commentResp);
                }
            }
        });
    }

    /**
     * The cast means the comment branches only work inside ActivityDetail3Activity; the null
     * checks cover a detached fragment. The two comment cases differ only in the first flag given
     * to openComment.
     */
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.ac_detail_view_all_comment: {
                ActivityDetail3Activity aty = (ActivityDetail3Activity) getActivity();
                if (aty != null) {
                    aty.openComment(false, null);
                }
            }
            break;
            case R.id.no_comment_tip: {
                ActivityDetail3Activity aty = (ActivityDetail3Activity) getActivity();
                if (aty != null) {
                    aty.openComment(true, null);
                }
            }
            break;
            case R.id.ac_detail_view_all_people_ll:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), AllJoinedAcActivity.class);
                    intent.putExtra("serializable_data", activityId);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    public void loadMembers() {
        DataApi.fetchActivityMembers(activityId, new Callback<ActivityMembers>() {
            @Override
            public void onFailure(HttpError error) {

            }

            @Override
            public void onSuccess(ActivityMembers activityMembers, Response response) {
                if (activityMembers != null && activityMembers.result && isAdded()) {
                    showMembers(activityMembers);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ac_comments, container, false);
        ButterKnife.inject(this, contentView);
        Bundle args = getArguments();
        // Missing arguments leave activityId null, and that null is passed on to the adapter and
        // both requests.
        activityId = args != null ? args.getString("serializable_data") : null;
        setupViews();
        return contentView;
    }

}
