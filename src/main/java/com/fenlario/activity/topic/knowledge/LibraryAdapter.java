/*
 * Binds knowledge library entries into list rows and handles the actions each row offers. getView
 * fills the text fields from a Library. bindImages and bindAttachments then filter the entry's
 * file lists by extension, store the joined paths back on the entry, and set up a picture grid and
 * an attachment list. Tapping the favorite icon runs toggleCollect, which calls the server in an
 * AsyncTask behind a shared progress dialog; on success it flips the entry's flag and mirrors the
 * change in LibraryTabFragment.instance. Attachments download through one HttpFileLoader whose
 * completion callback opens the file, and the scroll state pauses or resumes Picasso loads tagged
 * with the context.
 */
package com.fenlario.activity.topic.knowledge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.model.library.Library;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

public class LibraryAdapter extends BaseGroupAdapter<Library> implements AbsListView.OnScrollListener,
        FileLoader.OnLoadCompleteListener {

    private Context context;

    private LayoutInflater inflater;

    private float density;

    private HttpFileLoader fileLoader;

    /**
     * Extensions accepted as attachments, from the attachfileExt array. List.contains compares
     * with equals, so a file type must match an entry exactly, including case.
     */
    private List<String> attachExtensions;

    /**
     * Extensions accepted as pictures, from the picfileExt array, matched exactly in the same way.
     */
    private List<String> picExtensions;
    /**
     * One dialog shared by every collect request of this adapter. It is built with the adapter's
     * context, so that context must be able to show a dialog.
     */
    ProgressDialog progressDialog;

    public LibraryAdapter(Context context) {
        super(context);
        this.context = context;
        attachExtensions = Arrays.asList(context.getResources().getStringArray(
                R.array.attachfileExt));
        picExtensions = Arrays.asList(context.getResources().getStringArray(
                R.array.picfileExt));

        inflater = LayoutInflater.from(this.context);
        Resources res = this.context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        density = metrics.density;

        // A single loader handles all attachment downloads. This adapter is its completion
        // listener, so onDownloadComplete runs for every finished file.
        fileLoader = new HttpFileLoader();
        fileLoader.setOnLoadCompleteListener(this);

        progressDialog = new ProgressDialog(context);//加载进度条
        progressDialog.setMessage(context.getString(R.string.loading));
    }

    /**
     * Opens the full-screen browser at the tapped index. thumbnails and originals must be parallel
     * arrays so the index picks the same picture in both.
     */
    private void openPhotoBrowser(int index, String[] pics, String[] originalUrls) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("thumbnails", pics);
        intent.putExtra("originals", originalUrls);
        context.startActivity(intent);
    }

    /**
     * Picks the entry's picture items by extension and joins their short and full paths into comma
     * lists. It stores those lists on the entry and shows a grid whose taps open the browser; the
     * grid is hidden when no item qualifies.
     */
    private void bindImages(ViewHolder holder, final Library library) {
        if (null != library.getAttachmentImageList()
                && library.getAttachmentImageList().size() > 0) {
            StringBuilder thumbBuilder = new StringBuilder();
            StringBuilder originBuilder = new StringBuilder();
            for (SnsFileItem item : library.getAttachmentImageList()) {
                if (!TextUtils.isEmpty(item.getFileType())
                        && picExtensions.contains(item.getFileType())) {
                    // Both lists gain an entry under the same condition, so the i-th thumbnail and
                    // the i-th original belong to the same item. Each append leaves a trailing
                    // comma.
                    thumbBuilder.append(item.getShortPath() + ",");
                    originBuilder.append(item.getFilePath() + ",");
                }
            }

            String thumbStr = thumbBuilder.toString();
            String originStr = originBuilder.toString();
            if (!TextUtils.isEmpty(originStr)) {
                holder.imageGrid.setVisibility(View.VISIBLE);
                // Cuts the final trailing comma; for example, short paths s1 and s2 build "s1,s2,"
                // and end as "s1,s2".
                int thumbEndIndex = thumbStr.lastIndexOf(",");
                int originEndIndex = originStr.lastIndexOf(",");
                thumbStr = thumbStr.substring(0, thumbEndIndex);
                originStr = originStr.substring(0, originEndIndex);
                library.setThumbnailPic(thumbStr);
                library.setOriginalPic(originStr);
                // PicHelper turns each comma-separated path into a full URL, giving the arrays
                // used by the grid and the browser.
                final String[] thumbnails = PicHelper.toFullUrls(thumbStr);
                final String[] originalUrls = PicHelper.toFullUrls(originStr);
                if (thumbnails.length > 0) {
                    PictureAdapter adapter = new PictureAdapter(context,
                            R.drawable.thumble_default_photo, thumbnails);
                    holder.imageGrid.setAdapter(adapter);
                    // The grid position equals the array index because PictureAdapter receives the
                    // same thumbnails array.
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openPhotoBrowser(position, thumbnails, originalUrls);
                        }
                    });
                }
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * If the progress bar's tag holds the path of an existing file, that file opens at once.
     * Otherwise the bar is shown and the download starts from the file server. The bar is passed
     * to the loader, and onDownloadComplete later reads the path from its tag.
     */
    private void openAttach(final Attach attach, final View view) {

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
        Object tag = progressBar.getTag();
        if (null != tag && !"".equals(tag) && FileUtil.isFileExists((String) tag)) {
            AttachHelper.openFile(context.getApplicationContext(), (String) tag);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            String url = Global.getBaseFileServer() + attach.attachUrl;
            fileLoader.load(url, progressBar);
        }
    }

    /**
     * type is 1 to collect and -1 to cancel. The progress dialog shows before the request and is
     * hidden in the result handler on the UI thread.
     */
    private void toggleCollect(final Library library, final ImageView icon, final int type) {
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected Result doInBackground(Void... params) {
                return requestCollect(params);
            }

            @Override
            protected void onPostExecute(Result result) {
                onCollectResult(result);
            }

            // Runs on the AsyncTask's background thread: it sends the entry id and type as a GET
            // request and parses the body into a Result.
            protected Result requestCollect(Void... params) {
                return HttpApi.getInstance(context).doGetRequest(
                        HttpParameters.getCollectDocLibraryUrl(library.getId(), type), Result.class,
                        false, false);
            }

            protected void onCollectResult(Result result) {
                hideProgress();
                // Only a Result whose result field equals "success" counts. The local flag is then
                // inverted from its value at response time, the icon is swapped, and the
                // fragment's collected list is updated to match.
                if (null != result && "success".equals(result.getResult())) {
                    if (library.isIfCollectByMe()) {
                        library.setIfCollectByMe(false);
                        icon.setImageResource(R.drawable.collect_bg4);
                        T.showShort(context, R.string.cancle_lib_success);
                        if (LibraryTabFragment.instance != null) {
                            LibraryTabFragment.instance.removeCollectLibrary(library);
                        }
                    } else {
                        library.setIfCollectByMe(true);
                        icon.setImageResource(R.drawable.collected_bg4);
                        T.showShort(context, R.string.collect_lib_success);
                        if (LibraryTabFragment.instance != null) {
                            LibraryTabFragment.instance.addCollectLibrary(library);
                        }
                    }
                    // Rebinds all rows so every view showing this entry reflects the new flag.
                    notifyDataSetChanged();
                } else {
                    // On failure the flag is unchanged, so it still tells which action was
                    // attempted and selects the matching message.
                    if (library.isIfCollectByMe()) {
                        T.showShort(context, R.string.cancle_lib_fail);
                    } else {
                        T.showShort(context, R.string.collect_lib_fail);
                    }
                }
            }
        }.execute();
    }

    /**
     * Follows the same scheme as bindImages. Items whose type is in attachExtensions add their
     * full path and file name to parallel comma lists. These are stored on the entry and turned
     * into an Attach group for the attachment list.
     */
    private void bindAttachments(ViewHolder holder, final Library library) {

        if (null != library.getAttachmentFileList()
                && library.getAttachmentFileList().size() > 0) {
            StringBuilder pathBuilder = new StringBuilder();
            StringBuilder nameBuilder = new StringBuilder();
            for (SnsFileItem item : library.getAttachmentFileList()) {
                String fileExt = item.getFileType();
                if (!TextUtils.isEmpty(fileExt) && attachExtensions.contains(fileExt)) {
                    pathBuilder.append(item.getFilePath() + ",");
                    nameBuilder.append(item.getFileName() + ",");
                }
            }

            String path = pathBuilder.toString();
            String name = nameBuilder.toString();
            if (!TextUtils.isEmpty(path)) {
                holder.attachList.setVisibility(View.VISIBLE);
                int pathEndIndex = path.lastIndexOf(",");
                int nameEndIndex = name.lastIndexOf(",");
                path = path.substring(0, pathEndIndex);
                name = name.substring(0, nameEndIndex);
                library.setAttachPath(path);
                library.setAttachTip(name);
                // path and name are built together, so they hold the same number of
                // comma-separated parts.
                final Group<Attach> attachGroup = AttachHelper.buildAttachGroup(path, name);
                if (attachGroup.size() > 0) {
                    AttachAdapter attachAdapter = new AttachAdapter(context);
                    holder.attachList.setAdapter(attachAdapter);
                    attachAdapter.setGroup(attachGroup);
                    holder.attachList
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                                    // Passes the tapped row view so openAttach finds that row's
                                    // own progress bar.
                                    openAttach(attachGroup.get(position), view);
                                }
                            });
                }
            } else {
                holder.attachList.setVisibility(View.GONE);
            }
        } else {
            holder.attachList.setVisibility(View.GONE);
        }
    }

    /**
     * The loader calls this when a download ends; it hides the bar and opens the file whose path
     * is held in the bar's tag.
     */
    @Override
    public void onDownloadComplete(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        Object tag = progressBar.getTag();
        AttachHelper.openFile(context.getApplicationContext(), (String) tag);
    }

    /**
     * 显示progress dialog
     */
    void showProgress() {
        if (progressDialog != null && context!= null) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏progress dialog
     */
    void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    public void release() {
    }

    /**
     * Recycles rows through the ViewHolder kept in the view's plain tag. The shown fields are set
     * again on each bind so the previous entry's data does not remain.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.library_child_item_layout, null);

            holder.headImage = (ImageView) view.findViewById(R.id.iv_head);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.tipContentText = (TextView) view.findViewById(R.id.tip_tv_content);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);

            holder.keywordText = (TextView) view.findViewById(R.id.tv_keyword);
            holder.tipKeywordText = (TextView) view.findViewById(R.id.tip_tv_keyword);
            holder.parentCategoryText = (TextView) view.findViewById(R.id.tv_category_parent_name);
            holder.subCategoryText = (TextView) view.findViewById(R.id.tv_category_sub_name);
            holder.categoryIcon = (ImageView) view.findViewById(R.id.iv_category);

            holder.wrapLinkLayout = (LinearLayout) view.findViewById(R.id.layout_wrap_link);

            holder.imageGrid = (GridView) view.findViewById(R.id.grid_status_image);
            holder.attachList = (ListView) view.findViewById(R.id.list_attach);
            holder.favoriteIcon = (ImageView) view.findViewById(R.id.iv_favorite);
            holder.partyIcon = (ImageView) view.findViewById(R.id.ic_party);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Library library = (Library) getItem(position);
        // The bound entry is also kept under a keyed tag, separate from the holder, so code
        // holding the row view can reach its Library.
        view.setTag(R.layout.library_child_item_layout, library);

        holder.nameText.setText(library.getCreatorName());
        String title = library.getTitle() == null ? "" : library.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setVisibility(View.VISIBLE);
            // A non-empty title gets a nine-space prefix. When the title is missing, the same
            // prefix goes onto the content label instead.
            holder.titleText.setText("         " + title);
        } else
            holder.titleText.setVisibility(View.GONE);
        String content = library.getSummary() == null ? "" : library.getSummary();
        if (TextUtils.isEmpty(title))
            holder.tipContentText.setText("         "+context.getResources().getString(R.string.tip_library_content));
        else
            holder.tipContentText.setText(R.string.tip_library_content);

        holder.contentText.setText(content);
        holder.keywordText.setText(library.getKeyword());
        holder.timeText.setText(library.getCreateTime() == null ? "" : library.getCreateTime());
        holder.parentCategoryText.setText(library.getParentCategoryName() == null ? ""
                : library.getParentCategoryName());
        if (!TextUtils.isEmpty(library.getCategoryName())) {
            holder.categoryIcon.setVisibility(View.VISIBLE);
            holder.subCategoryText.setText(library.getCategoryName());
        } else {
            holder.categoryIcon.setVisibility(View.GONE);
            holder.subCategoryText.setText("");
        }

        if (library.isIfCollectByMe()) {
            holder.favoriteIcon.setImageResource(R.drawable.collected_bg4);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.collect_bg4);
        }

        // A new listener is set on each bind so it captures the entry currently shown. It reads
        // the flag at tap time to choose between collecting and cancelling.
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 cancels the collection, 1 collects
                toggleCollect(library, (ImageView) v,
                        library.isIfCollectByMe() ? -1 : 1);
            }
        });

        bindImages(holder, library);
        bindAttachments(holder, library);

        // load face image async
        Picasso.with(context).load(Global.getBaseFileServer() + library.getPhotoUrl()).tag(context)
                .transform(TransformPicasso.roundedTransform(150.0F))  // 头像使用圆角
                .placeholder(R.drawable.default_photo) // 图片加载完成前显示已有的图片
                .error(R.drawable.default_photo) // 如果加载出错, 使用指定的图片
                .centerCrop().fit().into(holder.headImage); // ImageView 的配置项

        // Avatar taps open the creator's personal center; the cast requires the adapter's context
        // to be an Activity.
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TopicHelper.startPersonalCenter((Activity) context,
                        library.getCreatePerson());
            }
        });

        // The party icon shows only when the party field is exactly "10".
        if (!TextUtils.isEmpty(library.party) && "10".equals(library.party))
        {
            holder.partyIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.partyIcon.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Picasso loads tagged with the context pause while the list flings and resume in the idle
        // and touch-scroll states.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Picasso.with(context).pauseTag(context);
        } else {
            Picasso.with(context).resumeTag(context);
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView titleText;
        TextView tipContentText;
        TextView contentText;
        TextView tipKeywordText;
        TextView keywordText;
        TextView parentCategoryText;
        TextView subCategoryText;
        ImageView categoryIcon;
        GridView imageGrid;
        ListView attachList;
        TextView timeText;
        ImageView favoriteIcon;
        LinearLayout wrapLinkLayout;
        ImageView partyIcon;
    }
}
