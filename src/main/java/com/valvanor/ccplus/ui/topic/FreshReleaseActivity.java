/*
 * Screen for writing a post with text, images, an optional location and #tag# subjects, either as
 * a new post or as an edit of a stored model. The launch helpers put extras in the intent, and
 * initView reads them to pick new or edit mode; loadExistingTopic or insertSubjectName then fills
 * the editor. The editor text, subjectNameList and poi are shared state that submitTopic and
 * buildModel copy into a PublishTopicModel. Submitting stores the model and hands it to
 * PublishTopicService, while leaving the screen offers to save it as a draft in PublishTopicDB.
 * Image selection results arrive through EventBus and refresh the grid.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.TApplication;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageSelectEvent;
import com.valvanor.ccplus.model.PoiModel;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicImage;
import com.valvanor.ccplus.publish.PublishTopicDB;
import com.valvanor.ccplus.publish.PublishTopicService;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;

import timber.log.Timber;

public class FreshReleaseActivity extends BaseActivity {

    TitleBar titleBar;

    TextView locationTv;

    BanEmojiEditText contentEt;

    ShareGridView imageGridView;

    TextView restCountTv;

    /**
     * Selected location; null means the post has no location. Set by onActivityResult or rebuilt
     * from a stored topic.
     */
    PoiModel poi;
    /**
     * True only when the intent carries serializable_key=true, as startEdit sets. Decides whether
     * submitting and building create a new model or overwrite existingTopic.
     */
    boolean isEditMode;
    /**
     * Model passed under the data extra. Its fields are overwritten in place when the form is
     * copied back.
     */
    PublishTopicModel existingTopic;
    String releaseId;
    /**
     * releaseId goes into the model field picked by this type: subject to specialTopicId, activity
     * to activityId, topic to subjectId.
     */
    PublishTopicModel.Type releaseType;
    private String content;
    private String subjectName;
    /**
     * Tag strings including their # marks, e.g. #run#, in the order they were added. The
     * delete-key handler searches the text for them in this order and removes a tag as a whole.
     */
    ArrayList<String> subjectNameList = new ArrayList<>();

    /**
     * New post; type and id decide which model field receives the id.
     */
    public static void start(Context context, PublishTopicModel.Type type, String id) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Like start, plus a subject name that initView pre-inserts as a coloured #name# tag.
     */
    public static void startWithSubject(Context context, PublishTopicModel.Type type, String id, String subjectName) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("subjectName", subjectName);
        context.startActivity(intent);
    }

    /**
     * Edit launch. The model is read back with getSerializableExtra, and the serializable_key flag
     * switches on edit mode.
     */
    public static void startEdit(Context context, PublishTopicModel model) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("data", model);
        intent.putExtra("serializable_key", true);
        context.startActivity(intent);
    }

    /**
     * Called from submit after validation, with progress showing. Entries with empty _data are
     * dropped, and the list is only scanned when it holds more than one entry.
     */
    private void submitTopic(List<ImageInfo> imagePathList) {
        // 若为新增发布,直接进入队列
        ArrayList<ImageInfo> realImagePathList = new ArrayList<>();
        if ((imagePathList != null) && (imagePathList.size() > 1)) {
            for (ImageInfo imageInfo : imagePathList) {
                if (!TextUtils.isEmpty(imageInfo._data)) {
                    TopicImage ti = new TopicImage();
                    ti.localPath = imageInfo._data;
                    realImagePathList.add(imageInfo);
                }
            }
        }
        if (!isEditMode) {
            // 生成队列项
            PublishTopicModel circleTopic = new PublishTopicModel(PrefUtil.getCurrentPark().id, content, realImagePathList, null, null);
            circleTopic.setStatus(PublishTopicModel.PublishStatus.create);
            circleTopic.localCreateTime = StringFormatters.shortDateTimeFormat.format(new Date());
            circleTopic.releaseType = releaseType;
            circleTopic.subjectNameList = subjectNameList; // 文字话题名列表
            // Routes releaseId into the field for the release type. A type not listed here leaves
            // all three ids unset.
            switch (releaseType) {
                case subject:
                    circleTopic.specialTopicId = releaseId;
                    break;
                case activity:
                    circleTopic.activityId = releaseId;
                    break;
                case topic:
                    circleTopic.subjectId = releaseId;
                    break;
            }
            if (poi != null) {
                // The address is the text shown in locationTv, i.e. city·name as set by
                // onActivityResult or loadExistingTopic.
                circleTopic.address = locationTv.getText().toString();
                circleTopic.lat = String.valueOf(poi.lat);
                circleTopic.lon = String.valueOf(poi.lon);
                circleTopic.addressName = poi.name;
                circleTopic.addressCity = poi.city;
            }
            Timber.e("create id: " + circleTopic.getId());
            // On success, the stored copy is queued and the screen closes. On null, the progress
            // is hidden and an error toast shown, so the user can tap release again.
            PublishTopicModel ct = PublishTopicDB.saveIfAbsent(circleTopic);
            if (ct != null) {
                Timber.e("create db id: " + ct.getId());
                PublishTopicService.start(FreshReleaseActivity.this, ct);
                dismissProgress();
                finish();
            } else {
                dismissProgress();
                ToastUtil.showToast("出错了,请重试");
            }
        } else {
            // 编辑模式, fresh内容,入库,进入队列
            if (existingTopic != null) {
                // Edit mode overwrites the passed model in place, saves it with save rather than
                // saveIfAbsent, and queues it.
                existingTopic.content = content;
                existingTopic.imageLocalPaths = realImagePathList;
                existingTopic.subjectNameList = subjectNameList;
                if (poi != null) {
                    existingTopic.address = locationTv.getText().toString();
                    existingTopic.lat = String.valueOf(poi.lat);
                    existingTopic.lon = String.valueOf(poi.lon);
                    existingTopic.addressName = poi.name;
                    existingTopic.addressCity = poi.city;
                }
                PublishTopicDB.save(existingTopic);
                PublishTopicService.start(FreshReleaseActivity.this, existingTopic);
                dismissProgress();
                finish();
            }
        }
    }

    /**
     * Same copy as submitTopic but without storing. New posts become a model with status draft;
     * edit mode writes into existingTopic and returns it. Returns null in edit mode when
     * existingTopic is null. Because it mutates existingTopic, handleExit takes its JSON snapshot
     * first.
     */
    private PublishTopicModel buildModel(List<ImageInfo> imagePathList) {
        PublishTopicModel topicModel = null;
        ArrayList<ImageInfo> realImagePathList = new ArrayList<>();
        if (imagePathList != null && imagePathList.size() > 1) {
            for (ImageInfo imageInfo : imagePathList) {
                if (!TextUtils.isEmpty(imageInfo._data)) {
                    realImagePathList.add(imageInfo);
                }
            }
        }
        if (!isEditMode) {
            // 生成草稿
            topicModel = new PublishTopicModel(PrefUtil.getCurrentPark().id, content, realImagePathList, null, null);
            topicModel.setStatus(PublishTopicModel.PublishStatus.draft);
            topicModel.localCreateTime = StringFormatters.shortDateTimeFormat.format(new Date());
            topicModel.releaseType = releaseType;
            topicModel.subjectNameList = subjectNameList;
            switch (releaseType) {
                case subject:
                    topicModel.specialTopicId = releaseId;
                    break;
                case activity:
                    topicModel.activityId = releaseId;
                    break;
                case topic:
                    topicModel.subjectId = releaseId;
                    break;
            }
            if (poi != null) {
                topicModel.address = locationTv.getText().toString();
                topicModel.lat = String.valueOf(poi.lat);
                topicModel.lon = String.valueOf(poi.lon);
                topicModel.addressName = poi.name;
                topicModel.addressCity = poi.city;
            }
        } else {
            if (existingTopic != null) {
                existingTopic.content = content;
                existingTopic.imageLocalPaths = realImagePathList;
                existingTopic.subjectNameList = subjectNameList;
                if (poi != null) {
                    existingTopic.address = locationTv.getText().toString();
                    existingTopic.lat = String.valueOf(poi.lat);
                    existingTopic.lon = String.valueOf(poi.lon);
                    existingTopic.addressName = poi.name;
                    existingTopic.addressCity = poi.city;
                }
                topicModel = existingTopic;
            }
        }
        return topicModel;
    }

    /**
     * Must run after ButterKnife.inject because it uses the bound views. It styles the title bar,
     * installs the text and delete-key listeners, then reads the intent extras.
     */
    private void initView() {
        // 多图
        imageGridView.multiPickEnabled = true;
        // 基本
        titleBar.setTitle(R.string.post);
        titleBar.showBottomLine(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        // 左
        titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        titleBar.getLeftTv().setText(R.string.cancel);
        UIUtil.setDrawableLeft(this, titleBar.getLeftTv(), 0);
        // 右
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.blue));
        titleBar.getRightTv().setText(R.string.release);
        titleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                handleExit();
            }
        });
        // The release button is enabled only while the text is non-empty. Every change also
        // recomputes the remaining count and the cached content.
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contentEt.getText().length() > 0) {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    titleBar.getRightTv().setEnabled(true);
                } else {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
                updateRestCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contentEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 在删除键被按下时, 获取光标位置
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int pos = contentEt.getSelectionStart();
                    // Example: text "#run# hi" with the cursor at 3, and tag "#run#" found at 0
                    // with length 5. Since 0 < 3 ≤ 5, the text becomes " hi", the cursor moves to
                    // 0, the tag leaves the list and the key is consumed. A cursor at 0 is outside
                    // the range, so the normal delete applies.
                    if (subjectNameList.size() > 0) {
                        // 内容中遍历subjectNameList, 确定删除索引位置
                        int start = 0;
                        for (int i = 0; i < subjectNameList.size(); i++) {
                            Timber.d("content: " + contentEt.getText().toString());
                            String sb = subjectNameList.get(i);
                            // Each search resumes from the previous match, so tags are matched in
                            // list order. After a miss, start is -1, which indexOf treats as 0.
                            start = contentEt.getText().toString().indexOf(sb, start);
                            // 判断光标是否在当前索引内
                            if ((start != -1 && pos > start) && (pos <= (start + sb.length()))) {
                                // 刷新文本
                                String cur = contentEt.getText().toString();
                                String his = cur.substring(0, start);
                                String last = cur.substring(start + sb.length()); // 尾部可能是空字符串
                                contentEt.setText(his + last);
                                contentEt.setSelection(start);
                                // 删除记录
                                subjectNameList.remove(sb);
                                // Returning true suppresses the default one-character delete.
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Intent参数
        isEditMode = getIntent().getBooleanExtra("serializable_key", false);
        // An edit launch carries the model; its release type and matching id field restore
        // releaseType and releaseId.
        existingTopic = (PublishTopicModel) getIntent().getSerializableExtra("data");
        if (existingTopic != null) {
            releaseType = existingTopic.releaseType;
            switch (releaseType) {
                case subject:
                    releaseId = existingTopic.specialTopicId;
                    break;
                case activity:
                    releaseId = existingTopic.activityId;
                    break;
                case topic:
                    releaseId = existingTopic.subjectId;
                    break;
            }
            loadExistingTopic();
        } else {
            // New-post path: the type, id and optional subject name come from start or
            // startWithSubject.
            releaseType = (PublishTopicModel.Type) getIntent().getSerializableExtra("type");
            releaseId = getIntent().getStringExtra("id");
            subjectName = getIntent().getStringExtra("subjectName");
            insertSubjectName();
        }
        Timber.d("type:" + releaseType.name() + " id:" + releaseId);
    }

    /**
     * 插入话题名
     */
    private void insertSubjectName() {
        // Example: subjectName "run" gives "#run#" coloured blue_cc, with the cursor after it, and
        // records "#run#" in subjectNameList. An empty or missing name leaves the editor
        // untouched.
        if (!TextUtils.isEmpty(subjectName)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("#");
            ssb.append(subjectName);
            ssb.append("#");
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_cc)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentEt.setText(ssb);
            contentEt.setSelection(ssb.length());
            contentEt.setFocusable(true);
            contentEt.setFocusableInTouchMode(true);
            contentEt.requestFocus();
            subjectNameList.add(ssb.toString());
        }
    }

    private void loadExistingTopic() {
        // Acts only in edit mode.
        if (isEditMode) {
            if (existingTopic != null) {
                SpannableString ss = SpannableString.valueOf(existingTopic.content);
                if (existingTopic.subjectNameList != null && existingTopic.subjectNameList.size() > 0) {
                    // The list is now the same object as the model's, so tag deletions also change
                    // existingTopic.subjectNameList.
                    subjectNameList = existingTopic.subjectNameList;
                    // Colouring happens only when the model recorded tags. Every match of
                    // Constants.tagPattern is coloured, not only the listed names.
                    Matcher m = Constants.tagPattern.matcher(existingTopic.content);
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_cc)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // setText fires the text watcher added in initView, so the release button state
                // follows the loaded text.
                contentEt.setText(ss);
                // 剩余字数
                updateRestCount();

                // A non-empty stored address rebuilds poi from the stored strings, parsing lat and
                // lon as doubles. The label uses the same city·name form as the picker result.
                if (!TextUtils.isEmpty(existingTopic.address)) {
                    poi = new PoiModel();
                    poi.address = existingTopic.address;
                    poi.lon = Double.parseDouble(existingTopic.lon);
                    poi.lat = Double.parseDouble(existingTopic.lat);
                    poi.name = existingTopic.addressName;
                    poi.city = existingTopic.addressCity;
                    locationTv.setText(poi.city + "·" + poi.name);
                }

                if (existingTopic.imageLocalPaths != null && existingTopic.imageLocalPaths.size() > 0) {
                    // 构建ImageInfo, 将缓存填充
                    for (ImageInfo info : existingTopic.imageLocalPaths) {
                        Random r = new Random();
                        info._id = "" + r.nextInt();
                        TApplication.imageInfoCache.put(info._id, info);
                        TApplication.launchCount++;
                        if (TApplication.launchCount == 9) {
                            TApplication.imageInfoCache.remove("_id");
                        } else {
                            // 还原一个占位Info
                            if (TApplication.launchCount <= 8) {
                                if (TApplication.imageInfoCache.containsKey("_id")) {
                                    TApplication.imageInfoCache.remove("_id");
                                }
                                TApplication.imageInfoCache.put("_id", new ImageInfo());
                            }
                        }
                    }
                    // The grid redraws once, after all images are registered.
                    imageGridView.refreshImages();
                }
            }
        }
    }

    /**
     * Also refreshes content from the editor. Example: 295 characters shows 5; the toast fires
     * only when exactly 300 characters give 0.
     */
    private void updateRestCount() {
        content = contentEt.getText().toString();
        long length = contentEt.getText().length();
        Timber.d("length: " + length);
        long restSize = 300 - length;
        if (restSize == 0) {
            ToastUtil.showToastById(R.string.max_input_length);
        }
        restCountTv.setText(String.valueOf(restSize));
    }

    /**
     * Rejects whitespace-only text. The grid list must hold at least two entries for the form to
     * count as having a picture, matching the size() > 1 scans in submitTopic and buildModel.
     */
    private boolean validateInput() {
        content = contentEt.getText().toString();
        // 不能为空
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast("输入不能为空");
            return false;
        }
        // 不能无图
        if (imageGridView.getImageList().size() < 2) {
            ToastUtil.showToast("请添加至少一张图片");
            return false;
        }
        return true;
    }


    /**
     * Request code 8601 is matched in onActivityResult.
     */
    void openPoiPicker() {
        Intent intent = new Intent(this, FreshPOIActivity.class);
        startActivityForResult(intent, 8601);
    }

    /**
     * Progress is shown before submitTopic, which dismisses it on its finishing paths.
     */
    void submit(View v) {
        if (validateInput()) {
            showProgress(R.string.dialog_loading);
            CommonUtils.hideKeyboard(this);
            submitTopic(imageGridView.getImageList());
        }
    }

    @Override protected boolean getTransparentFlag() {
        return false;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8601:
                    // noLoc means the user chose no location. It clears the label, poi and any
                    // address stored on existingTopic. A missing extra sets poi to null but leaves
                    // the label as it was.
                    poi = (PoiModel) data.getSerializableExtra("serializable_data");
                    if (poi != null) {
                        Timber.d(poi.toJson());
                        if (!poi.noLoc) {
                            locationTv.setText(poi.city + "·" + poi.name);
                        } else {
                            locationTv.setText("");
                            poi = null;
                            if (existingTopic != null) {
                                existingTopic.address = null;
                                existingTopic.addressCity = null;
                                existingTopic.addressName = null;
                                existingTopic.lat = null;
                                existingTopic.lon = null;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The back key goes through the same draft prompt as the cancel button.
     */
    @Override public void onBackPressed() {
        handleExit();
    }

    /**
     * Exits directly when there are fewer than two image entries or no text. Otherwise the model
     * is built; in edit mode an unchanged JSON form also exits directly, else a dialog asks. The
     * positive button discards and the negative saves via PublishTopicDB.save. Every exit resets
     * ImagesHelper and clears the grid selection.
     */
    public void handleExit() {
        content = contentEt.getText().toString();
        if (imageGridView.getImageList().size() >= 2 && !TextUtils.isEmpty(content)) {
            // The snapshot is taken before buildModel, which writes the current form into
            // existingTopic.
            String original = null;
            if (isEditMode && existingTopic != null) {
                original = existingTopic.toJson();
            }
            final PublishTopicModel publishModel = buildModel(imageGridView.getImageList());
            if (isEditMode && original != null && publishModel != null && original.equals(publishModel.toJson())) {
                ImagesHelper.getInstance().reset();
                imageGridView.clearSelection();
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(isEditMode ? "取消" : "不保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        ImagesHelper.getInstance().reset();
                        imageGridView.clearSelection();
                        finish();
                    }
                });
                builder.setNegativeButton(isEditMode ? "确定" : "保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PublishTopicDB.save(publishModel);
                        ImagesHelper.getInstance().reset();
                        imageGridView.clearSelection();
                        finish();
                    }
                });
                builder.setMessage(isEditMode ? "发现草稿已存在, 是否覆盖?" : "是否保存草稿?");
                builder.create().show();
            }
        } else {
            ImagesHelper.getInstance().reset();
            imageGridView.clearSelection();
            finish();
        }
    }

    /**
     * Order matters: the status bar is set before super, views are bound before initView uses
     * them, and the grid refreshes after initView has loaded any stored images.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_release);
        ButterKnife.inject(this);
        // Registration pairs with the unregister in onDestroy and enables onEventMainThread.
        EventBus.getDefault().register(this);
        initView();
        imageGridView.refreshImages();
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread by method name. Only completed selections refresh
     * the grid.
     */
    public void onEventMainThread(ImageSelectEvent event) {
        if (event != null && event.selectCompleted) {
            imageGridView.refreshImages();
        }
    }

    /**
     * Only the stored intent is replaced and logged. releaseType, releaseId and the editor keep
     * the values set in initView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Timber.d("type:" + releaseType.name() + " id:" + releaseId);
        Timber.d("onNewIntent >> type:" + getIntent().getSerializableExtra("type") + " id:" + getIntent().getStringExtra("id"));
    }
}
