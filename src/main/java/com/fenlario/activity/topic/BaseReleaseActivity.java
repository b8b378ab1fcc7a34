/*
 * Base screen for writing and releasing a post. Subclasses supply checkInput and submit. onCreate
 * builds the layout, binds the shared views through initViews and sends a media broadcast; after
 * that, onClick routes each button. The address picker (request 1) and the visibility picker
 * (request 2) return through onActivityResult. Mentioned members and groups are kept in
 * index-aligned id and name lists; those lists are filled when picker results arrive, shrunk when
 * a mention is deleted from the text, and sent back to the picker as its exclude list.
 */
package com.fenlario.activity.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HuoDongType;
import com.fenlario.common.entity.HuoDongTypeResult;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.exception.NetworkState;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseReleaseActivity extends BaseActivity implements View.OnClickListener,
		ITopicListDialogListener {
	/** 图片gridview的朋友圈 */
	protected ShareGridView imageGridView;
	private View netWarningLayout;
	private AlertDialog confirmDialog;
	private InputMethodManager inputMethodManager;
	private TextView titleTextView;
	protected EditText contentEditText;
	/**
	 * Copy of the content text taken before each edit, so the delete-key handler can find the
	 * mention under the caret as it was before the keystroke.
	 */
	private String lastContent;

    protected View visualTypeLayout;       // topic visual type
	protected TextView visualResultText;
	protected View huodongTypeLayout;
	protected TextView huodongTypeResultText;
	protected TextView topicTitleText;
	protected EditText addressEdit;
	protected View startTimeLayout;
	protected TextView startTimeText;
	protected View endTimeLayout;
	protected TextView endTimeText;

	protected View releaseLine4;
	protected View releaseLine5;
	protected View releaseLine6;
	protected View releaseLine7;
	protected View releaseLine8;
	protected View releaseLine9;
	protected View releaseLine10;
	protected View releaseLine11;
	protected View releaseLine13;
	protected View visualStartLine;
	protected View aboveGridLine;

    /**
     * The id and name lists for members (and likewise for groups) are index-aligned: entry i of
     * memberIds belongs to entry i of memberNames, and deletion relies on that pairing.
     */
    protected Group<ForwardMember> forwardMembers = new Group<>();
	private String atMemberText = "";
	private String atOrganText = "";
	protected ArrayList<String> memberIds = new ArrayList<>();
	protected ArrayList<String> groupIds = new ArrayList<>();
	protected ArrayList<String> memberNames = new ArrayList<>();
	protected ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Comma-joined ids of the user groups picked when visualType is 1, e.g. "3,8".
     */
    protected String visualUserGroupIds = "";
    /**
     * 2 is also the fallback applyVisualResult uses when the result lacks a visibility extra.
     */
    protected int visualType = 2;

	protected abstract boolean checkInput();
	protected abstract void submit();

	protected void setTitleRes(int resId) {
		titleTextView.setText(resId);
	}

	/**
	 * Must run after setContentView, because every lookup here assumes the release layout is
	 * already inflated.
	 */
	protected void initViews() {
		titleTextView = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.share_release_btn).setOnClickListener(this);
		findViewById(R.id.share_release_cancel_btn).setOnClickListener(this);
		netWarningLayout = findViewById(R.id.net_warning_rl);
		findViewById(R.id.network_warning_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onNetworkWarningClick();
					}
				});
		netWarningLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNetworkWarningClick();
			}
		});
		// The view must really be a BanEmojiEditText in the layout, or this cast throws.
		contentEditText = (BanEmojiEditText) findViewById(R.id.topic_content_et);
		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before every change, so lastContent always holds the text from just before
				// the current edit.
				lastContent = contentEditText.getText().toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		contentEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return handleDeleteKey(keyCode, event);
			}
		});
		findViewById(R.id.tv_remind).setOnClickListener(this);

        visualTypeLayout = findViewById(R.id.layout_visual_type);
		visualResultText = (TextView) findViewById(R.id.tv_visual_result);
        visualTypeLayout.setOnClickListener(this);

        imageGridView = (ShareGridView) findViewById(R.id.topic_release_gv);
		huodongTypeLayout = findViewById(R.id.layout_huodong_type);
		huodongTypeResultText = (TextView) findViewById(R.id.tv_huodong_type_result);
        topicTitleText = (TextView) findViewById(R.id.topic_title_tv);
		addressEdit = (EditText) findViewById(R.id.huodong_address);
		startTimeLayout = findViewById(R.id.layout_start_time);
		endTimeLayout = findViewById(R.id.layout_end_time);
		startTimeText = (TextView) findViewById(R.id.tv_start_time_result);
		endTimeText = (TextView) findViewById(R.id.tv_end_time_result);

        releaseLine4 = findViewById(R.id.release_line4);
		releaseLine5 = findViewById(R.id.release_line5);
		releaseLine6 = findViewById(R.id.release_line6);
		releaseLine7 = findViewById(R.id.release_line7);
		releaseLine8 = findViewById(R.id.release_line8);
		releaseLine9 = findViewById(R.id.release_line9);
		releaseLine10 = findViewById(R.id.release_line10);
		releaseLine11 = findViewById(R.id.release_line11);
		releaseLine13 = findViewById(R.id.release_line13);
		visualStartLine = findViewById(R.id.release_line_layout_visual_start);
		aboveGridLine = findViewById(R.id.above_gv_line);

        huodongTypeLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Uses the image grid's window token. inputMethodManager is assigned only in onCreate, after
     * initViews, so calling this earlier would fail.
     */
    protected void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(
                imageGridView.getWindowToken(), 0);
    }

    /**
     * Members are written as their raw ids and groups with a "g_" prefix, all comma-separated:
     * members [a, b] and group [7] give "a,b,g_7", and no lists give "".
     */
    protected String getExcludeIds() {
        StringBuffer buffer = new StringBuffer();
        if (memberIds != null) {
            for (String id : memberIds) {
                if (buffer.length() != 0) {
                    buffer.append(",");
                }
                buffer.append(id);
            }
        }

        if (groupIds != null) {
            for (String id : groupIds) {
                if (buffer.length() != 0) {
                    buffer.append(",");
                }
                buffer.append("g_" + id);
            }
        }
        return buffer.toString();
    }

    /**
     * Expects parallel ids/names and groupIds/groupNames extras. The text is rebuilt as the parsed
     * forward prefix, then the new group mentions, then the new member mentions, then the body.
     */
    private void applyForwardResult(Intent data) {
        if (null != data) {
			Map<String, String> newMembers = new HashMap<>();
			Map<String, String> newOrgans = new HashMap<>();

			ArrayList<String> mUids = data.getStringArrayListExtra("ids");
			ArrayList<String> mNames = data.getStringArrayListExtra("names");
			ArrayList<String> gUids = data.getStringArrayListExtra("groupIds");
			ArrayList<String> gNames = data.getStringArrayListExtra("groupNames");
			TopicEntity topic = TopicParserUtil.parseTopicContent(contentEditText.getText().toString());
			if (topic.getSnsDscsForward() == null) {
				topic.setSnsDscsForward("");
			}
			// A pick is skipped when its name already occurs anywhere in the prefix. This is a
			// substring test, so "Li" is skipped if "@Lin " is already there.
			for (int i = 0; i < mUids.size(); i++) {
				if (topic.getSnsDscsForward().indexOf(mNames.get(i)) == -1) {
					newMembers.put(mUids.get(i), mNames.get(i));
				}
			}
			for (int i = 0; i < gUids.size(); i++) {
				if (topic.getSnsDscsForward().indexOf(gNames.get(i)) == -1) {
					newOrgans.put(gUids.get(i), gNames.get(i));
				}
			}

			// Besides producing the @-text, this appends the new ids and names to the shared
			// lists.
			buildAtText(newMembers, newOrgans);
			String content;
			if (topic.getContent() == null) {
				content = "";
			} else {
				content = topic.getContent();
			}
			if (topic.getSnsDscsForward().length() + atOrganText.length() + atMemberText.length() > 0) {
				SpannableStringBuilder builder = new SpannableStringBuilder(topic.getSnsDscsForward() + atOrganText + atMemberText);
				// The span covers the prefix plus the new mention text but stops one character
				// short, so the final trailing space stays uncoloured. With an empty prefix and
				// "@Ann ", it covers 0..4, i.e. "@Ann".
				builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3d92bc")), 0, topic.getSnsDscsForward().length() + atOrganText.length() + atMemberText.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentEditText.setText(builder);
				// The body is appended after setText, so it falls outside the exclusive span and
				// keeps the default colour.
				contentEditText.append(content);
			} else {
				contentEditText.setText(content);
			}
			// Moves the caret to the end of the rebuilt text.
			contentEditText.setSelection(contentEditText.getText().toString().length());
        }
    }

	/**
	 * Groups are processed before members. Both maps are HashMaps, so the order of mentions within
	 * each kind does not follow the picker's order.
	 */
	private void buildAtText(Map<String, String> members, Map<String, String> groups) {
		StringBuilder atOrgan = new StringBuilder();
		StringBuilder atOrganName = new StringBuilder();
		StringBuilder atMember = new StringBuilder();
		StringBuilder atMemberName = new StringBuilder();

		Set<Map.Entry<String, String>> gEntrySet = groups.entrySet();
		for (Map.Entry<String, String> entry : gEntrySet) {
			atOrgan.append("&atOrgan=").append(entry.getKey());
			atOrganName.append("@" + entry.getValue() + " ");
			groupIds.add(entry.getKey());
			groupNames.add(entry.getValue());
		}
		atOrganText = atOrganName.toString();

		Set<Map.Entry<String, String>> mEntrySet = members.entrySet();
		for (Map.Entry<String, String> entry : mEntrySet) {
			atMember.append("&atMember=").append(entry.getKey());
			atMemberName.append("@" + entry.getValue() + " ");
			memberIds.add(entry.getKey());
			memberNames.add(entry.getValue());
		}
		atMemberText = atMemberName.toString();
	}

    /**
     * Acts only on the key-up of DEL. The key-down is not consumed here, so the normal
     * one-character delete has already happened. The mention is looked up in lastContent, the
     * pre-delete text, at caret + 1.
     */
    private boolean handleDeleteKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int position = contentEditText.getSelectionStart() + 1;
                if (position > 0) {
                    AtEntity value = TopicParserUtil.findAtEntityAt(
                            lastContent, position);
                    if (value != null) {
                        // The current text is one character shorter than lastContent, so the
                        // mention's range here ends at value.end - 1.
                        contentEditText.getText().delete(value.start,
                                value.end - 1);
						// Removes the id by the name's index before removing the name, so the
						// index still points at the matching id. With duplicate names, the first
						// occurrence is removed.
						if (memberNames.contains(value.atContent)) {
							memberIds.remove(memberNames.indexOf(value.atContent));
							memberNames.remove(value.atContent);
						} else if (groupNames.contains(value.atContent)) {
							groupIds.remove(groupNames.indexOf(value.atContent));
							groupNames.remove(value.atContent);
						}
                    }
                    // Consumes the key-up whether or not a mention was found.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * visualType 1 means specific user groups were chosen. In that case the group names are shown
     * and the ids are joined: ["3", "8"] becomes "3,8". An empty id list leaves the previous
     * visualUserGroupIds unchanged. Any other type shows the plain visibility name.
     */
    private void applyVisualResult(Intent data) {
        if (data != null) {
            visualType = data.getIntExtra("topic_visual", 2);
			String visualName = data.getStringExtra("topic_visual_value");
            // This local list hides the groupIds field, so the mention list is not touched here.
            ArrayList<String> groupIds = data.getStringArrayListExtra("topic_visual_usergroup_ids");
			String visualUserGroupNames = data.getStringExtra("topic_visual_usergroup_names");
			if (visualType == 1) {
				visualResultText.setText(visualUserGroupNames == null ? "" : visualUserGroupNames);
                StringBuilder id = new StringBuilder();
                for (int i = 0; i < groupIds.size(); i++) {
                    id.append(groupIds.get(i)).append(",");
                }
                if (id.length() > 0) {
                    visualUserGroupIds = id.deleteCharAt(id.length() - 1).toString();
                }
			} else {
				visualResultText.setText(visualName == null ? "" : visualName);
			}
        }
    }

    /**
     * Opens the address picker, passing the exclude string only when at least one member or group
     * is already mentioned.
     */
    private void openAddressPicker(int requestCode) {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("groupChoice", 1);
        intent.putExtra("choice", 1);
        String exclude = getExcludeIds();
        if (!TextUtils.isEmpty(exclude)) {
            intent.putExtra("exclude", exclude);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Broadcasts a media-mounted intent for the external storage root. Any exception is printed
     * and swallowed, so onCreate still completes.
     */
    private void notifyMediaScanner() {
        try {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                    .parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNetworkWarning() {
        netWarningLayout.setVisibility(View.VISIBLE);
        netWarningLayout.setFocusable(true);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The image grid sees every result first. Codes 1 and 2 are then handled here without
		// checking resultCode; a cancelled pick with null data is ignored by both helpers' null
		// checks.
		imageGridView.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            applyForwardResult(data);
        }
        if (requestCode == 2) {
            applyVisualResult(data);
        }
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation when there is typed text or more than one entry in the grid's
		// image list; otherwise the screen closes directly.
		if (!TextUtils.isEmpty(contentEditText.getText().toString())
				|| imageGridView.getImageList().size() > 1) {
			showConfirmDialog(R.string.cancle, R.string.cancle_release);
		} else {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_release_cancel_btn) {
			// Hides the keyboard using the cancel button's own window token.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			confirmExit();
		} else if (id == R.id.share_release_btn) {
			hideKeyboard();
			submit();
		} else if (id == R.id.layout_huodong_type) {
			hideKeyboard();
			String[] huodong = loadHuodongTypes();
			// Offers the activity types under key 1. onTopicDialogResult only writes a choice back
			// when its index is 1.
			TopicHelper.showSingleChoiceDialog(this, 1,
					findViewById(R.id.release_share_ll), huodong, getResources()
							.getString(R.string.choose_type));
		} else if (id == R.id.layout_start_time) {
			hideKeyboard();
			StringFormatters.showTimePicker(this, startTimeText);
		} else if (id == R.id.layout_end_time) {
			hideKeyboard();
			StringFormatters.showTimePicker(this, endTimeText);
		} else if (id == R.id.tv_remind) {
			hideKeyboard();
            openAddressPicker(1);
		} else if (id == R.id.layout_visual_type) {
            hideKeyboard();
            openVisualActivity();
		}

	}

	/**
	 * Starts from the built-in string array. If a cached JSON type list exists and is non-empty,
	 * its names replace the built-in ones.
	 */
	private String[] loadHuodongTypes() {
		String[] types = getResources().getStringArray(R.array.huodongType);
		String typeValue = Global.getHuodongType(this);
		if (!TextUtils.isEmpty(typeValue)) {
			HuoDongTypeResult typeResult = JSonUtils.fromJson(typeValue, HuoDongTypeResult.class);
			Group<HuoDongType> typeList = typeResult.getSelectBoxVoList();
			if (typeList != null && typeList.size() > 0) {
				types = new String[typeList.size()];
				for (int i = 0; i < typeList.size(); i++) {
					types[i] = typeList.get(i).getName();
				}
			}
		}
		return types;
	}

    private void openVisualActivity() {
        Intent intent = new Intent(this, TopicVisualActivity.class);
        this.startActivityForResult(intent, 2);
    }

	/**
	 * Same rule as onBackPressed: unsaved text or images require confirmation before finishing.
	 */
	private void confirmExit() {
        if (!TextUtils.isEmpty(contentEditText.getText().toString())
                || imageGridView.getImageList().size() > 1) {
            showConfirmDialog(R.string.cancle, R.string.cancle_release);
        } else {
            finish();
        }
    }

    /**
     * The dialog is created once and reused, so the title and message from the first call stay for
     * later calls. Both callers pass the same ids. Only the positive button finishes the activity.
     */
    private void showConfirmDialog(int rTitle, int rMessage) {
        if (confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            confirmDialog = builder.setTitle(rTitle)
                    .setMessage(rMessage)
                    .setNegativeButton(R.string.cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create();
        }
        confirmDialog.show();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_release_layout);
        initViews();
        notifyMediaScanner();

        // Assigned after initViews; the handlers that use it only run on user clicks, which come
        // later.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets application-wide static state (launchCount and imageInfoCache) when this screen
		// is destroyed.
		TApplication.launchCount = 0;
		TApplication.imageInfoCache.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Re-checked on every resume, so the warning bar appears or hides as connectivity changes
        // while the screen is away.
        if (!NetworkState.isNetworkAvailable(this)) {
            showNetworkWarning();
        } else if (netWarningLayout != null) {
            netWarningLayout.setVisibility(View.GONE);
            netWarningLayout.setFocusable(false);
        }
    }

	@Override
	public void onTopicDialogResult(int id, String result, int index) {
		if (index == 1) {
			huodongTypeResultText.setText(result);
		}
	}
}
