/*
 * Composes and submits one post from the editor inherited from BaseReleaseActivity, in a mode
 * taken from the launching intent. Mode 0 sends content with group and visibility settings. Modes
 * 1, 3 and 4 send content under discussId and parentId, and mode 2 sends event fields such as
 * type, title, address and start and end times. onCreate reads the extras and initViews hides the
 * fields a mode does not use. submit validates through checkInput, strips @names from the text and
 * posts on the executor. handleShareResult then runs on that worker thread, records uploaded image
 * paths in a static map, sets the activity result and finishes.
 */
package com.fenlario.activity.topic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.model.address.Member;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicReleaseActivity extends BaseReleaseActivity implements View.OnClickListener {

    /**
     * Lists of image paths keyed by discussion or item id, shared by every instance. It is created
     * on the first call to notifyMediaScanner, and this class reaches it only through that method.
     */
    private static Map<String, List<String>> uploadedImageCache;
    private String discussId = "0";
    private String parentId = "0";
    private String atMember = "";
    private String atOrganization = "";
    /**
     * Set while a submission is in flight, so a repeated submit returns at once. It is cleared on
     * failed validation and after the request finishes.
     */
    private boolean submitting;
    /**
     * Mentions parsed from the text at submit time, attached to the entity handed back to the
     * caller.
     */
    private Group<ForwardMember> forwardMembers2;
    private String replyMember;
    /**
     * Picks the posted fields, the target URL, the visible views and the result type. It comes
     * from the intent extra mode, default 0.
     */
    private int mode;
    private int topicTypeId;
    private ProgressDialog progressDialog;
    private String topicId;

    /**
     * Builds one file entry per uploaded path. For "/up/a/b.jpg" the type is ".jpg", the name
     * "b.jpg", the folder "/up/a/" and the short path "/up/a/scaleb.jpg". A path with no "." makes
     * substring throw, and a path with no "/" gives an empty folder. Null imgs yields an empty
     * group.
     */
    private Group<SnsFileItem> buildFileItems(List<String> imgs) {
        List files = new ArrayList();
        Group<SnsFileItem> group = new Group<SnsFileItem>();
        for (final ImageInfo item : imageGridView.getImageList()) {
            files.add(GridViewHelper.buildServerPath(item.getNewPath(), item._data));
        }
        if (imgs != null) {
            for (String item : imgs) {
                String suffix = item.substring(item.lastIndexOf("."));
                String filename = item.substring(item.lastIndexOf("/") + 1);
                String folder = item.substring(0, item.lastIndexOf("/") + 1);
                String shotPath = folder + "scale" + filename;
                SnsFileItem snsFile = new SnsFileItem();
                ServerFile f = new ServerFile();
                f.setFileType(suffix);
                f.setOriginalFileName(filename);
                f.setShortpath(shotPath);
                f.setFilePath(item);

                snsFile.setSnsServerFile(f);
                group.add(snsFile);
            }
        }
        return group;
    }

    /**
     * Adds the fields of the given mode, then, for every mode, the mobile type, the comma-joined
     * ids from buildAtStrings and the attachment paths. An unknown mode sends only these shared
     * fields.
     */
    private FormEncodingBuilder buildFormParams(int mode, final String content) {
        FormEncodingBuilder pc = new FormEncodingBuilder();
        if (mode == 0) {
            pc.add("content", content);
            pc.add("groupIds", visualUserGroupIds);
            pc.add("visible", String.valueOf(visualType));
        } else if (mode == 1 || mode == 3 || mode == 4) {
            pc.add("discussId", discussId);
            pc.add("content", content);
            pc.add("parentId", "" + parentId);
        } else if (mode == 2) {
            StringBuilder sb = new StringBuilder();
            pc.add("activityType", huodongTypeResultText.getText().toString());
            pc.add("activityTitle", topicTitleText.getText().toString());
            pc.add("content", content);
            pc.add("address", addressEdit.getText().toString());
            pc.add("startTime", startTimeText.getText().toString());
            pc.add("endTime", endTimeText.getText().toString());
        }
        pc.add("mobileType", "Android");
        pc.add("atMember", atMember);
        pc.add("atOrganization", atOrganization);
        pc.add("attachmentFile", GridViewHelper.joinImagePaths(imageGridView));

        return pc;
    }

    /**
     * Success needs a result field of "success". Upload paths are fetched only when the grid holds
     * more than one entry, since the validators treat a size of 1 as no picture chosen. They are
     * stored under the discussion id for modes 0 and 2 and under the item id otherwise.
     */
    private void handleShareResult(ResultShare shareResult, String uuid) {
        List<String> imgs = null;
        if (shareResult != null && "success".equals(shareResult.getResult())) {
            if (imageGridView.getImageList().size() > 1) {
                imgs = imageGridView.getUploadPaths(UpPicType.share, shareResult.getDiscuss().getDscsItemId());
                if (mode == 0 || mode == 2) {
                    notifyMediaScanner().put(shareResult.getDiscuss().getDiscussionId(), imgs);
                } else {
                    notifyMediaScanner().put(shareResult.getDiscuss().getDscsItemId(), imgs);
                }
            }
            try {
                // This pause also delays the clearing of submitting and the closing of the
                // progress dialog, since submit does both only after this method returns.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Mode 0 returns a TopicEntity, modes 1 and 4 a SnsItem, and mode 2 only RESULT_OK.
            // Mode 3 sets no result before finishing.
            if (mode == 0) {
                setTopicResult(shareResult, imgs);
            } else if (mode == 1 || mode == 4) {
                setSnsItemResult(shareResult, imgs);
            } else if (mode == 2) {
                setResult(RESULT_OK);
            } else if (mode == 3) {
            }
            finish();
        } else {
            // Toasts must run on the UI thread. Text longer than 500 characters, e.g. 501, gets
            // the over-length message. Anything else, empty text included, gets the generic
            // failure message.
            final String content = contentEditText.getText().toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(content) || content.length() <= 500) {
                        T.showLong(TopicReleaseActivity.this, R.string.fail_release);
                    } else {
                        T.showLong(TopicReleaseActivity.this, R.string.over_words_release);
                    }
                }
            });
        }
    }

    /**
     * Builds the new topic from the discussion the server returned and the current member, with
     * zero likes and replies and ifCol "N". Both result builders use the extra key topic.
     */
    private void setTopicResult(ResultShare shareResult, List<String> imgs) {
        TopicEntity topic = new TopicEntity();
        Member member = Global.getCurrentMember();
        ReleaseEntity discuss = shareResult.getDiscuss();
        topic.setId(String.valueOf(discuss.getDiscussionId()));
        topic.setTopicId(discuss.getTopicId());
        topic.setDiscussionId(discuss.getDiscussionId());
        topic.setCreatedAt(discuss.getTime());
        topic.setContent(discuss.getContent());
        topic.setPushTypeName(getResources().getString(R.string.from_of_android));
        topic.setGoodCount(0);
        topic.setReplCount(0);
        topic.setIfCol("N");
        topic.setCreateMbrId(member.getId());
        topic.setUserName(member.getName());
        topic.setIconUrl(member.getPhotoUrl());
        topic.setSnsDscsFwdMbr(forwardMembers2);
        Group<SnsFileItem> files = buildFileItems(imgs);
        topic.setSnsItemFiles(files);
        Intent intent = new Intent();
        intent.putExtra("topic", topic);
        setResult(RESULT_OK, intent);
    }

    /**
     * Uses the item id as id and replyMember as the parent name, where setTopicResult uses the
     * discussion id.
     */
    private void setSnsItemResult(ResultShare shareResult, List<String> imgs) {
        SnsItem snsItem = new SnsItem();
        Member member = Global.getCurrentMember();
        ReleaseEntity discuss = shareResult.getDiscuss();
        snsItem.setId(String.valueOf(discuss.getDscsItemId()));
        snsItem.setDiscussionId(discuss.getDiscussionId());
        snsItem.setCreateTime(discuss.getTime());
        snsItem.setParentMemName(replyMember);
        snsItem.setContent(discuss.getContent());
        snsItem.setPushFrom(getResources().getString(R.string.from_of_android));
        snsItem.setCreateMbrId(member.getId());
        snsItem.setCreateMbrName(member.getName());
        snsItem.setIconUrl(member.getPhotoUrl());
        Group<SnsFileItem> files = buildFileItems(imgs);
        snsItem.setSnsItemFiles(files);
        snsItem.setSnsDscsFwdMbr(forwardMembers2);
        Intent intent = new Intent();
        intent.putExtra("topic", snsItem);
        setResult(RESULT_OK, intent);
    }

    /**
     * Returns the shared image path map, creating it on first use.
     */
    public static Map<String, List<String>> notifyMediaScanner() {
        if (uploadedImageCache == null) {
            uploadedImageCache = new HashMap<String, List<String>>();
        }
        return uploadedImageCache;
    }

    /**
     * Fetches the event type list on the executor. The JSON is stored through Global only when the
     * body is non-null and contains selectBoxVoList; otherwise nothing happens.
     */
    private void loadHuodongTypesFromServer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
                String json = httpApi.doGetRequest(HttpParameters.getApiUrl("/sys/dict/getSelectBoxList.json?categoryType=sns_activity_type"), String.class, false, true);
                if (json != null && json.contains("selectBoxVoList")) {
                    Global.setHuodongType(TopicReleaseActivity.this, json);
                }
            }
        });
    }

    /**
     * Joins memberIds and groupIds into comma lists for atMember and atOrganization, e.g. ids 12
     * and 7 give "12,7". Empty lists give empty strings.
     */
    private void buildAtStrings() {
        StringBuilder memberBuilder = new StringBuilder();
        StringBuilder orgBuilder = new StringBuilder();

        for (String id : memberIds) {
            if (memberBuilder.length() > 0) {
                memberBuilder.append(",");
            }
            memberBuilder.append(id);
        }
        for (String id : groupIds) {
            if (orgBuilder.length() > 0) {
                orgBuilder.append(",");
            }
            orgBuilder.append(id);
        }
        atMember = memberBuilder.toString();
        atOrganization = orgBuilder.toString();
    }

    /**
     * Unknown modes give an empty URL, but checkInput already returns false for them, so submit
     * stops first.
     */
    private String getSubmitUrl() {
        String submitUrl = "";
        if (mode == 0) {
            submitUrl = HttpParameters.getSaveShareSnsUrl();
            Log.w("LAG", "HttpParameters.publishShare2()" + submitUrl);
        } else if (mode == 1 || mode == 3 || mode == 4) {
            submitUrl = HttpParameters.getSaveDiscussReplyPath();
        } else if (mode == 2) {
            submitUrl = HttpParameters.getSaveActivityUrl();
        }
        return submitUrl;
    }

    /**
     * Needs text or at least one picture: empty text with a grid of size 1 is rejected.
     */
    private boolean validateTopicContent() {
        boolean v = true;
        if (TextUtils.isEmpty(contentEditText.getText().toString()) && imageGridView.getImageList().size() == 1) {
            T.showShort(this, R.string.error_content_pic);
            v = false;
        }
        return v;
    }

    /**
     * Applies the same text-or-picture rule for modes 1, 3 and 4.
     */
    private boolean validateReplyContent() {
        boolean v = true;
        if (TextUtils.isEmpty(contentEditText.getText().toString()) && imageGridView.getImageList().size() == 1) {
            T.showShort(this, R.string.error_content_pic);
            v = false;
        }
        return v;
    }

    /**
     * Checks, in order, the type, title, address, text-or-picture, both times and then their
     * order, and shows only the first failing message. After parseMinuteMillis the start must be
     * strictly before the end, so equal times fail.
     */
    private boolean validateActivityFields() {
        boolean v = false;
        if (TextUtils.isEmpty(huodongTypeResultText.getText().toString())) {
            T.showShort(this, R.string.error_huodong_type);
        } else if (TextUtils.isEmpty(topicTitleText.getText().toString())) {
            T.showShort(this, R.string.error_huodong_title);
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            T.showShort(this, R.string.error_huodong_address);
        } else if (TextUtils.isEmpty(contentEditText.getText().toString()) && imageGridView.getImageList().size() == 1) {
            T.showShort(this, R.string.error_content_pic);
        } else if (TextUtils.isEmpty(startTimeText.getText().toString())
                || TextUtils.isEmpty(endTimeText.getText().toString())) {
            T.showShort(this, R.string.error_select_time);
        } else {
            String sTime = startTimeText.getText().toString();
            String eTime = endTimeText.getText().toString();
            if (StringFormatters.parseMinuteMillis(sTime) >= StringFormatters.parseMinuteMillis(eTime)) {
                T.showShort(this, R.string.error_select_end_time);
            } else {
                v = true;
            }
        }
        return v;
    }

    @Override
    protected boolean checkInput() {
        if (mode == 0) {
            return validateTopicContent();
        }
        if ((mode == 1) || (mode == 3) || (mode == 4)) {
            return validateReplyContent();
        }
        if (mode == 2) {
            return validateActivityFields();
        }
        return false;
    }

    @Override
    protected void submit() {
        if (submitting) {
            return;
        }
        submitting = true;
        hideKeyboard();
        if (!checkInput()) {
            submitting = false;
            return;
        }
        TopicEntity entity = TopicParserUtil.parseTopicContent(contentEditText.getText().toString());
        String content = entity.getContent() == null ? "" : entity.getContent();
        forwardMembers2 = entity.getSnsDscsFwdMbr();

        // atMember and atOrganization must be filled before buildFormParams reads them on the
        // worker.
        buildAtStrings();
        final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        progressDialog = createProgressDialog();
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String content1 = content;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                String uuid = new Date().getTime() + "";
                FormEncodingBuilder pc = buildFormParams(mode, content1);
                ResultShare resultShare = httpApi.doPostRequest(getSubmitUrl(), pc, ResultShare.class, false, false);
                Log.w("LAG", "HttpParameters.publishShare2(re)" + resultShare);
                handleShareResult(resultShare, uuid);
                submitting = false;
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (mode == 0) {
            setTitleRes(R.string.tip_release_share);
            huodongTypeLayout.setVisibility(View.GONE);
            topicTitleText.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            releaseLine4.setVisibility(View.GONE);
            releaseLine5.setVisibility(View.GONE);
            releaseLine6.setVisibility(View.GONE);
            releaseLine8.setVisibility(View.GONE);
            releaseLine9.setVisibility(View.GONE);
            releaseLine10.setVisibility(View.GONE);
            releaseLine11.setVisibility(View.GONE);
            releaseLine13.setVisibility(View.GONE);
            aboveGridLine.setVisibility(View.GONE);
            contentEditText.requestFocus();
        } else if (mode == 1 || mode == 3 || mode == 4) {
            if (mode == 1) {
                setTitleRes(R.string.reply_tip);
            } else {
                setTitleRes(R.string.timeline_comment);
            }
            if (!TextUtils.isEmpty(replyMember)) {
                contentEditText.setHint(getResources().getString(R.string.reply_tip) + replyMember);
            }
            huodongTypeLayout.setVisibility(View.GONE);
            topicTitleText.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
            visualTypeLayout.setVisibility(View.GONE);
            visualStartLine.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            releaseLine4.setVisibility(View.GONE);
            releaseLine5.setVisibility(View.GONE);
            releaseLine6.setVisibility(View.GONE);
            releaseLine8.setVisibility(View.GONE);
            releaseLine9.setVisibility(View.GONE);
            releaseLine10.setVisibility(View.GONE);
            releaseLine11.setVisibility(View.GONE);
            releaseLine13.setVisibility(View.GONE);
            aboveGridLine.setVisibility(View.VISIBLE);
            contentEditText.requestFocus();
        } else if (mode == 2) {
            releaseLine7.setVisibility(View.GONE);
            visualTypeLayout.setVisibility(View.GONE);
            visualStartLine.setVisibility(View.GONE);
            aboveGridLine.setVisibility(View.GONE);
            topicTitleText.requestFocus();
            setTitleRes(R.string.tip_huodong_send);
            topicTitleText.setHint(R.string.hint_huodong_title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 0);
        discussId = intent.getStringExtra("discussId");
        parentId = intent.getStringExtra("parentId");
        topicTypeId = intent.getIntExtra("topicTypeId", 0);
        topicId = intent.getStringExtra("topicId");
        replyMember = intent.getStringExtra("replyMbr");

        // Only mode 2 uses the event type list, so only it starts the fetch.
        if (mode == 2) {
            loadHuodongTypesFromServer();
        }
        super.onCreate(savedInstanceState);
    }
}
