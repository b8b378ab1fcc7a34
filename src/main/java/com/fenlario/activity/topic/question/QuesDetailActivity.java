/*
 * Shows one question's detail page, with the question rendered as a ListView header above its
 * replies and with favorite, reply and delete actions. setupList inflates the header, binds the
 * views and queues loadQuestionDetail on the executor. That network call stores the result in
 * question and posts message 3, and the handler then binds the header and reply list on the UI
 * thread. Favorite toggles and deletion also run their requests on the executor and report back
 * through the handler or runOnUiThread. Leaving by back key or title bar returns result code 5
 * with a "change" flag, while a successful delete returns code 1 with the question id.
 */
package com.fenlario.activity.topic.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.ReplyQuestionAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultQuestionDetail;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.NetUtil;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

/**
 * Implements OnLoadCompleteListener so that it can be registered on the HttpFileLoader created in
 * setupList.
 */
public class QuesDetailActivity extends BaseActivity implements View.OnClickListener, FileLoader.OnLoadCompleteListener
{

    protected static final String className = QuesDetailActivity.class.getSimpleName();

    private LayoutInflater inflater;

    private View headerView;

    private View footerView;

    private ListView questionListView;

    private ReplyQuestionAdapter replyAdapter;

    private HttpFileLoader fileLoader;

    private View respondLayout;

    // 整个title部分
    private LinearLayout titleLayout;

    private TitleBar titleBar;

    private TextView titleText;

    private View headPhotoLayout;

    // 问题作者头像
    private ImageView headImage;

    // 问题作者姓名
    private TextView nameText;

    // 问题内容
    private TextView contentText;

    private String questionTitle;

    // 问题补充说明
    private TextView supplementText;

    // 问题时间
    private TextView timeText;

    // 问题类型
    private TextView categoryText;

    // 图片
    private GridView pictureGrid;

    // 文件
    private ListView attachmentList;

    // 话题链接容器
    private LinearLayout linkLayout;

    /**
     * Null until loadQuestionDetail gets a response. It is assigned on the executor thread, then
     * read by the handler and the click listeners, which treat null as "not loaded yet".
     */
    private QuestionEntity question;

    private Group<ForwardMember> forwardMembers;

    private String userId;

    // 存放问题的回复集合
    private Group<SnsItem> answers = new Group<SnsItem>();

    private List<String> attachExts;

    private List<String> picExts;

    private boolean deleted;

    private View deleteLayout;

    private int pendingCount;

    private String questionId;

    /**
     * Set when the user opens the reply form or a favorite toggle succeeds, and reported as
     * "change" = true when the page is left by back key or title bar.
     */
    private boolean changed;

    /**
     * ORed with changed and the adapter's static itemDeleted flag when building the "change"
     * extra.
     */
    private boolean pendingChange;

    LinearLayout collectLayout;

    TextView collectText;

    // 0为取消收藏，1为收藏
    private int collectMode;

    /**
     * smalls and presets are index-aligned, so position picks the same picture in both the
     * thumbnail and original lists.
     */
    private void showPhotos(int position, String[] smalls, String[] presets)
    {
        Intent intent = new Intent(QuesDetailActivity.this, PhotoBrowseActivity.class);
    
        intent.putExtra("position", position);

        intent.putExtra("thumbnails", smalls);

        intent.putExtra("originals", presets);

        QuesDetailActivity.this.startActivity(intent);
    }

    /**
     * Render topic content into widget
     */
    private void renderText(TextView widget, String text)
    {
        widget.setMovementMethod(LinkMovementMethod.getInstance());

        if (text == null)
        {
            text = "";
        }
        // Link cards are rebuilt on every render, so the container is emptied first; otherwise a
        // reload after a reply would stack a second set of cards.
        linkLayout.removeAllViews();
        // The text passes through three steps. Link cards are extracted into linkLayout, image
        // tags become smiley codes, and the result is turned into styled text with the
        // forward-member mentions.
        widget.setText(SmileyAtReplyParser.buildReplyText(
                SmileyAtReplyParser.convertImgTagsToCodes(TopicParserUtil.renderLinkCards(QuesDetailActivity.this,
                        linkLayout,
                        R.drawable.url_img_default,
                        text)),
                forwardMembers, null, null));
        // The movement method lets the link spans produced above respond to taps.
        widget.setMovementMethod(LinkMovementMethod.getInstance());
        
    }

    /**
     * Render the attachments of the topic
     */
    private void showAttachments(Group<SnsFileItem> attachments)
    {
        // A null or empty list hides both the picture grid and the file list.
        if (attachments != null && attachments.size() > 0)
        {
            final StringBuilder smallsBuilder = new StringBuilder();
            final StringBuilder presetsBuilder = new StringBuilder();

            // Collect the picture attachments
            
            for (SnsFileItem att : attachments)
            {
                // Only attachments whose type is in the picture-extension array are collected, and
                // every other type is skipped here. Each accepted item adds a trailing comma to
                // both builders.
                if (picExts.contains(att.getFileType()))
                {
                    smallsBuilder.append(att.getShortPath() + ",");
                    
                    presetsBuilder.append(att.getFilePath() + ",");
                }
            }

            // Handle pictures
            
            String smallSrcs = smallsBuilder.toString();
            
            final String presetSrcs = presetsBuilder.toString();

            // presetSrcs is empty exactly when no attachment matched a picture extension.
            if (TextUtils.isEmpty(presetSrcs))
            {
                pictureGrid.setVisibility(View.GONE);
            }
            else
            {
                pictureGrid.setVisibility(View.VISIBLE);
                
                // The trailing comma is cut before splitting. For example, "s1,s2," becomes
                // "s1,s2", which toFullUrls turns into two full URLs.
                smallSrcs = smallSrcs.substring(0, smallSrcs.lastIndexOf(","));
                final String presets = presetSrcs.substring(0, presetSrcs.lastIndexOf(","));
                
                final String[] smalls = PicHelper.toFullUrls(smallSrcs);
                final String[] preset = PicHelper.toFullUrls(presets);
                
                
                // The adapter and tap listener are only installed when the conversion produced at
                // least one URL.
                if (smalls.length > 0)
                {
                    PictureAdapter adapter = new PictureAdapter(this, R.drawable.thumble_default_photo, smalls);
                    pictureGrid.setAdapter(adapter);
                    
                    //==图片浏览器===
                    pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id)
                        {
                            // The grid position equals the index in both arrays, because both were
                            // built in the same loop order.
                            showPhotos(position, smalls, preset);
                        }});
                    
                }
                
            }
        }
        else
        {
            pictureGrid.setVisibility(View.GONE);
            
            attachmentList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread from handler case 3 once the detail has loaded.
     */
    private void bindQuestion(final QuestionEntity qe)
    {
        // 设置问题作者头像
        loadAvatar(qe);

        nameText.setText(qe.getCreatePersonName());
        Log.w("TAG", "" + qe.getCreatePersonName());
        Log.w("TAG", "" + qe.getCreateTime());
        Log.w("TAG", "" + qe.getQuestionDesc());
        // 设置问题时间
        timeText.setText(qe.getCreateTime() == null ? "" : StringFormatters
                .formatRelativeTime(qe.getCreateTime() + ":00"));
        // 设置问题类型
        categoryText.setText(qe.getCategoryName() == null ? " " : qe
                .getCategoryName());
        // 设置问题描述
        supplementText.setText(qe.getQuestionDesc());
        // 本人提问时显示删除按钮
        updateDeleteVisibility(qe);
        // The picture grid is driven by the attachment list, and the question text is rendered
        // separately below.
        showAttachments(qe.getAttachmentList());
        // 设置问题内容
        questionTitle = qe.getTitle();
        // The question title is rendered as the main content, and linkLayout is filled with its
        // link cards.
        renderText(contentText, questionTitle);

        // 回复问题
        respondLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Mode 4 opens the release form as a reply, and discussId tells it which question
                // to attach the reply to.
                Intent intent = new Intent(QuesDetailActivity.this, QuestionReleaseActivity.class);
                // mode为4表示进入评论状态
                intent.putExtra("mode", 4);
                intent.putExtra("discussId", question.getId());
                // Request code 3 is matched in onActivityResult, which reloads the detail when the
                // reply form returns RESULT_OK.
                startActivityForResult(intent, 3);
                // changed is set on opening the form, so leaving the page reports a change even if
                // no reply is posted.
                changed = true;
            }
        });
        // 设置收藏问题
        if (qe.getIsCollect())
        {
            // The label names the action the button will perform. An already collected question
            // offers "cancel favorite".
            collectText.setText(R.string.timeline_favorite_cancle);
        }
        else
        {
            collectText.setText(R.string.timeline_favorite);
        }
    }

    /**
     * Update the "favorite" button's rendering
     */
    private void updateFavorite(QuestionEntity question)
    {
        // A null question, meaning the detail has not loaded, makes a tap do nothing.
        if (question != null)
        {
            // The label is switched to the state expected after the toggle before the request is
            // sent. A collected question now shows "favorite".
            if (question.getIsCollect())
            {
                collectText.setText(R.string.timeline_favorite);
            }
            else
            {
                collectText.setText(R.string.timeline_favorite_cancle);
            }
            // Passes the page's own question field, which is the same object the collect button
            // hands in.
            toggleFavorite(this.question);
        }
    }

    /**
     * Handle favorite question
     */
    private void toggleFavorite(final QuestionEntity comment)
    {
        // collectMode is 0 to remove a favorite and 1 to add one, chosen from the flag before the
        // request. If isCollect is true the URL carries 0.
        collectMode = comment.getIsCollect() ? 0 : 1;
        final String url = HttpParameters.getCollectQuestionUrl(question.getId(), collectMode);
        Log.w("TAG", "1" + url);
        final HttpApi api = ((TApplication) getApplication()).getHttpApi();
        // The network call must not run on the UI thread, so it is queued on the executor.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ResultState result = api.doGetRequest(url, ResultState.class, false, false);
                Log.w("TAG", "re" + (result == null ? null : result.getResult()));
                int msg = R.string.fail_favorite;
                // Only a "success" result flips the entity's flag; a null response or any other
                // result keeps fail_favorite as the message.
                if (result != null && "success".equals(result.getResult()))
                {
                    changed = true;
                    // The flag read here is still the pre-request value, so it decides both the
                    // new value and which success message is shown.
                    if (!comment.getIsCollect())
                    {
                        comment.setIsCollect(true);
                        msg = R.string.success_favorite;
                    }
                    else
                    {
                        comment.setIsCollect(false);
                        msg = R.string.success_cancel_favorite;
                    }
                }
                // Message 2 carries the string resource id in arg1, and the handler shows it as a
                // toast on the UI thread.
                Message message = new Message();
                message.what = 2;
                message.arg1 = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Load the picture of the user
     */
    private void loadAvatar(QuestionEntity question)
    {
        // 问题作者头像路径
        String iconUrl = question.getIconUrl();
        // The stored icon path is appended to the file-server base. The default photo covers both
        // loading and load errors, and fit plus centerCrop scale the image into the head view.
        Picasso.with(this)
                .load(Global.getBaseFileServer() + iconUrl)
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .centerCrop()
                .fit()
                .into(headImage);
    }

    /**
     * Update the delete button's visibility
     */
    private void updateDeleteVisibility(QuestionEntity question)
    {
        // The delete button is shown only when the question's creator matches the logged-in member
        // id.
        if (question.getCreatePerson().equals(Global.getMemberId()))
        {
            // The current user created the question, so the delete button
            // displays.
            deleteLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    private void setupList()
    {
        // 填充布局管理器
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 图片Loader
        fileLoader = new HttpFileLoader();
        fileLoader.setOnLoadCompleteListener(this);

        // 获取前一个activity传来的question_ID数据
        questionId = (String) getIntent().getSerializableExtra("question_ID");
        // 获取前一个activity传来的question_type数据
        collectMode = getIntent().getIntExtra("question_type", 0);

        // 填充问题布局
        headerView = inflater.inflate(R.layout.question_detail, null);
        // 填充列表尾部布局
        footerView = inflater.inflate(R.layout.list_head_layout, null);
        // 回复列表适配器
        replyAdapter = new ReplyQuestionAdapter(this);
        // Headers and the footer are added before setAdapter, an order that older ListView
        // versions require.
        questionListView = (ListView) findViewById(R.id.lv_question);

        questionListView.addHeaderView(headerView); // 题目部分作为ListView的头部

        questionListView.addFooterView(footerView);
        questionListView.setAdapter(replyAdapter);
        // The adapter starts on the empty answers group until the detail arrives.
        replyAdapter.setGroup(answers);
        userId = Global.getCurrentMember().getUserId();
        setupTitleBar();
        // bindViews looks up header widgets in headerView, so it must follow the inflation above.
        // Both calls run before the load is queued, so handler case 3 finds every view ready.
        bindViews();

        // 获取详情等数据
        showLoading(R.string.loading);
        // The loading indicator is shown on the UI thread, and hideLoading runs on the worker
        // thread only after loadQuestionDetail returns.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                loadQuestionDetail();
                hideLoading();
            }
        });
    }

    /**
     * Instantiate page's views
     */
    private void bindViews()
    {
        // ==收藏按钮==
        collectLayout = (LinearLayout) findViewById(R.id.bottom_collect_ll);
        collectText = (TextView) findViewById(R.id.tv_collect);

        // ==回复按钮==
        respondLayout = findViewById(R.id.bottom_respond_ll);

        // ==问题作者头像==
        headPhotoLayout = headerView.findViewById(R.id.head_photo_fl);

        // These widgets live in the inflated header, not the activity layout, so they are found
        // through headerView.
        headImage = (ImageView) headerView.findViewById(R.id.iv_head);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        contentText = (TextView) headerView.findViewById(R.id.tv_content);
        timeText = (TextView) headerView.findViewById(R.id.tv_question_time);
        supplementText = (TextView) headerView.findViewById(R.id.tv_supplement);
        categoryText = (TextView) headerView.findViewById(R.id.tv_type);

        // A long press highlights the text and opens a copy menu holding the rendered content.
        contentText.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
                UIManager.showCopyMenu(QuesDetailActivity.this,
                        v,
                        contentText.getText().toString(),
                        true);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // 头像查看
        headImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The question is null until the detail has loaded, so a tap before that is
                // ignored.
                if (question != null && question.getCreatePerson() != null)
                {
                    TopicHelper.startPersonalCenter(QuesDetailActivity.this, question.getCreatePerson());
                }
            }
        });

        // 收藏问题
        collectLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The network check happens before any state changes, so the label is not flipped
                // when offline.
                if (!NetUtil.isConnected(QuesDetailActivity.this))
                {
                    T.showShort(QuesDetailActivity.this, R.string.exception_not_connect_network);
                }
                else
                {
                    updateFavorite(question);
                }
            }
        });

        linkLayout = (LinearLayout) headerView.findViewById(R.id.layout_wrap_link);

        pictureGrid = (GridView) headerView.findViewById(R.id.picture_gv);
        
        attachmentList = (ListView) headerView.findViewById(R.id.attachment_lv);

        // Delete button
        deleteLayout = headerView.findViewById(R.id.topic_delete_ll);
        // The activity itself is the listener, and its onClick routes this id to the delete
        // confirmation.
        deleteLayout.setOnClickListener(this);
    }

    /**
     * Instantiate title bar
     */
    private void setupTitleBar()
    {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLayout = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();
        titleText.setText("详情");

        // The left title-bar icon mirrors the back key, returning result code 5 with the "change"
        // flag and closing the page.
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();

                // itemDeleted is a static flag on the adapter, so a reply deleted from the list
                // also counts as a change.
                if (pendingChange || changed || ReplyQuestionAdapter.itemDeleted)
                {
                    intent.putExtra("change", true);
                }
                else
                {
                    intent.putExtra("change", false);
                }
                setResult(5, intent);
                finish();
            }
        });
    }

    private void showDeleteDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_share)
                .setMessage(R.string.delete_ok)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        // delete the question
                        executor.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deleteQuestion();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Runs on an executor thread. On success, code 1 and the question id are returned to the
     * caller; on failure, a message is shown and the page stays open.
     */
    private void deleteQuestion()
    {
        // 调用删除问题接口
        final String url = HttpParameters.getDeleteQuestionUrl(question.getId());
        final HttpApi api = ((TApplication) getApplication()).getHttpApi();
        Log.w("TAG", "--" + url);
        Result re = api.doGetRequest(url, Result.class, false, false);
        Log.w("TAG", "---" + re);
        Log.w("TAG", "---" + (re == null ? null : re.getResult()));
        // Anything but a non-null "success" result is treated as failure.
        if (re != null && "success".equals(re.getResult()))
        {
            deleted = true;
            Intent intent = new Intent();
            // The id extra and result code 1 let the caller remove this question from its list.
            intent.putExtra("id", question.getId());
            setResult(1, intent);
            finish();
        }
        else
        {

            // Toasts must be shown on the UI thread, so the failure message is posted there.
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    CustomToast.show(QuesDetailActivity.this, R.string.fail_favorite);
                }
            });

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_detail_activity);

        // The extension arrays are loaded before setupList, because showAttachments reads picExts
        // once the detail arrives.
        attachExts = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));

        picExts = Arrays.asList(getResources().getStringArray(R.array.picfileExt));

        setupList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        if (fileLoader != null)
        {
            // The loader is released and the field cleared, so a second onDestroy pass skips the
            // release.
            fileLoader.release();
            
            fileLoader = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.topic_delete_ll)
        {
            showDeleteDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key returns code 5 with the flag and closes the page.
        if (keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent();

        // The same three flags as the title-bar handler decide the "change" extra.
        if (pendingChange || changed || ReplyQuestionAdapter.itemDeleted)
        {
            intent.putExtra("change", true);
        }
        else
        {
            intent.putExtra("change", false);
        }

        setResult(5, intent);

        finish();

        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Handler of the page: 2 shows a message, 3 shows the loaded question
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is created with the activity, so its messages are handled on the main
            // thread. That lets background threads touch views only through it.
            switch (msg.what)
            {
                case 2:
                {
                    int res = msg.arg1;
                    T.showShort(QuesDetailActivity.this, res);
                    break;
                }
                case 3:
                {
                    // A null question means the detail request failed or returned nothing. The
                    // page then reports the data as deleted and closes.
                    if(question!=null)
                    {
                        bindQuestion(question);
                        // The field is replaced by the loaded reply list. The adapter is only
                        // given a non-empty list, so with zero replies it keeps its previous
                        // group.
                        answers = question.getAnswerList();
                        int size=answers.size();
                        if(size>0)
                        {
                            replyAdapter.setGroup(answers);
                        }
                    }
                    else
                    {
                        T.showShort(QuesDetailActivity.this , R.string.data_has_delete);
                        deleted = true;
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


   @Override
    public void onLoadComplete(ProgressBar progressBar)
    {
        
    }

    /**
     * Runs on the executor thread. A null response leaves question unchanged, so on the first load
     * it stays null and the handler closes the page.
     */
    public void loadQuestionDetail()
    {
        HttpApi mHttpApi = HttpApi.getInstance(this);
        String detailUrl = HttpParameters.getQuestionDetailUrl(questionId);
        Log.w("TAG", "1" + detailUrl);
        ResultQuestionDetail quesDetail = mHttpApi.doGetRequest(detailUrl,
                        ResultQuestionDetail.class,
                        false,
                        false);
        Log.w("TAG", "-2-" + quesDetail);
        if (quesDetail != null)
        {
            question = quesDetail.getQuestionDetail();
            Log.w("TAG", "3" +question);
        }
        Log.w("TAG", "-4-" +quesDetail);
        // Message 3 is always sent, whether or not the request succeeded, so the UI always reacts.
        handler.sendEmptyMessage(3);
    }
    
    public void decrementPending()
    {
        pendingCount--;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK is ignored, including the call to super.
        if (resultCode == RESULT_OK)
        {
            super.onActivityResult(requestCode, resultCode, data);
            
            // Request 3 is the reply form. A successful reply reloads the detail so the new answer
            // appears.
            if (requestCode == 3)
            {   
                showLoading(R.string.loading);
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadQuestionDetail();
                        hideLoading();
                    }
                });
            }
        }
    }

}
