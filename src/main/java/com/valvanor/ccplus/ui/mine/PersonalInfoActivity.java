/*
 * Shows a user's profile page: a header with avatar, name and counts, a follow button or cover
 * controls, and tabs of that user's content. onCreate uses the intent to decide whether the page
 * is the viewer's own and builds the tabs. loadPersonalInfo then fetches the profile and
 * bindPersonalInfo fills the header. Clicks arrive through onViewClicked. On the own page,
 * changing the cover runs image picker, crop, upload and cover update in that order, with
 * onActivityResult linking the steps by request code. isSelf, isFollowing, freshImage, croppedFile
 * and avatarUrl are shared across these callbacks, and AvatarEvent posts on the bus refresh the
 * avatar.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.AvatarEvent;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FreshImage;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.ImageUpload;
import com.valvanor.ccplus.model.PersonalInfoResp;
import com.valvanor.ccplus.model.UploadCoverResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.CommonFragmentAdapter;
import com.valvanor.ccplus.ui.fragment.AllHotTopicFragment;
import com.valvanor.ccplus.ui.fragment.SubActivitiesFragmemt;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.image.ImagePickActivity;
import com.valvanor.ccplus.ui.topic.AllSubjectActivity;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AppBarStateChangeListener;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip2;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

public class PersonalInfoActivity extends BaseActivity {
	AppBarLayout appBarLayout;
	RelativeLayout headWrapper;
	ImageView topBgIv;

	RoundedImageView iconIv;
	TextView nameTv;
	RoundedImageView smallIconIv;
	TextView smallNameTv;

	TextView editProfileTv;//编辑个人资料
	TextView toFollowTv;//关注按钮
	TextView fansTv;
	TextView followTv;
	TextView colleTv;
	TextView subscribeTv;

	PagerSlidingTabStrip2 tabStrip;
	ViewPager viewPager;
	CommonFragmentAdapter adapter;

	/**
	 * Set only in onCreate. It gates the cover picker, the follow request and which tabs are
	 * built.
	 */
	boolean isSelf;//是否自己的个人中心
	/**
	 * Mirrors the server's isFocus flag after binding, and is flipped only after a confirmed
	 * follow request.
	 */
	boolean isFollowing;//是否关注该人

	/**
	 * Cover record from the last profile response that carried one. Its imgId goes with every
	 * cover update and stays from an earlier response when a later one has no imgInfo.
	 */
	public FreshImage freshImage;
	/**
	 * Null or empty when the activity was opened with start(), which is how the own page is
	 * reached without an id.
	 */
	private String userId;
	/**
	 * Fixed cache file that the crop writes into and the upload then reads; it stays null until
	 * the first picked image arrives.
	 */
	private File croppedFile;
	/**
	 * Preview prefix plus photo path, and null until the first profile binds.
	 */
	private String avatarUrl;

	/**
	 * Puts no extra, so onCreate sees an empty id and treats the page as the viewer's own.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, PersonalInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The id goes under the key that onCreate reads; passing the viewer's own id also yields the
	 * own page.
	 */
	public static void startForUser(Context context, String userId) {
		Intent intent = new Intent(context, PersonalInfoActivity.class);
		intent.putExtra("serializable_data", userId);
		context.startActivity(intent);
	}

	/**
	 * Runs after a successful crop. The progress shown here is dismissed by this callback on
	 * failure, or by loadCover's callback on success, so the upload and the cover update share one
	 * dialog. The file uploaded is croppedFile, the crop's destination; the returned Uri only
	 * decides whether to upload.
	 */
	private void handleCropResult(Intent result) {
		showProgress(R.string.uploading);
		final Uri resultUri = UCrop.getOutput(result);

		if (resultUri != null) {
			DataApi.uploadImage(croppedFile, new com.valvanor.ccplus.api.http.Callback<ImageUpload>() {

				@Override
				public void onFailure(HttpError error) {
					dismissProgress();
					ToastUtil.showToastById(R.string.get_failed_please_check);
				}

				@Override
				public void onSuccess(ImageUpload imageUpload, Response response) {
					// Only the first storage entry is used. When info.result is false, the
					// progress is dismissed and a toast is shown.
					if(imageUpload != null && imageUpload.data != null
							&& imageUpload.data.size() > 0) {
						Timber.d(imageUpload.toJson());
						ImageUpload.ImageStorage info = imageUpload.data
								.get(0);
						if(info.result) {
							// storagePath is the server path of the new upload, which loadCover
							// registers as the cover and then displays.
							loadCover(info.storagePath);
						} else {
							dismissProgress();
							ToastUtil.showToastById(R.string.failed);
						}
					} else {
						dismissProgress();
						ToastUtil.showToastById(R.string.failed);
					}
				}
			});
		}

	}

	/**
	 * Fills the header from a profile response and changes nothing when entity is null. Counts
	 * appear as the label, a space and the number: for a fans count of 12 the text is the fans
	 * label followed by " 12".
	 */
	private void bindPersonalInfo(PersonalInfoResp resp) {
		if(resp.entity != null) {
			if(resp.imgInfo != null) {
				freshImage = resp.imgInfo;
			}
			nameTv.setText(resp.entity.nickname);
			smallNameTv.setText(resp.entity.nickname);
			// Plain concatenation: a prefix "p/" and a photo path "a.jpg" give "p/a.jpg", and a
			// null part becomes the text "null".
			avatarUrl = resp.filePreviewUrl + resp.entity.photoUrl;
			Picasso.with(PersonalInfoActivity.this)
					.load(avatarUrl)
					.fit().centerCrop()
					.error(R.drawable.cc_ic_default_circle)
					.placeholder(R.drawable.cc_ic_default_circle)
					.into(iconIv);
			Picasso.with(PersonalInfoActivity.this)
					.load(avatarUrl)
					.fit().centerCrop()
					.error(R.drawable.cc_ic_default_circle)
					.placeholder(R.drawable.cc_ic_default_circle)
					.into(smallIconIv);
			// With no imgInfo the URL ends in the text "null". The own page sets no error image,
			// while another user's page falls back to the default cover drawable.
			if(isSelf) {
				Picasso.with(PersonalInfoActivity.this)
						.load(resp.filePreviewUrl + (resp.imgInfo != null ? resp.imgInfo.imgPath : null))
						.fit().centerCrop()
						.into(topBgIv);
			} else {
				Picasso.with(PersonalInfoActivity.this)
						.load(resp.filePreviewUrl + (resp.imgInfo != null ? resp.imgInfo.imgPath : null))
						.error(R.drawable.cc3_default_profile_cover)
						.centerCrop()
						.fit()
						.into(topBgIv);
			}
			fansTv.setText(getString(R.string.fans) + " " + resp.entity.fansCount);
			followTv.setText(getString(R.string.follow) + " " + resp.entity.focusCount);
			if(isSelf) {
				colleTv.setText(getString(R.string.favorite) + " " + resp.entity.collectionCount);
				subscribeTv.setText(getString(R.string.subscribe) + " " + resp.entity.subscribeCount);
			} else {

				// Any isFocus other than 1 counts as not following, and the button's text and
				// background follow from that.
				isFollowing = resp.entity.isFocus == 1;
				toFollowTv.setText(isFollowing ? getString(R.string.unfollow) : getString(R.string.plus_follow));
				toFollowTv.setBackgroundResource(isFollowing ? R.drawable.cc3_ic_ac_quite : R.drawable.cc3_ic_follow_fresh);
			}
		}
	}

	/**
	 * Sends the new cover path, or the word "clear" to restore the default, together with the
	 * current cover's imgId, which is null if no cover record has been seen.
	 */
	private void loadCover(final String imgPath) {
		final boolean clearFlag = !TextUtils.isEmpty(imgPath)
				&& imgPath.equals("clear");

		// Only the clear path shows progress here, because the upload path already showed it in
		// handleCropResult; both paths dismiss it in the callbacks below.
		if (clearFlag) {
			showProgress(R.string.loading);
		}
		String imgId = null;
		if (freshImage != null) {
			imgId = freshImage.imgId;
		}
		DataApi.updateCover(imgId,
				imgPath, new com.valvanor.ccplus.api.http.Callback<UploadCoverResp>() {

					@Override
					public void onFailure(HttpError error) {
						dismissProgress();
					}

					@Override
					public void onSuccess(UploadCoverResp resp, Response response) {
						dismissProgress();

						if (clearFlag) {
							// Resource 0 leaves the view with no image rather than loading a
							// default drawable.
							topBgIv.setImageResource(0);
						} else {
							// A new cover is loaded only when the server reports success, using
							// its preview prefix plus the path just sent.
							if (resp != null && resp.result) {
								Picasso.with(PersonalInfoActivity.this)
										.load(resp.filePreviewUrl + imgPath)
										.fit().centerCrop()
										.into(topBgIv);
							}
						}
					}

				});
	}

	/**
	 * 选择更换封面还是恢复默认封面
	 */
	private void showCoverPicker(){
		// Items map to which by position: 0 opens the image picker under request 566, 1 restores
		// the default cover, and 2 (cancel) falls to default and just closes the dialog.
		new AlertDialog.Builder(this).setAdapter(
				new ArrayAdapter<String>(
						this,
						android.R.layout.simple_list_item_1,
						new String[] {
								getString(R.string.change_cover),
								getString(R.string.restore_defaults),
								getString(R.string.cancel)}),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(PersonalInfoActivity.this,
									ImagePickActivity.class);
							startActivityForResult(intent, 566);
							break;
						case 1:
							loadCover("clear");
							break;
						default:
							break;
						}
					}
				}).create().show();
	}

	/**
	 * Crop errors are only logged; no progress was shown for the crop, so there is nothing to
	 * dismiss.
	 */
	private void handleCropError(Intent result) {
		final Throwable cropError =UCrop.getError(result);
		if (cropError != null) {
			Timber.e("handleCropError: ", cropError);
		}
	}

	/**
	 * Requests the opposite of the current state, and flips isFollowing and the button only when
	 * the server confirms. A failed request leaves everything unchanged, and on the own page
	 * nothing is sent.
	 */
	private void toggleFollow() {
		if(!isSelf) {
			DataApi.setAttention(userId, "guanzhu",
					!isFollowing, new com.valvanor.ccplus.api.http.Callback<BaseResult>() {

						@Override
						public void onFailure(HttpError error) {}

						@Override
						public void onSuccess(BaseResult resp, Response response) {
							if(resp != null && resp.result) {
								isFollowing = !isFollowing;
								toFollowTv.setText(isFollowing ? getString(R.string.unfollow) : getString(R.string.plus_follow));
								toFollowTv.setBackgroundResource(isFollowing ? R.drawable.cc3_ic_ac_quite : R.drawable.cc3_ic_follow_fresh);
							}
						}

					});
		}
	}

	/**
	 * The own page sends null instead of userId. This runs from onCreate and again whenever a 568
	 * request returns OK, so counts changed on those screens show up here.
	 */
	void loadPersonalInfo() {

		DataApi.getPersonalInfo(isSelf ? null : userId, new com.valvanor.ccplus.api.http.Callback<PersonalInfoResp>() {

			@Override
			public void onFailure(HttpError error) {
			}

			@Override
			public void onSuccess(PersonalInfoResp resp, Response response) {
				if(resp != null && resp.result) {
					bindPersonalInfo(resp);
				}
			}

		});
	}

	/* 点击事件，由 ViewInjector 绑定 */
	void onViewClicked(View view) {
		// The cases match the ids bound in the injector, and the toolbar and the cover image share
		// one branch.
		switch (view.getId()) {
			case R.id.yg_toolsbar_back:
				finish();
				break;
			case R.id.toolbar:
			case R.id.center_bg_iv:
				if(isSelf)
					showCoverPicker();
				break;
			case R.id.icon:
				// Before the profile binds, avatarUrl is null, so an empty Uri is passed.
				ToActivity.openBigImage(this, Uri.parse(avatarUrl != null ? avatarUrl : ""));
				break;
			case R.id.my_profile_follow:
				toggleFollow();
				break;
			case R.id.edit_my_profile:
				if(isSelf) {
					ToActivity.openMySmarti(PersonalInfoActivity.this);
				} else {
					//是否好友
					FriendUtil.loadFriendAsync(this, userId, new FriendUtil.CallBack() {
						@Override
						public void onFriendLoaded(Friend friend) {
							// true is passed only when a friend record was found; a load error
							// below is handled as no friend.
							if(friend != null){
								ToActivity.openFriendInfoSimple(PersonalInfoActivity.this, userId, true);
							} else {
								ToActivity.openFriendInfoSimple(PersonalInfoActivity.this, userId, false);
							}
						}

						@Override
						public void onLoadError(String msg) {
							ToActivity.openFriendInfoSimple(PersonalInfoActivity.this, userId, false);
						}
					});

				}
				break;
			case R.id.fans_tv:
				// These screens start under request 568, so coming back with RESULT_OK reloads the
				// profile. The fans count passes false and the follow count passes true.
				FansFollowersActivity.start(PersonalInfoActivity.this, userId, false, 568);
				break;
			case R.id.follow_tv:
				FansFollowersActivity.start(PersonalInfoActivity.this, userId, true, 568);
				break;
			case R.id.collection_tv:
				MineColleActivity.start(PersonalInfoActivity.this, 568);
				break;
			case R.id.subscribe_tv:
				AllSubjectActivity.startForResult(PersonalInfoActivity.this, true, 568);
				break;
		}
	}

	/**
	 * Hides at once, with no animation, and only if the view is currently visible.
	 */
	void hideView(View view) {
		if(view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Fades in over 300 ms and sets VISIBLE only when the fade ends, so a call made during a fade
	 * starts another fade.
	 */
	void showView(final View view) {
		if(view.getVisibility() != View.VISIBLE) {
			AlphaAnimation mShowAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			mShowAlphaAnimation.setDuration(300);
			mShowAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			view.startAnimation(mShowAlphaAnimation);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is checked first, so a crop error is handled whatever the request code was.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
				case UCrop.REQUEST_CROP:
					handleCropResult(data);
					break;
				// The picked image is cropped into croppedFile, and the crop's result returns here
				// as UCrop.REQUEST_CROP.
				case 566:
					/* 从相册中选了图片 */
					final Uri resultUri = data.getData();
					if (resultUri != null) {
						// The file name is the same every time, so each crop overwrites the
						// previous one.
						croppedFile = new File(getCacheDir(), "cropped_image_name.jpg");
						UCrop uCrop = UCrop.of(resultUri, Uri.fromFile(croppedFile));
						// 1080 by 450 fixes the crop's width-to-height ratio at 2.4 to 1.
						uCrop.withAspectRatio(1080, 450);

						UCrop.Options options = new UCrop.Options();
						options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
						options.setCompressionQuality(80);
						options.setStatusBarColor(getResources().getColor(R.color.topbar_1));
						options.setToolbarColor(getResources().getColor(R.color.topbar_1));
						uCrop.withOptions(options);
						uCrop.start(this);
					}
					break;
				case 568:
					loadPersonalInfo();
					break;
			}
			break;
		case UCrop.RESULT_ERROR:
			handleCropError(data);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT == 19) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.black);
		}
		setContentView(R.layout.activity_mine_center);
		// Must follow setContentView, since the injector looks the views up in the layout, and
		// must precede every use of the fields below.
		ButterKnife.inject(this);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives AvatarEvent
		// posts for the activity's lifetime.
		EventBus.getDefault().register(this);

		tabStrip.setTextColorNormal(
				getResources().getColor(R.color.cc_sub_title));
		tabStrip.setTextColorSelected(
				getResources().getColor(R.color.cc_title));

		// isSelf starts false and either check below can set it: an empty id, or an id equal to
		// the stored user's id.
		userId = getIntent().getStringExtra("serializable_data");
		if(TextUtils.isEmpty(userId)) {
			isSelf = true;
		}

		Timber.d("userId: " + userId + "  myId:" + PrefUtil.getUserInfo().id);

		if (!TextUtils.isEmpty(userId) && userId.equals(PrefUtil.getUserInfo().id)) {
			isSelf = true;
		}

		adapter = new CommonFragmentAdapter(
				getSupportFragmentManager());

		// Another user's page shows the follow button, hides favourites and subscriptions and gets
		// two tabs; the own page gets three.
		if(!isSelf && !TextUtils.isEmpty(userId)) {
			toFollowTv.setVisibility(View.VISIBLE);
			subscribeTv.setVisibility(View.GONE);
			colleTv.setVisibility(View.GONE);
			editProfileTv.setText(R.string.namecard);

			adapter.addFragment(WaterFallFragment.newInstance(
					WaterFallFragment.TopicType.dynamic, null, userId),
					getString(R.string.his_dynamics));
			adapter.addFragment(AllHotTopicFragment.newInstanceForUser(userId),
					getString(R.string.his_involved_topics));
		} else {
			adapter.addFragment(WaterFallFragment.newInstance(
					WaterFallFragment.TopicType.dynamic, null, null),
					getString(R.string.dynamics));
			adapter.addFragment(AllHotTopicFragment.newInstanceForJoin(true),
					getString(R.string.join_topic));
			adapter.addFragment(SubActivitiesFragmemt.newInstanceForTabAndType(null, "YES"),
					getString(R.string.join_activity));
		}

		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);

		// Collapsed shows the small avatar and name, fully expanded leaves them as they are, and
		// any other state hides them.
		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
				if(state == State.COLLAPSED) {
					showView(smallIconIv);
					showView(smallNameTv);
				} else if(state == State.EXPANDED) {

				} else {
					hideView(smallIconIv);
					hideView(smallNameTv);
				}
			}
		});

		// The header fills in asynchronously after onCreate returns.
		loadPersonalInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The bus delivers this on the main thread. Only refresh events reload the two avatar views
	 * from event.uri.
	 */
	public void onEventMainThread(AvatarEvent event) {
		if(event != null && event.refresh){
			Picasso.with(PersonalInfoActivity.this)
					.load(event.uri)
					.fit().centerCrop()
					.error(R.drawable.cc_ic_default_circle)
					.placeholder(R.drawable.cc_ic_default_circle)
					.into(iconIv);
			Picasso.with(PersonalInfoActivity.this)
					.load(event.uri)
					.fit().centerCrop()
					.error(R.drawable.cc_ic_default_circle)
					.placeholder(R.drawable.cc_ic_default_circle)
					.into(smallIconIv);
		}
	}
}
