/*
 * Shows the detail of one topic (a share, a notice or an activity, chosen by the "topic_type"
 * extra) and lets the user like, favorite, join, comment on or delete it. loadDetail fetches the
 * topic on the inherited executor and posts message 3 to the handler, which binds it on the UI
 * thread. Item 0 of the topic's reply list carries the topic body (content, files, forwarded
 * members, source device) and is dropped from the reply list once bound. The like, favorite and
 * join buttons update the screen at once and then send a GET request on the executor. The favorite
 * and join results come back to the handler as toast messages 2 and 1. finish hands the updated
 * counts and flags back to the caller unless the topic was deleted.
 */
package com.fenlario.activity.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.commonadapter.ReplyAdapter2;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.GroupEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.ResultTopicDetail;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.SnsPraise;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.NetUtil;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * 帖子详情页面（分享、活动和官方公告）
 */

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
        FileLoader.OnLoadCompleteListener {

    protected static final String className = TopicDetailActivity.class.getSimpleName();
    private String topicId;
    private TopicEntity topic;
    private View headView;
    private LayoutInflater inflater;
    private ReplyAdapter2 replyAdapter;
    /**
     * Reply list shown under the header. After loading it is the same list object as the topic's
     * own item list, with the body item removed.
     */
    private Group<SnsItem> replies = new Group<>();
    /**
     * Read from the intent before any view setup, because the title bar, header and bottom bar all
     * branch on it. Values 1, 2 and 3 get the share, notice and activity title strings in
     * initTitleBar. Any other value, such as the default 0, matches no branch, and
     * bindBottomButtons then hides the bottom bar.
     */
    private int topicType;
    /**
     * "N" means not collected. Any other value is treated as collected by bindBottomButtons and
     * toggleFavorite.
     */
    private String isCollect;
    /**
     * Starts as the size of the loaded item list, including item 0. It is then adjusted by new
     * replies and by decreaseReplyCount, and written back to the topic in returnResult.
     */
    private int replyCount;
    /**
     * Starts as the number of praise entries. It is changed only after a like request succeeds,
     * and is returned to the caller in returnResult.
     */
    private int goodCount;

    private TitleBar titleBar;
    private TextView rightBtn;
    private View headPhotoLayout;
    private ImageView headIcon;
    private TextView noticeTitleTv;
    private TextView userNameTv;
    private TextView themeTv;
    private View addressLayout;
    private TextView addressTv;
    private TextView contentTv;
    private LinearLayout linkLayout;
    private GridView pictureGrid;
    private ListView attachList;
    private View timeLayout;
    private TextView timeTv;
    private TextView huodongTimeTv;
    private TextView shareTypeTv;
    private TextView pushFromTv;
    private View deleteLayout;
    private LinearLayout praiseLayout;
    private TextView praiseTv;
    private RelativeLayout applyLayout;
    private TextView applyTv;
    private View bottomLayout;

    // bottom
    private TextView favoriteTv;
    private ImageView favoriteIcon;
    private TextView likeTv;
    private ImageView likeIcon;

    private HttpFileLoader fileLoader;

    private List<String> fileExts;
    private List<String> picExts;
    /**
     * "Y" or "N". It is set from the loaded topic, where an empty value becomes "N", and flipped
     * only after a join request succeeds.
     */
    private String isJoin;
    /**
     * Activity state from the server. The value "E" hides the sign-up button in both
     * updateApplyState and bindBottomButtons.
     */
    private String activiState;
    private SnsItem newSns;
    private String userName;
    private String content;
    private Group<ForwardMember> forwardMembers;
    private ListView listView;
    /**
     * Set when the topic is deleted or turns out missing, so that finish skips returnResult and
     * does not overwrite the result set there.
     */
    private boolean deleted;
    private View headLine;
    private View collectLine;
    private View signLine;
    private View bottomLine;
    private TextView signTv;

    private View commentLayout;
    private View collectLayout;
    private View signLayout;
    private View praiseButtonLayout;
    /**
     * Member ids of everyone who praised the topic, filled by showPraises. bindBottomButtons
     * checks the current member against it to start the like button in its "cancel" state.
     */
    private List<String> praiseMemberIds = new ArrayList<String>();
    /**
     * Created on the activity's thread, so every message posted from executor tasks is handled on
     * the UI thread. Messages 1 and 2 carry a string resource id in arg1 for a short toast.
     * Message 3 means loadDetail has finished.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    // arg1 is a string resource id chosen in requestJoin or requestFavorite, not a
                    // count.
                    int str = msg.arg1;
                    T.showShort(TopicDetailActivity.this, str);
                    break;
                case 3:
                    // loadDetail leaves topic null when the request returns nothing, which leads
                    // to the else branch. That branch treats the topic as deleted and closes the
                    // screen.
                    if (topic != null) {
                        // bindTopic must run before the removal below, because it reads item 0 of
                        // this same list for the content, files, forward members and source
                        // device.
                        bindTopic(topic);
                        replies = topic.getSnsDscsItem();
                        if (replies.size() > 0) {
                            // Removing index 0 also changes the topic's own list, since replies is
                            // that list object. The body item is removed so that only real replies
                            // reach the adapter.
                            replies.remove(0);
                            replyAdapter.setGroup(replies);
                        }

                    } else {
                        T.showShort(TopicDetailActivity.this, R.string.data_has_delete);
                        deleted = true;
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * pics and pictures are filled in the same loop in showFiles, so the same index names the
     * thumbnail and the full picture of one image. position is the tapped grid cell.
     */
    private void openPhotoBrowser(int position, String[] pics, String[] pictures) {
        Intent intent = new Intent(this, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", pics);
        intent.putExtra("originals", pictures);
        startActivity(intent);
    }

    /**
     * Builds the displayed body text in three steps. Link cards are rendered into linkLayout
     * first, and the returned text is used for the next steps. Image tags are then turned into
     * smiley codes. Finally, buildReplyText builds the styled text using forwardMembers, which
     * bindTopic sets before calling this method.
     */
    private void setContentWithLinks(TextView tv, String content) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A null body is treated as empty text, so the parsers below always receive a string.
        String safeContent = (content == null) ? "" : content;

        // 移除旧卡片，避免重复叠加
        linkLayout.removeAllViews();

        // 渲染卡片
        safeContent = TopicParserUtil.renderLinkCards(this, linkLayout, R.drawable.url_img_default, safeContent);

        safeContent = SmileyAtReplyParser.convertImgTagsToCodes(safeContent);

        CharSequence display = SmileyAtReplyParser.buildReplyText(
                safeContent,
                forwardMembers,
                null,
                null
        );

        tv.setText(display);
        // The movement method is set again after setText so that link spans in the new text
        // respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 打开附件，未下载时先下载
     */
    private void openAttachment(Attach attach, View view) {
        // The progress bar's tag is used as the local path of the downloaded file. An empty,
        // missing or non-existent path sends the click to the download branch.
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
        Object tag = progressBar.getTag();
        if (tag != null && !"".equals(tag) && FileUtil.isFileExist((String) tag)) {
            AttachHelper.openFile(this, (String) tag);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The URL is the base file server followed by the attachment's relative URL. When
            // loading finishes, onLoadComplete hides this same bar and opens the path held in its
            // tag.
            fileLoader.load(Global.getBaseFileServer() + attach.attachUrl, progressBar);
        }
    }

    /**
     * 显示图片/附件
     */
    private void showFiles(Group<SnsFileItem> files) {
        // A null or empty file list falls through to the last else, which hides both the picture
        // grid and the attachment list.
        if (files != null && files.size() > 0) {
            StringBuilder attachFilePathBuilder = new StringBuilder();
            StringBuilder attachFileNameBuilder = new StringBuilder();
            StringBuilder picPathBuilder = new StringBuilder();
            StringBuilder picFilePathBuilder = new StringBuilder();
            // Files are sorted by their type. Types in the attachment list are checked first, so a
            // type listed in both arrays counts as an attachment. Items with an empty type, or a
            // type in neither list, are skipped.
            for (SnsFileItem item : files) {
                ServerFile serverFile = item.getSnsServerFile();
                String fileType = serverFile.getFileType();
                if (!TextUtils.isEmpty(fileType)) {
                    if (fileExts.contains(fileType)) {
                        attachFilePathBuilder.append(serverFile.getFilePath() + ",");
                        attachFileNameBuilder.append(serverFile.getOriginalFileName() + ",");
                    } else if (picExts.contains(fileType)) {
                        picPathBuilder.append(serverFile.getShortpath() + ",");
                        picFilePathBuilder.append(serverFile.getFilePath() + ",");
                    }
                }
            }

            final String attachFilePaths = attachFilePathBuilder.toString();
            String attachFileNames = attachFileNameBuilder.toString();
            if (TextUtils.isEmpty(attachFilePaths)) {
                attachList.setVisibility(View.GONE);
            } else {
                attachList.setVisibility(View.VISIBLE);
                // Each builder ends with a trailing comma, which is cut off here. For example,
                // "a.doc,b.pdf," becomes "a.doc,b.pdf" before it is split into attachments.
                String _attachFilePaths = attachFilePaths.substring(0, attachFilePaths.lastIndexOf(","));
                String _attachFileNames = attachFileNames.substring(0, attachFileNames.lastIndexOf(","));
                final Group<Attach> attaches = AttachHelper.toAttachGroup(_attachFilePaths, _attachFileNames);
                if (attaches.size() > 0) {
                    AttachAdapter _attachAdapter = new AttachAdapter(this);
                    attachList.setAdapter(_attachAdapter);
                    _attachAdapter.setGroup(attaches);
                    // The click listener looks up the attachment by list position, so the adapter
                    // must show the group in the same order.
                    attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                            Attach attach = attaches.get(position);
                            openAttachment(attach, view);
                        }
                    });
                }
            }

            String picPaths = picPathBuilder.toString();
            String picFilePaths = picFilePathBuilder.toString();
            // Visibility depends on the file-path string. Both picture builders grow together, so
            // either one is empty only when no picture was found.
            if (TextUtils.isEmpty(picFilePaths)) {
                pictureGrid.setVisibility(View.GONE);
            } else {
                pictureGrid.setVisibility(View.VISIBLE);
                // Example: short paths "s1,s2," and file paths "f1,f2," become "s1,s2" and
                // "f1,f2". These are expanded to full URLs for the thumbnails and originals.
                String _picPaths = picPaths.substring(0, picPaths.lastIndexOf(","));
                String _picFilePaths = picFilePaths.substring(0, picFilePaths.lastIndexOf(","));
                final String[] pics = PicHelper.toFullUrls(_picPaths);
                final String[] pictures = PicHelper.toFullUrls(_picFilePaths);
                if (pics.length > 0) {
                    PictureAdapter pictureAdapter = new PictureAdapter(this, R.drawable.thumble_default_photo, pics);
                    pictureGrid.setAdapter(pictureAdapter);
                    pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            openPhotoBrowser(position, pics, pictures);
                        }
                    });
                }
            }
        } else {
            pictureGrid.setVisibility(View.GONE);
            attachList.setVisibility(View.GONE);
        }
    }

    /**
     * 话题内容绑定
     */

    private void bindTopic(TopicEntity testHuodongEntity) {

        // activiState is stored before updateApplyState and bindBottomButtons run, because both
        // decide the sign-up button from it.
        activiState = testHuodongEntity.getActiviState();
        showIcon(testHuodongEntity);//查看网络头像
        userNameTv.setText(testHuodongEntity.getUserName());//查看网络用户名
        // Item 0 of the item list is the topic body. Every read from index 0 in this method needs
        // that list to be non-empty.
        pushFromTv.setText(testHuodongEntity.getSnsDscsItem().get(0).getPushFrom());//设置发表话题发表来自机型
        goodCount = testHuodongEntity.getSnsPraise().size();
        replyCount = testHuodongEntity.getSnsDscsItem().size();
        isCollect = testHuodongEntity.getIsCollect();
        // Must be set before setContentWithLinks below, which passes forwardMembers to the
        // reply-text builder.
        forwardMembers = testHuodongEntity.getSnsDscsItem().get(0).getSnsDscsFwdMbr();

        Group<SnsFileItem> files = testHuodongEntity.getSnsDscsItem().get(0).getSnsItemFiles();
        showFiles(files);//显示图片/附件
        showTime(testHuodongEntity);//显示时间
        showTitle(testHuodongEntity);//显示公告标题
        showTopicType(testHuodongEntity);//显示话题类型
        updateDeleteVisibility(testHuodongEntity);//设置显示删除
        showTheme(testHuodongEntity);//显示活动主题
        updateApplyState(testHuodongEntity);//报名
        // showPraises ends by calling bindBottomButtons, so the bottom bar is set up only after
        // the praise ids, isCollect and isJoin are known.
        showPraises(testHuodongEntity);//点赞信息

        content = testHuodongEntity.getSnsDscsItem().get(0).getContent();
        setContentWithLinks(contentTv, content);


    }

    /**
     * 报名或取消报名
     */
    private void toggleApply(String state) {
        // The state passed in is the current isJoin. "N" means the user is not yet joined, so the
        // user's name is added. Any other value removes the name.
        if ("N".equals(state)) {
            if (applyLayout.getVisibility() != View.VISIBLE) {
                applyLayout.setVisibility(View.VISIBLE);
            }
            if (applyLayout.getVisibility() != View.VISIBLE) {
                applyLayout.setVisibility(View.VISIBLE);
            }
            if (applyTv.getText().toString().equals("")) {
                applyTv.setText(userName);
            } else {
                // Names are kept as a space-separated string with a trailing space after each
                // added name.
                applyTv.setText(applyTv.getText().toString() + userName + " ");
            }
            showCancelText();
        } else {
            // To remove a name, a single remaining name is assumed to be the user's own, so the
            // line is cleared and hidden. Otherwise the user's entry is blanked and the rest is
            // rebuilt. Example: "a b c " with user "b" becomes "a c ".
            String[] nameList = splitNames(applyTv.getText().toString().trim());
            if (nameList.length == 1) {
                applyTv.setText("");
                applyLayout.setVisibility(View.GONE);
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < nameList.length; i++) {
                    if (userName.equals(nameList[i])) {
                        nameList[i] = "";
                    }
                    if (i == nameList.length - 1) {
                        sb.append(nameList[i] + " ");
                    } else {
                        sb.append("".equals(nameList[i]) ? "" : nameList[i] + " ");
                    }
                }
                applyTv.setText(sb.toString());
            }
            showApplyText();
        }
        // The screen has already changed at this point. isJoin itself is flipped only when the
        // server call in requestJoin succeeds.
        requestJoin(state);
    }

    /**
     * n is 1 to like and 0 to remove a like, as decided by the button label in bindBottomButtons.
     */
    private void toggleLike(int n) {
        if (n == 1) {//点赞
            if (praiseLayout.getVisibility() != View.VISIBLE) {
                praiseLayout.setVisibility(View.VISIBLE);
            }
            if (praiseTv.getText().toString().equals("")) {
                praiseTv.setText(userName);
            } else if (topic.getSnsPraise() == null || topic.getSnsPraise().size() == 0) {
                praiseTv.setText(userName );
            } else {
                praiseTv.setText(praiseTv.getText().toString() + " " + userName);
            }
            likeTv.setText(R.string.timeline_like_cancle);
            likeIcon.setImageResource(R.drawable.p_praise_icon_pressed);
        } else {//取消点赞
            // Praise names are single-space separated with no trailing space, as built in
            // showPraises. A single remaining name is assumed to be the user's own.
            String[] nameList = praiseTv.getText().toString().split(" ");
            if (nameList.length == 1) {
                praiseTv.setText("");
                praiseLayout.setVisibility(View.GONE);
            } else {
                // The user's entry is blanked and the others are joined with spaces, and any
                // trailing space is then trimmed. Example: "a b c" with user "b" gives "a c". "a
                // b" with user "b" gives "a ", which is trimmed to "a".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < nameList.length; i++) {
                    if (userName.equals(nameList[i])) {
                        nameList[i] = "";
                    }
                    if (i == nameList.length - 1) {
                        sb.append(nameList[i]);
                    } else {
                        sb.append("".equals(nameList[i]) ? "" : nameList[i] + " ");
                    }
                }
                if (sb.toString().endsWith(" ")) {
                    praiseTv.setText(sb.toString().substring(0, sb.toString().length() - 1));
                } else {
                    praiseTv.setText(sb.toString());
                }
            }
            likeTv.setText(R.string.timeline_like);
            likeIcon.setImageResource(R.drawable.praise_bg4);
        }
        updateLikeCount(n);
    }


    /**
     * 公告显示标题
     */

    private void showTitle(TopicEntity testHuodongEntity) {
        // Only notices (type 2) show the title view. Other types leave it as the layout defines
        // it.
        if (topicType == 2) {
            noticeTitleTv.setVisibility(View.VISIBLE);
            noticeTitleTv.setText(testHuodongEntity.getTitle());
        }
    }

    /**
     * 拆分报名人名单
     */
    private String[] splitNames(String names) {
        List<String> nameList = new ArrayList<String>();
        if (!TextUtils.isEmpty(names)) {
            String[] arr = names.split(" ");
            for (String string : arr) {
                if (!TextUtils.isEmpty(string.trim())) {
                    nameList.add(string.trim());
                }
            }
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * request network
     */
    private void updateLikeCount(final int n) {
        // The same save URL is used for liking and unliking. The direction is kept only in the
        // local goodCount change below.
        String url = HttpParameters.getSaveGoodSnsUrl(topicType, topic.getTopicId());
        HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        executor.execute(new Runnable() {// 保证在独立线程中发送请求
            @Override
            public void run() {
                ResultState result = httpApi.doGetRequest(url, ResultState.class, false, false);
                if (result != null) {
                    // A state of 0 counts as success. Any other state, or no result at all, leaves
                    // goodCount unchanged, and no message is posted.
                    if (result.getState() == 0) {
                        if (n == 0) {
                            goodCount--;
                        } else {
                            goodCount++;
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置话题类型文字
     */
    private void showTopicType(TopicEntity testHuodongEntity) {
        if (topicType == 1) {

            // Shares show their share type and visibility, built by formatVisibility from the
            // topic field rather than from the parameter.
            shareTypeTv.setText(formatVisibility(topic));
        } else if (topicType == 3) {

            // Activities show the activity label, then " > ", then the activity type, or nothing
            // after the arrow when the type is null.
            shareTypeTv.setText(getResources().getString(R.string.tip_huodong) + " > "
                    + (testHuodongEntity.getActivitiType() == null ? "" : testHuodongEntity.getActivitiType()));
        } else if (topicType == 2) {

            shareTypeTv.setText(getResources().getString(R.string.tip_notice) + " > "
                    + (topic.getNoticeType() == null ? "" : topic.getNoticeType()));
        }
    }

    /**
     * 报名活动
     */
    private void requestJoin(String status) {
        HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url;
                // "Y" means the user is already joined, so the delete-join URL is used. Any other
                // value uses the save-join URL.
                if ("Y".equals(status)) {
                    url = HttpParameters.getDeleteSnsActivityJoinUrl(topicType, topic.getTopicId());
                } else {
                    url = HttpParameters.getSaveSnsActivityJoinUrl(topicType, topic.getTopicId());
                }
                ResultState result = httpApi.doGetRequest(url, ResultState.class, false, false);
                int resourceId;
                if (result != null) {
                    // isJoin changes only when the state is 0. A failed or missing result keeps
                    // the old value and posts the failure string instead.
                    if (result.getState() == 0) {
                        if ("Y".equals(status)) {
                            isJoin = "N";
                            resourceId = R.string.success_cancel_huodong;
                        } else {
                            isJoin = "Y";
                            resourceId = R.string.success_huodong;
                        }
                    } else {
                        resourceId = R.string.fail_huodong;
                    }
                } else {
                    resourceId = R.string.fail_huodong;
                }
                // Posts message 1 so that the toast is shown by the handler on the UI thread.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = resourceId;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 分享类型及可见范围
     */
    private String formatVisibility(TopicEntity testHuodongEntity) {
        String shareType = testHuodongEntity.getShareType() == null ? "" : testHuodongEntity.getShareType();
        int i = testHuodongEntity.getVisible();
        String type = "";
        switch (i) {
            case 1:
                Group<GroupEntity> groupList = testHuodongEntity.getGroupList();
                if (groupList != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int index = 0; index < groupList.size(); index++) {
                        sb.append(groupList.get(index).getGroupName()).append(" ");
                    }
                    type = sb.toString();
                }
                break;
            case 2:
                type = getResources().getString(R.string.tip_see_all);
                break;
            case 3:
                type = getResources().getString(R.string.tip_see_oneself);
                break;
            case 4:
                type = getResources().getString(R.string.tip_see_at);
                break;
            default:
                break;
        }
        return shareType + " > " + type;
    }

    /**
     * initialization data
     */
    private void initData() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fileLoader = new HttpFileLoader();
        fileLoader.setOnLoadCompleteListener(this);
        // The topic id arrives as a serializable extra and is cast to String. The type defaults to
        // 0 when absent.
        topicId = (String) getIntent().getSerializableExtra("topic_ID");
        topicType = getIntent().getIntExtra("topic_type", 0);
        headView = inflater.inflate(R.layout.share_head_view1, null);
        headLine = headView.findViewById(R.id.head_view_line);

        replyAdapter = new ReplyAdapter2(this);
        listView = (ListView) findViewById(R.id.lv_share);
        // The header view is added before the adapter is set. The header holds all topic fields,
        // and the replies follow below it.
        listView.addHeaderView(headView);
        listView.setAdapter(replyAdapter);
        replyAdapter.setGroup(replies);

        // The current user's real name is the string that the join and like toggles add to and
        // remove from the name lines.
        userName = Global.getRealName();
        // The title bar and header views are set up after topicType is read, because both branch
        // on it.
        initTitleBar();
        findHeadViews();
        showLoading(R.string.loading);
        // The detail request runs on the executor. loadDetail ends by posting message 3 to the
        // handler, and the loading indicator is dismissed after that call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadDetail();
                dismissLoading();
            }
        });
    }

    /**
     * 查看网络头像
     */
    private void showIcon(TopicEntity testHuodongEntity) {
        headPhotoLayout.setVisibility(View.VISIBLE);
        Timber.d(Global.getBaseFileServer()+testHuodongEntity.getIconUrl());
        // The avatar URL is the base file server followed by the icon path. The default photo is
        // used both while loading and on error.
        Picasso.with(this)
                .load(Global.getBaseFileServer()+testHuodongEntity.getIconUrl())
                .tag(this)
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .centerCrop()
                .fit()
                .into(headIcon);
    }

    private void findHeadViews() {
        headPhotoLayout = headView.findViewById(R.id.head_photo_fl);
        headIcon = (ImageView) headView.findViewById(R.id.iv_head);
        noticeTitleTv = (TextView) headView.findViewById(R.id.notice_title_tv);
        userNameTv = (TextView) headView.findViewById(R.id.tv_name);
        themeTv = (TextView) headView.findViewById(R.id.tv_huodong_theme);
        addressLayout = headView.findViewById(R.id.layout_huodong_address);
        addressTv = (TextView) headView.findViewById(R.id.tv_huodong_address);
        contentTv = (TextView) headView.findViewById(R.id.tv_content);
        // Long-pressing the body highlights it and offers to copy its plain text. Returning false
        // leaves the event unconsumed.
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
                UIManager.showCopyWindow(TopicDetailActivity.this, v, contentTv.getText().toString(), true);
                return false;
            }
        });
        headIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the loaded topic's creator id to open that member's personal page.
                TopicHelper.startPersonalCenter(TopicDetailActivity.this, topic.getCreateMbrId());
            }
        });
        linkLayout = (LinearLayout) headView.findViewById(R.id.layout_wrap_link);
        pictureGrid = (GridView) headView.findViewById(R.id.picture_gv);
        attachList = (ListView) headView.findViewById(R.id.attachment_lv);
        timeTv = (TextView) headView.findViewById(R.id.tv_time);
        timeLayout = headView.findViewById(R.id.huodong_time_rl);
        huodongTimeTv = (TextView) headView.findViewById(R.id.huodong_time_tv);
        shareTypeTv = (TextView) headView.findViewById(R.id.tv_share_type);
        pushFromTv = (TextView) headView.findViewById(R.id.tv_phone_type);
        deleteLayout = headView.findViewById(R.id.topic_delete_ll);
        praiseLayout = (LinearLayout) headView.findViewById(R.id.layout_praise);
        praiseTv = (TextView) headView.findViewById(R.id.tv_praise);
        applyLayout = (RelativeLayout) headView.findViewById(R.id.layout_apply);
        applyTv = (TextView) headView.findViewById(R.id.tv_apply);

        if (topicType == 1) {
        } else if (topicType == 3) {
        }
        deleteLayout.setOnClickListener(this);

        // Unlike the header views above, the bottom bar views are looked up in the activity
        // layout.
        bottomLayout = findViewById(R.id.bottom_ll);
        // Notices have no action bar. The other types hide or show it again in bindBottomButtons.
        if (topicType == 2) {
            bottomLayout.setVisibility(View.GONE);
        }
        collectLine = findViewById(R.id.collect_line);
        signLine = findViewById(R.id.sign_line);
        signTv = (TextView) findViewById(R.id.sign_tv);

        commentLayout = findViewById(R.id.comment_ll);
        collectLayout = findViewById(R.id.collect_ll);
        praiseButtonLayout = findViewById(R.id.praise_ll);
        signLayout = findViewById(R.id.sign_ll);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        likeTv = (TextView) findViewById(R.id.tv_like);

        bottomLine = findViewById(R.id.topic_detail_bottom_line);
    }

    private void showTime(TopicEntity testHuodongEntity) {
        // The creation time is shown as relative time, or as empty when the topic has none.
        timeTv.setText(testHuodongEntity.getCreatedAt() == null ? "" :
                StringFormatters.formatRelativeTime(testHuodongEntity.getCreatedAt()));

        // Activities also show their start and end times to the minute, joined by the "to" string.
        // A missing end gives an empty part.
        if (topicType == 3) {
            timeLayout.setVisibility(View.VISIBLE);
            String startTime = testHuodongEntity.getStartTime() == null ? "" :
                    StringFormatters.toMinuteString(testHuodongEntity.getStartTime());
            String endTime = testHuodongEntity.getEndTime() == null ? "" :
                    StringFormatters.toMinuteString(testHuodongEntity.getEndTime());

            huodongTimeTv.setText(startTime + getResources().getString(R.string.tip_to) + endTime);
        }
    }

    /**
     * Sends result code 2 carrying the topic, with the latest reply count, favorite flag, like
     * count and join flag written onto it. If the topic never loaded, the intent has no extras.
     */
    private void returnResult() {
        Intent intent = new Intent();
        if (topic != null) {
            intent.putExtra("topic", topic);
            topic.setReplCount(replyCount);
            topic.setIfCol(isCollect);
            topic.setGoodCount(goodCount);
            topic.setIsJoin(isJoin);
        }
        setResult(2, intent);

    }

    private void updateDeleteVisibility(TopicEntity testHuodongEntity) {
        // The delete control is shown only to a logged-in member whose id matches the topic
        // creator's id. Every other case hides it.
        if (Global.getCurrentMember() != null && testHuodongEntity.getCreateMbrId() != null) {
            if (testHuodongEntity.getCreateMbrId().equals(Global.getMemberId())) {
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        TextView titleTv = titleBar.getTitleTv();
        rightBtn = titleBar.getRightBtn();
        if (topicType == 1) {
            titleTv.setText(R.string.tip_share_detail);
            rightBtn.setVisibility(View.INVISIBLE);
        } else if (topicType == 3) {
            // Activities remove the right button from the layout, while shares and notices only
            // make it invisible.
            rightBtn.setVisibility(View.GONE);
            titleTv.setText(R.string.tip_huodong_detail);
        } else if (topicType == 2) {
            rightBtn.setVisibility(View.INVISIBLE);
            titleTv.setText(R.string.bulletin_title_detail);
        }
    }

    private void showTheme(TopicEntity testHuodongEntity) {
        // Only activities show the theme and address rows.
        if (topicType == 3) {//如果是活动显示
            themeTv.setVisibility(View.VISIBLE);
            themeTv.setText(testHuodongEntity.getActiviTheme());
            addressLayout.setVisibility(View.VISIBLE);
            addressTv.setText(testHuodongEntity.getActiviAddress());
        }
    }

    private void showCancelText() {
        signTv.setText(getResources().getString(R.string.cancel));
    }

    private void updateApplyState(TopicEntity testHuodongEntity) {
        // The join list text comes from the server as one string. An empty value hides the join
        // section.
        String applyUsers = testHuodongEntity.getActiviJoinMan();

        if (TextUtils.isEmpty(applyUsers)) {
            applyLayout.setVisibility(View.GONE);
        } else {
            applyLayout.setVisibility(View.VISIBLE);
            applyTv.setText(applyUsers);
        }

        // A missing join flag is treated as "N". The resulting value becomes isJoin, which
        // toggleApply and requestJoin read.
        String isApplied = TextUtils.isEmpty(testHuodongEntity.getIsJoin()) ? "N" : testHuodongEntity
                .getIsJoin();
        if (topicType == 3) {
            if (!"E".equals(activiState)) {
                if ("Y".equals(isApplied)) {
                    showCancelText();
                } else {
                    showApplyText();
                }
            } else {
                signLayout.setVisibility(View.GONE);
                signLine.setVisibility(View.GONE);
            }
        }
        isJoin = isApplied;
    }

    private void showApplyText() {
        signTv.setText(getResources().getString(R.string.tip_apply));
    }

    private void showPraises(TopicEntity testHuodongEntity) {
        // Names are joined with single spaces and no trailing space, which is the format
        // toggleLike later splits on. Missing names become empty strings.
        Group<SnsPraise> offers = testHuodongEntity.getSnsPraise();
        if (offers != null && offers.size() != 0) {
            praiseLayout.setVisibility(View.VISIBLE);
            headLine.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < offers.size(); i++) {
                SnsPraise offer = offers.get(i);
                String name = TextUtils.isEmpty(offer.getCreateMbrName()) ? "" : offer
                        .getCreateMbrName();
                if (i == offers.size() - 1) {
                    sb.append(name);
                } else {
                    sb.append(name + " ");
                }
                // Ids are appended to the list without clearing it first.
                praiseMemberIds.add(offer.getMemberId());
            }

            praiseTv.setText(sb.toString());
        } else {
            praiseLayout.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
        }
        bindBottomButtons();
    }

    private void loadDetail() {
        String url = HttpParameters.getFindShareByIdUrl(topicType, topicId);
        // Unlike the other requests, this one gets its HttpApi through getInstance instead of the
        // application object.
        ResultTopicDetail result = HttpApi.getInstance(this).doGetRequest(url,
                ResultTopicDetail.class, false, false);
        if (result != null) {
            topic = result.getSnsDiscussion();
        }
        // Message 3 is sent even when the request failed, and the handler treats a null topic as
        // deleted.
        handler.sendEmptyMessage(3);
    }

    /**
     * Called on the executor after confirmDelete. On success it sets result 1 with the topic id
     * and marks the topic deleted, so finish does not replace that result.
     */
    private void deleteTopic() {
        String url = HttpParameters.getDeleteSnsUrl(topic.getTopicTypeId(), topic.getTopicId());
        HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        Result result = httpApi.doGetRequest(url, Result.class, false, false);
        if (result != null && "success".equals(result.getResult())) {
            deleted = true;
            Intent data = new Intent();
            data.putExtra("id", topic.getTopicId());
            setResult(1, data);
            finish();
        } else {
            // The failure toast is posted to the UI thread, because this method runs on the
            // executor.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.show(TopicDetailActivity.this, R.string.fail_favorite);
                }
            });
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this).setTitle(R.string.delete_share)
                .setMessage(R.string.delete_ok)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        // The delete request runs on the executor rather than inside the dialog
                        // callback.
                        executor.execute(new Runnable() {//保证在独立线程中接收到请求
                            @Override
                            public void run() {
                                deleteTopic();
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Sets up the bottom bar for each topic type. Shares get favorite, comment and like.
     * Activities get comment, like and sign-up, with favorite hidden. Every other type hides the
     * bar and the header line.
     */
    private void bindBottomButtons() {
        if (topicType == 1) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            praiseButtonLayout.setVisibility(View.VISIBLE);
            signLine.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
        } else if (topicType == 3) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            praiseButtonLayout.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.VISIBLE);
            collectLine.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
            if (!"E".equals(activiState)) {
                if ("Y".equals(isJoin)) {
                    showCancelText();
                } else {
                    showApplyText();
                }
            } else {
                signLayout.setVisibility(View.GONE);
                signLine.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
        }

        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkAvailable(TopicDetailActivity.this)) {
                    T.showLong(TopicDetailActivity.this,
                            R.string.exception_not_connect_network);
                } else {
                    // toggleApply receives the current join flag. It decides the direction from
                    // that flag and sends the opposite request.
                    toggleApply(isJoin);
                }
            }
        });

        // If the current member already praised the topic, the like button starts in its "cancel"
        // state. Its label then drives the next click.
        if (praiseMemberIds.contains(Global.getMemberId())) {
            likeTv.setText(R.string.timeline_like_cancle);
            likeIcon.setImageResource(R.drawable.p_praise_icon_pressed);
        }
        praiseButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction is read from the button text: the plain "like" label gives 1 (add
                // a like), and any other label gives 0 (remove it).
                int n = likeTv.getText().equals(getResources().getString(R.string.timeline_like)) ? 1 : 0;
                if (!NetUtil.isNetworkAvailable(TopicDetailActivity.this)) {
                    T.showLong(TopicDetailActivity.this,
                            R.string.exception_not_connect_network);
                } else {
                    toggleLike(n);
                }
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopicDetailActivity.this, TopicReleaseActivity.class);
                // Opens the reply editor in mode 4 for this discussion with parent id "0". The new
                // reply comes back through onActivityResult with request code 3.
                intent.putExtra("mode", 4);
                intent.putExtra("discussId", topic.getId());
                intent.putExtra("parentId", "0");
                startActivityForResult(intent, 3);
            }
        });

        if (topicType == 1) {
            collectLayout.setVisibility(View.VISIBLE);
            // The favorite views are looked up only for shares, so toggleFavorite is reachable
            // only when they exist.
            favoriteTv = (TextView) bottomLayout.findViewById(R.id.tv_favorite);
            favoriteIcon = (ImageView) bottomLayout.findViewById(R.id.iv_favorite);
            if ("N".equals(isCollect)) {
                favoriteTv.setText(R.string.timeline_favorite);
                favoriteIcon.setImageResource(R.drawable.collect_bg4);
            } else {
                favoriteTv.setText(R.string.timeline_favorite_cancle);
                favoriteIcon.setImageResource(R.drawable.collected_bg4);
            }
            collectLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleFavorite();
                }
            });
        }
    }

    /**
     * Flips the button based on the current isCollect, before the request. isCollect itself
     * changes only when requestFavorite succeeds.
     */
    private void toggleFavorite() {
        if ("N".equals(isCollect)) {
            favoriteTv.setText(R.string.timeline_favorite_cancle);
            favoriteIcon.setImageResource(R.drawable.collected_bg4);
        } else {
            favoriteTv.setText(R.string.timeline_favorite);
            favoriteIcon.setImageResource(R.drawable.collect_bg4);
        }
        requestFavorite();
    }

    private void requestFavorite() {
        // One save URL is used for both collecting and uncollecting. On success the local flag is
        // simply inverted.
        final String url = HttpParameters.getSaveCollectSnsUrl(topicType, topic.getTopicId());
        final HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ResultState result = httpApi.doGetRequest(url, ResultState.class, false, false);
                int resourceId;
                if (result != null) {
                    if (result.getState() == 0) {
                        if ("N".equals(isCollect)) {
                            isCollect = "Y";
                            resourceId = R.string.success_favorite;
                        } else {
                            isCollect = "N";
                            resourceId = R.string.success_cancel_favorite;
                        }
                    } else {
                        resourceId = R.string.fail_favorite;
                    }
                } else {
                    resourceId = R.string.fail_favorite;
                }
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = resourceId;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Called by the file loader when a download finishes. It opens the file at the path stored in
     * the progress bar's tag, the same tag that openAttachment checks.
     */
    @Override
    public void onLoadComplete(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        AttachHelper.openFile(this, (String) progressBar.getTag());
    }

    public void decreaseReplyCount() {
        replyCount--;
    }

    @Override
    public void finish() {
        // After a delete, or when the topic is missing, the result set earlier is kept instead of
        // being replaced by returnResult's code 2.
        if (!deleted) {
            returnResult();
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and super is called only for OK results.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 3:
                    // Request code 3 comes from the comment button. The returned reply is appended
                    // to the end of the list, and the reply count goes up by one.
                    newSns = (SnsItem) data.getSerializableExtra("topic");
                    if (replies != null && newSns != null) {
                        replies.add(newSns);
                        replyCount++;
                        replyAdapter.setGroup(replies);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.topic_delete_ll:
                confirmDelete();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        // The extension lists are loaded before initData, because showFiles sorts files by them
        // once the detail arrives.
        fileExts = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
        picExts = Arrays.asList(getResources().getStringArray(R.array.picfileExt));
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the file loader and clears the field, so later code can tell the loader is
        // gone.
        if (fileLoader != null) {
            fileLoader.release();
            fileLoader = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
