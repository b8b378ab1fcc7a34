/*
 * Creates a new calendar entry or edits an existing one, depending on whether the launching intent
 * carries a ScheduleDayDetailEntity under "schedule_day_detail". onCreate first applies an
 * optional yyyy-MM-dd "date" extra to the default day, then sets up the title bar, fills the form
 * from the entity or from a default time, and wires the listeners. The publish button runs
 * validateInput, which also copies the form into content, startTime and endTime. submitRelease or
 * submitEdit then posts buildFormParams on the executor and reports code 7 or 8 to submitHandler.
 * On the UI thread, submitHandler shows a toast and, on success, posts a ScheduleEvent carrying
 * the start date and finishes.
 */
package com.fenlario.activity.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.schedule.ScheduleDayDetailEntity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ScheduleEvent;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import timber.log.Timber;

public class ScheduleAddActivity extends BaseActivity {

	private String repeatLabel;// 重复说明
	private String remindLabel;// 提醒说明
	/**
	 * Position in the parallel repeatOptions and repeatValues arrays, so index 2 shows the third
	 * label and sends "3".
	 */
	private int repeatIndex;// 重复选项ID
	/**
	 * True only when the intent carried a non-null entity; it selects the title, the submit call
	 * and the result toasts.
	 */
	private boolean isEditMode;// 是否为编辑模式

	/**
	 * Non-null only in edit mode, where its id builds the update URL.
	 */
	private ScheduleDayDetailEntity scheduleDetail;// 日任务详情实体

	private RelativeLayout startTimeRow, endTimeRow, remindRow, repeatRow;
	private TextView startTimeText, endTimeText, remindTypeText, repeatTypeText;
	private EditText contentEdit;
	private ImageView alldayImage, privacyImage;
	private AlertDialog alertDialog;
	private TitleBar titleBar;

	/**
	 * Toggled by the check images, and in edit mode seeded from the entity's "1"/"0" flags.
	 */
	private boolean isAllDay, isSecret;// 全天选择,保密选择,
	private String content, startTime, endTime;// 任务标题,开始时间,结束时间

	/**
	 * The same instance is later reset by onCreate to the parsed "date" extra, after the current*
	 * fields below have already been read from it.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Read once when the activity object is built. onCreate may overwrite year, month and day but
	 * never hour and minute, so a passed-in date still gets the construction-time clock.
	 * currentMonth stays zero-based, as Calendar returns it.
	 */
	private int currentHour = calendar.get(Calendar.HOUR_OF_DAY), // 当前时间(小时为单位)
			currentMinute = calendar.get(Calendar.MINUTE),// 当前时间(分钟为单位)
			currentDay = calendar.get(Calendar.DAY_OF_MONTH), // 当前天
			currentMonth = calendar.get(Calendar.MONTH), // 当前月
			currentYear = calendar.get(Calendar.YEAR);// 当前年

	// 重复说明的选项
	private String[] repeatOptions = new String[] { "永不", "每天", "每周", "每月",
			"每年" };
	// 提醒说明的选项
	private String[] remindOptions = new String[] { "永不", "事件发生时", "10分钟前",
			"30分钟前", "1小时前", "1天前" };

	// 重复类型 0 - 不重复 1 - 每天 3 - 每周 4 - 每月 5 - 每年
	private String[] repeatValues = new String[] { "0", "1", "3", "4", "5" };

	// 提醒类型 -1:不提醒, 0:事件开始时, 10:前10分钟, 30:前30分钟, 60:前1小时, 1440:前1天
	private String[] remindValues = new String[] { "-1", "0", "10", "30", "60",
			"1440" };

	/**
	 * Position in the parallel remindOptions and remindValues arrays, so index 4 shows the
	 * one-hour label and sends "60". It starts at 0, so a new entry sends "-1" unless changed.
	 */
	private int remindIndex = 0;
	
	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there even
	 * though submitRelease and submitEdit send from the executor.
	 */
	Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				dismissLoading();
				String tmpTime = startTimeText.getText().toString();
				// Takes the text before the first space, the date part of a "yyyy-MM-dd HH:mm"
				// value; the start text must contain a space or substring throws.
				String date = tmpTime.substring(0, tmpTime.indexOf(" "));

				if (!isEditMode) {
					CustomToast.show(ScheduleAddActivity.this,
							R.string.schedule_release_success);
					// The second ScheduleEvent argument is 74288 here and 74289 after an edit,
					// while the date is the same start date in both.
					EventBus.getDefault().post(new ScheduleEvent(date, 74288));
					setResult(RESULT_OK);
				} else {
					CustomToast.show(ScheduleAddActivity.this,
							R.string.schedule_edit_success);
					EventBus.getDefault().post(new ScheduleEvent(date, 74289));
					setResult(RESULT_OK);
				}

				// Both branches set RESULT_OK before finishing, so a caller sees RESULT_OK after
				// any successful save.
				finish();

				break;
			// Failure keeps the page open with everything entered, so the user can resubmit.
			case 8:
				dismissLoading();
				if (!isEditMode) {
					CustomToast.show(ScheduleAddActivity.this,
							R.string.schedule_release_fail);
				} else {
					CustomToast.show(ScheduleAddActivity.this,
							R.string.schedule_edit_fail);
				}
				break;
			}
		}

	};

	/**
	 * 获得数据时间转换
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Linear search by equals. No match, including a null value, returns 0 rather than -1, so an
	 * unknown server code falls back to the first option; a remind value of "45" becomes index 0
	 * and sends "-1" on the next save.
	 */
	private int indexOf(String[] source, String value) {
		for (int i = 0; i < source.length; i++) {
			if (source[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

	private void showConfirmDialog(int title, int msg) {
		// The dialog is built once and cached, so later calls reuse the first title and message;
		// the only caller passes the same pair each time.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this).setTitle(title)
					.setMessage(msg)
					.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming discards the form and closes the page without setting a
							// result.
							ScheduleAddActivity.this.finish();
						}
					}).create();
		}
		alertDialog.show();
	}

	/**
	 * All-day disables and greys the start, end and remind rows, while the repeat row stays
	 * active. Only the rows change: the time texts and remindIndex keep their values and are still
	 * sent.
	 */
	private void setTimeRowsEnabled(boolean allDay) {
		startTimeRow.setEnabled(!allDay);
		endTimeRow.setEnabled(!allDay);
		remindRow.setEnabled(!allDay);
		startTimeRow.setBackgroundResource(allDay ? R.drawable.mm_listitem_grey_normal
				: R.drawable.mm_listitem_simple);
		endTimeRow.setBackgroundResource(allDay ? R.drawable.mm_listitem_grey_normal
				: R.drawable.mm_listitem_simple);
		remindRow
				.setBackgroundResource(allDay ? R.drawable.mm_listitem_grey_normal
						: R.drawable.mm_listitem_simple);

	}

	/**
	 * Zero-pads values below 10, so 7 becomes "07" and 12 stays "12"; a four-digit year passes
	 * through unchanged.
	 */
	private String padTwoDigits(int value) {
		return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	private void initTitleBar() {

		titleBar = (TitleBar) findViewById(R.id.bar);
		TextView titleTv = titleBar.getTitleTv();

		TextView rightTv = titleBar.getRightBtn();

		// In create mode the title keeps whatever text the layout or TitleBar already set.
		if (isEditMode) {
			titleTv.setText(R.string.schedule_edit_title);
		}

		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog(R.string.cancle, R.string.cancle_release);
			}
		});

		rightTv.setText(R.string.task_publish_report);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validateInput must run first, because it fills the content field that
				// buildFormParams sends.
				if (validateInput()) {
					if (isEditMode) {
						submitEdit();
					} else {
						submitRelease();
					}

				}
			}
		});
	}

	// 验证输入值合法性
	private boolean validateInput() {
		content = contentEdit.getText().toString();
		startTime = startTimeText.getText().toString();
		endTime = endTimeText.getText().toString();

		if (TextUtils.isEmpty(content)) {
			// 标题为空提示用户输入标题
			CustomToast.show(ScheduleAddActivity.this,
					R.string.schedule_add_content_hint);
			return false;
		} else if (!isAllDay) {// 非全天任务
			if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
				// 时间不能为空
				CustomToast.show(ScheduleAddActivity.this,
						R.string.error_select_time);
				return false;
			} else {
				// 比较任务截至时间需大于开始时间 startTime:yyyy-MM-dd HH:mm
				long startTimeLong = StringFormatters
						.parseMinuteMillis(startTime);
				long endTimeLong = StringFormatters.parseMinuteMillis(endTime);
				// Equal times pass; only an end earlier than the start is refused, such as a start
				// at 10:00 and an end at 09:30 on the same day.
				if (startTimeLong > endTimeLong) {
					CustomToast.show(ScheduleAddActivity.this,
							R.string.error_select_end_time);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Maps the chosen indices to server codes through the parallel arrays, so repeatIndex 3 sends
	 * "4" and remindIndex 2 sends "10"; the two flags become "1" or "0". It is called on the
	 * executor thread from submitRelease and submitEdit.
	 */
	private FormEncodingBuilder buildFormParams() {
		FormEncodingBuilder formParams = new FormEncodingBuilder();
		formParams.add("content", content);
		formParams.add("allday", isAllDay ? "1" : "0");
		formParams.add("isRepeat", repeatValues[repeatIndex]);
		// Both times are read from the text views again here, not from the startTime and endTime
		// fields set in validateInput.
		formParams.add("startTime", startTimeText.getText().toString());
		formParams.add("endTime", endTimeText.getText().toString());
		formParams.add("remind", remindValues[remindIndex]);
		formParams.add("isSecret", isSecret ? "1" : "0");
		return formParams;
	}

	// 提交发布
	private void submitRelease() {
		showLoading(R.string.schedule_release_tip);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				String url = HttpParameters.getSaveCalendarUrl();
				String result = HttpApi.getInstance(ScheduleAddActivity.this)
						.doPostRequest(url, buildFormParams(), String.class,
								false, false);
				Message msg = Message.obtain();
				// Any response containing "success" anywhere counts as success; null or any other
				// text sends code 8.
				if (result != null && result.contains("success")) {
					msg.what = 7;
				} else {
					msg.what = 8;
				}
				submitHandler.sendMessage(msg);
			}
		});
	}

	// 提交编辑
	private void submitEdit() {
		showLoading(R.string.schedule_edit_tip);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Reached only in edit mode, where scheduleDetail is non-null.
				String url = HttpParameters.getUpdateCalendarUrl(scheduleDetail.getId());
				String result = HttpApi.getInstance(ScheduleAddActivity.this)
						.doPostRequest(url, buildFormParams(), String.class,
								false, false);
				// obtainMessage already targets submitHandler, while submitRelease uses
				// Message.obtain; in both cases sendMessage delivers the message to submitHandler.
				Message msg = submitHandler.obtainMessage();
				if (result != null && result.contains("success")) {
					msg.what = 7;
				} else {
					msg.what = 8;
				}
				submitHandler.sendMessage(msg);
			}
		});
	}

	private void setListeners() {
		alldayImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping all-day greys out or restores the time and remind rows through
				// setTimeRowsEnabled.
				isAllDay = !isAllDay;
				alldayImage
						.setImageResource(isAllDay ? R.drawable.btn_check_on_normal
								: R.drawable.btn_check_off_normal);
				setTimeRowsEnabled(isAllDay);
			}
		});

		privacyImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSecret = !isSecret;
				privacyImage
						.setImageResource(isSecret ? R.drawable.btn_check_on_normal
								: R.drawable.btn_check_off_normal);

			}
		});

		remindRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ScheduleAddActivity.this)
						.setTitle("请选择")
						.setSingleChoiceItems(remindOptions, remindIndex,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										remindLabel = remindOptions[which];
										// The index changes only on a pick; the negative button
										// leaves remindIndex as it was.
										remindIndex = which;
										remindTypeText.setText(remindLabel);
										dialog.dismiss();

									}
								}).setNegativeButton("取消", null).show();

			}
		});

		repeatRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All-day entries get the full repeat list. Timed entries need both times set
				// first, and a start and end on different dates narrows the list through
				// showRemindDialog.
				if (isAllDay) {
					showRepeatDialog();
				} else {
					String startTime = startTimeText.getText().toString();
					String endTime = endTimeText.getText().toString();

					if (TextUtils.isEmpty(startTime)
							|| TextUtils.isEmpty(endTime)) {
						CustomToast.show(ScheduleAddActivity.this,
								R.string.schedule_choose_time_tip);
					} else if (isSameDay()) {
						showRepeatDialog();
					} else {
						showRemindDialog();
					}

				}

			}
		});
	}

	/**
	 * Lists every repeat option with the current repeatIndex checked; a pick updates repeatIndex
	 * and the label, and cancelling changes nothing.
	 */
	private void showRepeatDialog() {
		new AlertDialog.Builder(ScheduleAddActivity.this)
				.setTitle("请选择")
				.setSingleChoiceItems(repeatOptions, repeatIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								repeatLabel = repeatOptions[which];
								repeatIndex = which;
								repeatTypeText.setText(repeatLabel);
								dialog.dismiss();

							}
						}).setNegativeButton("取消", null).show();
	}

	// 开始与结束不在同一天时，不允许选择每天或每周重复
	private void showRemindDialog() {
		new AlertDialog.Builder(ScheduleAddActivity.this)
				.setTitle("请选择")
				.setSingleChoiceItems(repeatOptions, repeatIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Indices 1 and 2 are the daily and weekly entries; picking one
								// only shows a toast and leaves the dialog open. A repeatIndex
								// already set to 1 or 2 by an earlier same-day pick is not reset
								// here.
								if (which == 1 || which == 2) {
									CustomToast
											.show(ScheduleAddActivity.this,
													R.string.schedule_choose_repeat_tip);
								} else {
									repeatLabel = repeatOptions[which];
									repeatIndex = which;
									repeatTypeText.setText(repeatLabel);
									dialog.dismiss();
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 判断开始时间和结束时间是否为同一天
	 */
	private boolean isSameDay() {
		// Compares only the text before the first space, so two "yyyy-MM-dd HH:mm" values with
		// equal date parts count as the same day whatever their times. Each text must contain a
		// space, or substring(0, -1) throws.
		String tmpStartTime = startTimeText.getText().toString();
		String startDate = tmpStartTime.substring(0,
				tmpStartTime.indexOf(" "));

		String tmpEndTime = endTimeText.getText().toString();
		String endDate = tmpEndTime.substring(0, tmpEndTime.indexOf(" "));

		if (startDate.equals(endDate)) {
			return true;
		}
		return false;
	}

	private void bindViews() {
		startTimeRow = (RelativeLayout) findViewById(R.id.schedule_add_start_time_rl);
		endTimeRow = (RelativeLayout) findViewById(R.id.schedule_add_end_time_rl);
		remindRow = (RelativeLayout) findViewById(R.id.schedule_add_remind_rl);
		repeatRow = (RelativeLayout) findViewById(R.id.schedule_add_repeat_rl);

		alldayImage = (ImageView) findViewById(R.id.schedule_day_select_iv);
		privacyImage = (ImageView) findViewById(R.id.schedule_privacy_select_iv);

		startTimeText = (TextView) findViewById(R.id.schedule_start_time_tv);
		endTimeText = (TextView) findViewById(R.id.schedule_end_time_tv);
		remindTypeText = (TextView) findViewById(R.id.schedule_remind_type_tv);
		repeatTypeText = (TextView) findViewById(R.id.schedule_repeat_type_tv);

		contentEdit = (BanEmojiEditText) findViewById(R.id.schedule_add_content_et);

		// In edit mode the labels, choices and flags start from the entry's values, mapped back
		// through indexOf, so a save without reselecting keeps them.
		if (scheduleDetail != null) {
			contentEdit.setText(scheduleDetail.getContent());
			startTimeText.setText(scheduleDetail.getStartTime());
			endTimeText.setText(scheduleDetail.getEndTime());
			alldayImage
					.setImageResource(scheduleDetail.getAllday().equals("1") ? R.drawable.btn_check_on_normal
							: R.drawable.btn_check_off_normal);

			// getAllday, getRemind, getIsRepeat and getIsSecret are dereferenced directly, so a
			// null field throws here.
			setTimeRowsEnabled(scheduleDetail.getAllday().equals("1") ? true
					: false);
			isAllDay = scheduleDetail.getAllday().equals("1");
			isSecret = scheduleDetail.getIsSecret().equals("1");
			remindIndex = indexOf(remindValues, scheduleDetail.getRemind());
			repeatIndex = indexOf(repeatValues, scheduleDetail.getIsRepeat());

			remindTypeText
					.setText(remindOptions[remindIndex]);
			repeatTypeText
					.setText(repeatOptions[repeatIndex]);
			privacyImage
					.setImageResource(scheduleDetail.getIsSecret().equals("1") ? R.drawable.btn_check_on_normal
							: R.drawable.btn_check_off_normal);
		} else {
			// Builds "yyyy-MM-dd HH:mm" from the current* fields, adding 1 to the zero-based
			// month, so month 0 and minute 5 produce "-01-" and ":05". Start and end get the same
			// text, which passes validateInput's check that the end is not before the start.
			StringBuilder defaultTime = new StringBuilder()
					.append(padTwoDigits(currentYear)).append("-")
					.append(padTwoDigits(currentMonth + 1)).append("-")
					.append(padTwoDigits(currentDay)).append(" ")
					.append(padTwoDigits(currentHour)).append(":")
					.append(padTwoDigits(currentMinute));
			startTimeText.setText(defaultTime.toString());
			endTimeText.setText(defaultTime.toString());

		}

		startTimeRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text view itself is handed to the picker helper, and its text is what
				// validateInput, isSameDay and buildFormParams later read.
				StringFormatters.showTimePicker(ScheduleAddActivity.this,
						startTimeText);
			}
		});

		endTimeRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringFormatters.showTimePicker(ScheduleAddActivity.this,
						endTimeText);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_add_layout);

		// The extra must parse as yyyy-MM-dd; a parse failure is swallowed and today's date stays.
		// Only year, month and day change, and this must happen before bindViews builds the
		// default time text. In edit mode the entity's own times are shown instead.
		if (getIntent() != null && getIntent().hasExtra("date")) {
			String date = getIntent().getStringExtra("date");
			Timber.d("获取到的date: " + date);
			if (!TextUtils.isEmpty(date)) {
				try {
					calendar.setTime(dateFormat.parse(date));
					currentYear = calendar.get(Calendar.YEAR);
					currentDay = calendar.get(Calendar.DAY_OF_MONTH);
					currentMonth = calendar.get(Calendar.MONTH);
				} catch (Exception ex) {
					// ignore
				}
			}
		}

		// The mode is decided here, before initTitleBar and bindViews, which both branch on it.
		if (getIntent() != null) {
			scheduleDetail = (ScheduleDayDetailEntity) getIntent()
					.getSerializableExtra("schedule_day_detail");

			if (scheduleDetail != null) {
				isEditMode = true;
			}
		} else {
			isEditMode = false;
		}

		// The order matters: initTitleBar reads isEditMode, and bindViews creates the views that
		// setListeners attaches to and sets isAllDay, remindIndex and repeatIndex.
		initTitleBar();
		bindViews();
		setListeners();
	}
}
