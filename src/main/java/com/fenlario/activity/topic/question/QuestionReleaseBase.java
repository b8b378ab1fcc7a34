/*
 * Supplies the shared screen for writing a question, leaving validateInput and submitQuestion to
 * subclasses. onCreate inflates the layout, wires the views in initViews, starts a background
 * request for the question categories and only then looks up the input method manager. The loaded
 * typeNames and typeIds back the type picker, whose choice sets listId. Cancel and back either
 * close the screen at once or first ask for confirmation, and onResume shows or hides the
 * no-network panel on each return.
 */
package com.fenlario.activity.topic.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.Category;
import com.fenlario.common.entity.CateoryEntity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.exception.NetworkState;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.ShareGridView;
import com.valvanor.ccplus.R;

public abstract class QuestionReleaseBase extends BaseActivity implements OnClickListener, ITopicListDialogListener {

	protected EditText titleEdit;

	protected EditText descEdit;

	protected ShareGridView imageGrid;

	private InputMethodManager inputMethodManager;

	private View shareViewGroup;

	private TextView titleView;

	private AlertDialog dialog;

	protected View typeLayout;

	protected TextView typeResult;

	/**
	 * Copy of the title taken just before each edit, so onDeleteKey can look up mentions in the
	 * text as it was before the deletion.
	 */
	private String titleText;

	/**
	 * Id of the category picked in the type dialog, copied from typeIds at the chosen index.
	 */
	protected String listId;

	/**
	 * Category names and ids are parallel arrays: index i of each describes the same category.
	 */
	private String[] typeNames;

	private String[] typeIds;

	protected View divider;

	protected void setTitleResource(int rid) {
		titleView.setText(rid);
	}

	/**
	 * Must run after setContentView, since every lookup here reads the inflated layout.
	 */
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.share_release_btn).setOnClickListener(this);
		findViewById(R.id.share_release_cancel_btn).setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.my_question_title_et);
		descEdit = (EditText) findViewById(R.id.my_question_des_et);
		divider = findViewById(R.id.line2);
		typeLayout = findViewById(R.id.layout_question_type);
		titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	// Runs before every change, so titleText always holds the title as it was before
            	// the latest edit.
            	titleText = titleEdit.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		titleEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onDeleteKey(keyCode, event);
            }
        });
		// Looks up the same view as the earlier assignment above, then attaches the click
		// listener.
		typeLayout = findViewById(R.id.layout_question_type);
		typeResult = (TextView) findViewById(R.id.tv_type_result);
		typeLayout.setOnClickListener(this);
		imageGrid = (ShareGridView) findViewById(R.id.question_release_gv);
		// The category request is a blocking HTTP call, so it is handed to the executor instead of
		// running during onCreate.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				loadQuestionCategories();
			}
		});

		shareViewGroup = findViewById(R.id.share_view_group);
		shareViewGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuestionReleaseBase.this.handleNoNetworkClick();
			}
		});
		Button retry = (Button) findViewById(R.id.share_no_network_view_bb);
		retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				QuestionReleaseBase.this.handleNoNetworkClick();
			}
		});
	
	}

	private void initData() {

	}

	private void showNoNetworkView() {
		this.shareViewGroup.setVisibility(View.VISIBLE);
		this.shareViewGroup.setFocusable(true);
	}

	@Override
    public void onTopicDialogResult(int emotionId, String emotionText, int tag) {      

    }

	private void showAlertDialog(int titleResId, int msgResId) {
		// The dialog is built once and reused, so every later call shows the same title and
		// message as the first.
		if (dialog == null) {
			AlertDialog.Builder builder = null;
				builder = new AlertDialog.Builder(this).setTitle(titleResId).setMessage(msgResId).setNegativeButton(
						R.string.cancle, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming discards the draft by closing the activity.
						QuestionReleaseBase.this.finish();
					}
				});
		
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Runs on the executor thread. typeIds first gets a two-entry default. If the response or its
	 * category list is null, that default stays and typeNames keeps its earlier value. Otherwise
	 * both arrays are rebuilt with one entry per category in response order, so a list of three
	 * gives arrays of length three.
	 */
	private void loadQuestionCategories() {
		HttpApi api = HttpApi.getInstance(this);
		String url = HttpParameters.getQuestionCategoryUrl();
        Log.w("TAG", "1" +url);
		CateoryEntity category = api.doGetRequest(url, CateoryEntity.class, false, false);
		
		typeIds = new String[]{"1",""};
		Log.w("TAG", "-2-" +category);
		if(category!=null && category.getQuestionCategoryList() != null){
			Group<Category> tarClass = category.getQuestionCategoryList();
			int len = tarClass.size();
			typeNames = new String[len];
			typeIds = new String[len];
			for(int i = 0;i<len;i++){
				typeNames[i] = tarClass.get(i).getName();
				typeIds[i] = tarClass.get(i).getId();
				Log.w("TAG", "1" +typeNames[i]);
				Log.w("TAG", "1" +typeIds[i]);
			}
		
		}
		

	}
	
	protected abstract boolean validateInput();

	protected abstract void submitQuestion();

	protected void hideKeyboard() {
		// Uses the grid's window token, which belongs to the same window as the text fields.
		inputMethodManager.hideSoftInputFromWindow(imageGrid.getWindowToken(), 0);
	}

	private void showTypePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.question_type);
		// Index which comes straight from the items shown, so it is a valid index into typeNames
		// and therefore into the parallel typeIds.
		builder.setItems(typeNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listId = typeIds[which];
				typeResult.setText(typeNames[which]==null?"":typeNames[which]);
				Log.e("1111", "mListId:" + typeIds[which]);
				Log.e("1111", "mListStr:" + (typeNames[which]));
				Log.e("1111", "" + which);
			}
		});
		AlertDialog mDialog = builder.create();
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every result to the image grid so it can add the picture returned from a picker or
		// camera.
		imageGrid.handleActivityResult(requestCode, resultCode, data);
	}

	// On delete, removes a whole @mention at the cursor instead of one character
	private boolean onDeleteKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
			// On key-up the character is already gone and the cursor has moved back one. Adding
			// one gives the position in the pre-edit snapshot. Example: the cursor at 6 after the
			// delete gives index 7 in titleText.
			int index = titleEdit.getSelectionStart() + 1;
			if (index > 0) {
				AtEntity ref = TopicParserUtil.findAtEntityAt(titleText, index);
				if (ref != null) {
					// The current text is one character shorter than the snapshot, so deleting
					// from ref.start to ref.end - 1 removes what is left of the mention.
					titleEdit.getText().delete(ref.start, ref.end - 1);
				}
				// The event counts as handled whenever index is positive, even when no mention was
				// found.
				return true;
			}
		}
		return false;
	}

	private void handleCancel() {
		if (TextUtils.isEmpty(titleEdit.getText().toString())
				&& imageGrid.getImageList().size() <= 1) {
			this.finish();
		} else {
			showAlertDialog(R.string.cancle, R.string.cancle_release);
		}
	}

	@Override
	public void onBackPressed() {
		// Same empty-draft test as handleCancel, but this path also runs the default back handling
		// before finishing.
		if (TextUtils.isEmpty(titleEdit.getText().toString())
				&& imageGrid.getImageList().size() <= 1) {
			super.onBackPressed();
			this.finish();
		} else {
			showAlertDialog(R.string.cancle, R.string.cancle_release);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_release_cancel_btn) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			handleCancel();
		} else if (id == R.id.share_release_btn) {
			hideKeyboard();
			submitQuestion();
		} else if (id == R.id.layout_question_type) {
			hideKeyboard();
			showTypePicker();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.question_content);
		initViews();
		initData();
		// Assigned only after initViews, so nothing called during initViews may use
		// inputMethodManager.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets application-wide static state when this screen is destroyed, so the launch count
		// and image cache don't carry over to the next screen.
		TApplication.launchCount = 0;
		TApplication.imageInfoCache.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the panel also updates when the user returns after a change
		// in connectivity.
		boolean reachable = NetworkState.isNetworkAvailable(this);
		if (!reachable) {
			this.showNoNetworkView();
		} else if (shareViewGroup != null) {
			shareViewGroup.setVisibility(View.GONE);
			shareViewGroup.setFocusable(false);
		}
	}
}
