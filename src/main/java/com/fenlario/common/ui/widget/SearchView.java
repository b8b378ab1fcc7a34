/*
 * A single-line search box whose one icon doubles as a clear button. A text watcher tracks whether
 * the box is empty and swaps the icon: a clear icon while there is text, a search icon when empty.
 * The keyboard action key runs performSearch, which hides the keyboard and calls the search
 * listener unless the box is known to be empty. Emptying the box, by typing or by tapping the
 * icon, calls the clear listener.
 */
package com.fenlario.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.common.utils.ImeHeper;
import com.valvanor.ccplus.R;

/** 搜索自定义控件 */
public class SearchView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;
    private EditText editText;
    private ImageView searchIcon;
    /**
     * Set only by the text watcher. It starts false, so a search on the untouched box still
     * reaches the listener.
     */
    boolean empty;
    private OnSearchClickListener searchListener;
    private OnClearClickListener clearListener;

    /**
     * 搜索栏搜索时动作回调任务
     */
    public interface OnSearchClickListener {
        void onSearch(EditText edit, ImageView search);
    }

    /**
     * 清空搜索内容时动作回调任务
     */
    public interface OnClearClickListener {
        void onClear(EditText edit, ImageView search);
    }

    /**
     * 搜索空间构造函数
     *
     * @param context 上下文对象
     */
    public SearchView(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * 搜索空间构造函数
     *
     * @param context 上下文对象
     * @param attrs 配置
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 搜索空间构造函数
     *
     * @param context 上下文对象
     * @param attrs 配置
     * @param defStyle 样式
     */
    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 搜索栏内容搜索时任务调用
     */
    private void performSearch() {
        // 取消软键盘
        ImeHeper.hideSoftInput(context, editText);
        if (searchListener != null) {
            // A search on empty text is dropped without notice, after the keyboard is already
            // hidden.
            if (empty) {
                return;
            }
            searchListener.onSearch(editText, searchIcon);
        }
    }

    /**
     * 初始化搜索空间
     *
     * @param context 上下文对象
     * @param attrs 配置
     * @param defStyle 样式
     */
    @SuppressLint("Recycle")
    private void init(final Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // 绑定布局文件
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tianan_search_layout, this, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // 初始化搜索编辑框属性及动作
        editText = (EditText) findViewById(R.id.tianan_search_et);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // This default hint is replaced below by styleable index 4 when the XML gives a non-empty
        // one.
        editText.setHint(R.string.hint_input_content);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
            String hint = array.getString(4);
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
        }
        // 初始化搜索图标
        searchIcon = (ImageView) findViewById(R.id.tianan_search_iv);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every action id, whether search, done or any other, runs a search, and returning
                // true consumes the event so the editor does nothing more with it.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        performSearch();
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        performSearch();
                        break;
                    default:
                        performSearch();
                        break;
                }
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after each edit, so empty and the icon follow the current text from
                // the first change on.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    empty = false;
                    searchIcon.setImageResource(R.drawable.clear_normal);
                } else {
                    // However the box becomes empty, here the keyboard is hidden and the clear
                    // listener is told.
                    empty = true;
                    searchIcon.setImageResource(R.drawable.search_bar_tip);
                    // 取消软键盘
                    ImeHeper.hideSoftInput(context, editText);
                    if (clearListener != null) {
                        clearListener.onClear(editText, searchIcon);
                    }
                }
            }
        });
        // The icon always clears and never searches, whatever image it shows.
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the watcher, which itself calls onClear when the box ends up
                // empty, so the clear listener can run twice for one click.
                editText.setText("");
                searchIcon.setImageResource(R.drawable.search_bar_tip);
                if (clearListener != null) {
                    clearListener.onClear(editText, searchIcon);
                }
            }
        });
    }

    /**
     * 返回搜索栏输入框控件
     */
    public EditText getEdit_et() {
        return editText;
    }

    /**
     * 返回搜索图标控件
     */
    public ImageView getSearch_iv() {
        return searchIcon;
    }

    /**
     * 设置清空搜索内容回调任务
     */
    public void setOnClearClickListener(OnClearClickListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * 设置搜索内容回调任务
     */
    public void setOnSearchClickListener(OnSearchClickListener searchListener) {
        this.searchListener = searchListener;
    }
}
