/*
 * Static helpers that turn a ShareGridView's images into upload paths. joinImagePaths gives each
 * image a new name and joins their server paths with commas. toPublishModels builds upload models
 * from those names, and resetState clears TApplication's launch count and image cache.
 */
package com.fenlario.common.ui.widget;

import android.text.TextUtils;

import com.fenlario.TApplication;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * GridView PIC  tool
 *
 */
public class GridViewHelper {

	/**
	 * join images  to paths
	 * @param gridView
	 * @return Gridview to paths
	 */
    public static String joinImagePaths(ShareGridView gridView) {
        if(gridView == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		List<ImageInfo> infos = gridView.getImageList();
        for (int i = 0; i < infos.size(); i++) {
			//根据时间和序号作为新的路径
			ImageInfo imageInfo = infos.get(i);
			// The name is the current millisecond time with the index appended as text, so time
			// 1000 and index 2 give "10002". Every image gets a name, even one skipped below.
			imageInfo.setNewPath("" + new Date().getTime() + i);

			// A local file gets a "/user" path built from its new name; otherwise a non-blank
			// server path is reused. Images with neither are left out, and a comma is added only
			// once an entry exists.
			if(imageInfo._data != null && imageInfo._data.trim().length() > 0) {
				if(builder.length() > 0) {
					builder.append(",");
				}

				builder.append("/user" + buildServerPath(imageInfo.getNewPath(), imageInfo._data));
			} else if(imageInfo.getServerPath() != null && imageInfo.getServerPath().trim().length() > 0) {
				if(builder.length() > 0) {
					builder.append(",");
				}
				builder.append(imageInfo.getServerPath());
			}
		}

        return builder.toString();
    }

    /**
     * Joins the formatted current date, the new name and the file's suffix. The date is taken on
     * each call, so two calls agree only while the formatted date stays the same.
     */
    public static String buildServerPath(String newPath, String imagePath) {
    	return StringFormatters.pathDateFormat.format(Long.valueOf(new Date().getTime())) +
				newPath + CommonUtils.getImageSuffix(imagePath);
	}

	public static String buildCachePath(String newPath, String imagePath) {
		return CacheUtil.imageCacheDir + newPath + CommonUtils.getImageSuffix(imagePath);
    }

    /**
     * 将 {@see ImageInfo ImageInfo} 集合转换成 {@see PublishImageModel PublishImageModel} 集合
     *
     * @param picType
     * @param imageInfos
     * @return
     */
    public static ArrayList<PublishImageModel> toPublishModels(
            UpPicType picType, List<ImageInfo> imageInfos) {
		ArrayList<PublishImageModel> imageInfoArrayList = new ArrayList<PublishImageModel>();

        if (imageInfos == null || imageInfos.isEmpty()) {
			return imageInfoArrayList;
		}

		for (ImageInfo info : imageInfos) {
			// Only images with a local file are converted, but unlike joinImagePaths, a
			// whitespace-only path counts as non-empty here.
			if(TextUtils.isEmpty(info._data)) {
				continue;
			}

            PublishImageModel model = new PublishImageModel();

			String serverImgPath = GridViewHelper.buildServerPath(info.getNewPath(), info._data);
			Timber.d("serverImgPath: " + serverImgPath);

            model.setStatus(PublishImageModel.PublishStatus.create);
			model.setFilePath(info._data);
			model.setServerPath(serverImgPath);
            model.setPicType(picType);

			imageInfoArrayList.add(model);
		}

		return imageInfoArrayList;
	}

	/**
	 * 清空发布指数
	 */
	public static void resetState() {
        TApplication.launchCount = 0;
        TApplication.imageInfoCache.clear();
    }

}
