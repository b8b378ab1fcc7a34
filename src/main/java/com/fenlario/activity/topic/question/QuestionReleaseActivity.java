/*
 * Form for posting either a new question (mode 0) or a reply to a question (mode 4), built on
 * QuestionReleaseBase, whose title and description edits, image grid and type selection it reads.
 * The mode comes from the launching intent and decides which views initViews hides, which check
 * validateInput runs, which fields buildForm adds and which URL initData returns. submitQuestion
 * validates the input and then posts the form on the executor. handleShareResult then uploads
 * chosen pictures and finishes with RESULT_OK on success, or shows a failure message.
 */
package com.fenlario.activity.topic.question;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.TApplication;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.T;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.R;

import java.util.Date;

public class QuestionReleaseActivity extends QuestionReleaseBase
    implements View.OnClickListener
{

    private Group<ForwardMember> forwardMembers;

    private ProgressDialog progressDialog;

    // 0为提问，4为评论
    private int mode;

    private boolean submitting;

    /**
     * The default is replaced in onCreate by the intent extra, which is null when the extra is
     * absent.
     */
    private String discussId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // mode and discussId are read before super.onCreate, so they are already set when any
        // base-class setup runs.
        mode = intent.getIntExtra("mode", 0);
        discussId = intent.getStringExtra("discussId");
        Log.w("TAG", "mDiscussId" + discussId);
        super.onCreate(savedInstanceState);
    }

    /**
     * Instantiates views
     */
    @Override
    protected void initViews()
    {
        super.initViews();

        if (this.mode == 0)
        {
            setTitleResource(R.string.ask);
        }
        else if (this.mode == 4)
        {
            setTitleResource(R.string.timeline_comment);
            // A reply has no type, description or pictures, so only the title field stays visible,
            // with a hint suited to a reply.
            typeLayout.setVisibility(View.GONE);
            descEdit.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            titleEdit.setHint(R.string.hint_question_title);
        }
    }

    /**
     * Construct form entity
     */
    private FormEncodingBuilder buildForm(int mode, String mContent, String mQuestionDes)
    {
        FormEncodingBuilder form = new FormEncodingBuilder();

        // 添加问题

        if (mode == 0)
        {
            // 问题标题
            form.add("title", mContent);
            // 问题内容
            form.add("questionDesc", mQuestionDes);
            // 问题类型id
            form.add("categoryId", String.valueOf(listId));
        }

        // 评论问题
        else if (mode == 1 || mode == 4)
        {
            // 问题的id
            form.add("questionId", discussId);
            // 评论的内容
            form.add("content", mContent);
        }

        // 手机类型固定为"Android"
        form.add("mobileType", "Android");

        // 附件
        form.add("attachmentFile", GridViewHelper.joinImagePaths(imageGrid));

        return form;
    }

    /**
     * Handle share result
     */
    private void handleShareResult(ResultShare sr, String token)
    {
        boolean success = sr != null && "success".equals(sr.getResult());
        if (success)
        {
            // The validation treats a list of size 1 as "no picture", so pictures are uploaded
            // only when the size is above 1.
            if (imageGrid.getImageList().size() > 1)
            {
                imageGrid.getUploadPaths(UpPicType.share, "");
            }
            try
            {
                // Runs on the executor thread, so this two-second pause delays only the worker
                // before the page finishes.
                Thread.sleep(2000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // For modes 0 and 4, RESULT_OK lets the caller reload. A failed post shows a message.
        if (success && mode == 0)
        {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (success && mode == 4)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
        {
            final String textJsMinimal = titleEdit.getText().toString();
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A failed post whose title text exceeds 500 characters gets the "too many
                    // words" message; any other failure gets the generic one.
                    if (!TextUtils.isEmpty(textJsMinimal)
                            && textJsMinimal.length() > 500)
                    {
                        T.showShort(QuestionReleaseActivity.this, R.string.over_words_release);
                    }
                    else
                    {
                        T.showShort(QuestionReleaseActivity.this, R.string.fail_release);
                    }
                }
            });
        }
    }

    // 判断是提问问题（mode==0）还是评论评论(mode==4)
    private String initData()
    {
        // Any mode other than 0 or 4 yields an empty URL.
        String url = "";
        if (mode == 0)
        {
            url = HttpParameters.getCreateQuestionUrl();
            Log.w("LAG", "HttpParameters.questionRelease()" + url);
        }
        else if (mode == 4)
        {
            url = HttpParameters.getCreateAnswerUrl();
            Log.w("TAG", "comment: " + url);
        }
        return url;
    }

    /**
     * Check the input of a new question: content or picture, and a type
     */
    private boolean showNoNetworkView()
    {
        boolean isContinue = true;
        // Requires text or a picture first, then a chosen type. For example, an empty title with a
        // grid of size 1 fails the first check.
        if (TextUtils.isEmpty(titleEdit.getText().toString())
                && imageGrid.getImageList().size() == 1)
        {
            T.showShort(this, R.string.error_content_pic);
            isContinue = false;
        }
        else if (typeResult.getText().toString().equalsIgnoreCase(""))
        {
            T.showShort(this, R.string.question_type);
            isContinue = false;
        }
        return isContinue;
    }

    private boolean loadQuestionCategories()
    {
        boolean isContinue = true;
        // The reply check only requires text or a picture, since replies have no type.
        if (TextUtils.isEmpty(titleEdit.getText().toString())
                && imageGrid.getImageList().size() == 1)
        {
            T.showShort(this, R.string.error_content);
            isContinue = false;
        }
        return isContinue;
    }

    /**
     * Submit the input to the server
     */
    @Override
    protected void submitQuestion()
    {
        // submitting blocks a second submit while one is running. It is cleared on validation
        // failure or after the request finishes.
        if (!submitting)
        {
            submitting = true;
            hideKeyboard();
            if (!validateInput())
            {
                submitting = false;
                return;
            }

            // The title text is parsed into content and forward members, and a null content is
            // sent as an empty string.
            QuestionEntity te = TopicParserUtil.parseQuestionContent(titleEdit.getText()
                    .toString());

            Log.d("TAG", "\tmQuestionDes   " + descEdit.getText().toString());
            Log.d("TAG", "\tmQuestionDes   " + titleEdit.getText().toString());
            Log.w("TAG", "\tQuestionEntity te   " + te);

            final String content;

            if (te.getContent() == null)
            {
                content = "";
            }
            else
            {
                content = te.getContent();
            }

            final String mQuestionDes = descEdit.getText().toString();
            Log.w("TAG", "\tcontent    " + content);
            Log.d("TAG", "supplement  " + mQuestionDes);

            forwardMembers = te.getSnsDscsFwdMbr();

            final HttpApi api = ((TApplication) getApplication()).getHttpApi();
            progressDialog = createProgressDialog();
            // The dialog cannot be cancelled, so it stays up until the worker dismisses it after
            // the response is handled.
            progressDialog.setCancelable(false);
            progressDialog.show();

            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // A timestamp in milliseconds, passed to handleShareResult as the token.
                    final String snsToken = "" + new Date().getTime();
                    // Construct form entity
                    FormEncodingBuilder form = buildForm(mode,
                            content,
                            mQuestionDes);
                    // Publish the request

                    ResultShare sr = api.doPostRequest(initData(),
                            form,
                            ResultShare.class,
                            false,
                            false);
                    
                    Log.w("TAG", "get token url  " + sr);
                    
                    handleShareResult(sr, snsToken);
                    
                    submitting = false;
                    
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected boolean validateInput()
    {
        // A mode other than 0 or 4 stays invalid, so submitQuestion returns without posting.
        boolean valid = false;
        if (mode == 0)
        {
            valid = showNoNetworkView();
        }
        else if (mode == 4)
        {
            valid = loadQuestionCategories();
        }
        return valid;
    }
}
