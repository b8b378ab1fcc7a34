/*
 * Builds styled dialogs as support DialogFragments. Subclasses only fill in a Builder through
 * configure. onCreateDialog makes a bare, themed Dialog window. onCreateView hands a fresh Builder
 * to configure and returns the view that createView assembles: a title shell, then message, custom
 * view, list and button panel, stacked in that order. Colours come from the theme's DialogStyle
 * attributes, with dark resource colours as fallbacks. Builder fields are written by its setters
 * and read only when createView runs, so every setter call has to happen inside configure.
 */
package com.fenlario.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public abstract class BaseDialogFragment extends DialogFragment {

    //要求子类实现的创建Builder方法
    protected abstract Builder configure(Builder baseDialogBuilder);

    /**
     * Creates only the window. Its content is the view returned by onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //创建对话框Window
        Dialog dialog = new Dialog(getActivity(), R.style.SDL_Dialog);

        //从主题中取出对话框背景
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.DialogStyle, R.attr.sdlDialogStyle, 0);
        // Index 0 of the DialogStyle styleable holds the window background. It is resolved through
        // the sdlDialogStyle theme attribute, so the value must be read before the array is
        // recycled.
        Drawable background = a.getDrawable(0);
        a.recycle();

        //设置对话框背景
        dialog.getWindow().setBackgroundDrawable(background);

        // With no arguments the Dialog keeps its default outside-touch behaviour. With arguments
        // but no cancelable_oto key, getBoolean gives false, so touching outside does not cancel.
        Bundle args = getArguments();
        if (args != null) {
            dialog.setCanceledOnTouchOutside(args.getBoolean(Builder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建Builder并配置选项
        Builder builder = new Builder(this, getActivity(), inflater, container);
        // A new Builder is made for every view creation. Settings therefore never carry over from
        // an earlier view, for example after the view is recreated.
        return configure(builder).createView();
    }

    @Override
    public void onDestroyView() {

        // Clear the dismiss message of a retained dialog
        if ((getDialog() != null) && getRetainInstance()) {
            // This has to run before super.onDestroyView, which tears the dialog down. Otherwise
            // that teardown would be reported as a dismissal of the retained dialog.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Gathers content, buttons and theme colours, then inflates the dialog's view hierarchy in
     * createView.
     */
    protected static class Builder {

        /**
         * Argument key read by onCreateDialog to decide whether touching outside the dialog
         * cancels it.
         */
        static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

        private final Context context;
        private final DialogFragment fragment;
        private final LayoutInflater inflater;
        private final ViewGroup container;
        private CharSequence title = null;
        // 内容 View
        private View customView;
        private boolean hasCustomPadding;
        private int customPaddingLeft;
        private int customPaddingTop;
        private int customPaddingRight;
        private int customPaddingBottom;
        private CharSequence message;
        //list列表
        private ListAdapter listAdapter;
        private AdapterView.OnItemClickListener listItemClickListener;
        /**
         * -1 means no initial selection. Any other value is passed to ListView.setSelection.
         */
        private int listSelection;
        // 按钮
        private CharSequence neutralButtonText;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private View.OnClickListener positiveButtonListener;
        private View.OnClickListener negativeButtonListener;
        private View.OnClickListener neutralButtonListener;
        // 颜色与图标
        private int titleColor;
        private int messageColor;
        private int titleDividerColor;
        private int buttonSeparatorColor;
        private ColorStateList buttonTextColor;
        private int normalButtonColor;
        private int pressedButtonColor;
        private int focusedButtonColor;
        private Drawable titleIcon;

        public Builder(DialogFragment fragment, Context context, LayoutInflater inflater, ViewGroup container) {
            this.fragment = fragment;
            this.context = context;
            this.container = container;
            this.inflater = inflater;
        }

        private void addButtonSeparator(ViewGroup buttonPanel) {
            // Inflated against the panel so its layout params apply, but attached only by the
            // explicit addView.
            View separatorView = inflater.inflate(R.layout.dialog_part_button_separator, buttonPanel, false);
            View separator = separatorView.findViewById(R.id.dialog_button_separator);
            separator.setBackgroundDrawable(new ColorDrawable(this.buttonSeparatorColor));
            buttonPanel.addView(separatorView);
        }

        /**
         * The panel is inflated only when at least one of the three button texts is set. With none
         * set, no panel or separator appears at all.
         */
        private void addButtonPanel(LinearLayout contentLayout) {
            if ((negativeButtonText != null) || (neutralButtonText != null) || (positiveButtonText != null)) {
                boolean hasButtons;
                View buttonPanelView = inflater.inflate(R.layout.dialog_part_button_panel, contentLayout, false);
                LinearLayout buttonPanel = (LinearLayout) buttonPanelView.findViewById(R.id.dialog_button_panel);
                //Adding some spice with color
                View horizontalSeparator = buttonPanelView.findViewById(R.id.dialog_horizontal_separator);
                horizontalSeparator.setBackgroundDrawable(new ColorDrawable(buttonSeparatorColor));

                // Below API 14 the order is positive, neutral, negative; from 14 on it is
                // reversed. hasButtons is threaded through so a separator goes only between two
                // buttons. Example: with negative and positive set on API 14 or later, negative is
                // added with no separator and the skipped neutral passes true along, so positive
                // gets a separator: [negative | positive].
                if (Build.VERSION.SDK_INT < 14) {
                    hasButtons = addPositiveButton(buttonPanel, false);
                    hasButtons = addNeutralButton(buttonPanel, hasButtons);
                    addNegativeButton(buttonPanel, hasButtons);
                } else {
                    hasButtons = addNegativeButton(buttonPanel, false);
                    hasButtons = addNeutralButton(buttonPanel, hasButtons);
                    addPositiveButton(buttonPanel, hasButtons);
                }
                contentLayout.addView(buttonPanelView);
            }
        }

        /**
         * Returns true when this button was added or an earlier one exists. This lets the next
         * button decide whether it needs a leading separator.
         */
        private boolean addNegativeButton(ViewGroup buttonPanel, boolean hasButtons) {
            if (negativeButtonText != null) {
                if (hasButtons) {
                    addButtonSeparator(buttonPanel);
                }
                Button button = (Button) inflater.inflate(R.layout.dialog_part_button, buttonPanel, false);
                button.setId(R.id.sdl__negative_button);
                button.setText(negativeButtonText);
                button.setTextColor(buttonTextColor);
                // Each button gets its own background instance, because a drawable carries the
                // pressed or focused state of the one view it is attached to.
                button.setBackgroundDrawable(createButtonBackground());
                button.setOnClickListener(negativeButtonListener);
                buttonPanel.addView(button);
                hasButtons = true;
            }
            return hasButtons;
        }

        /**
         * This layout is the whole dialog shell, not just the title. createView looks up the
         * sdl__content container inside it.
         */
        private View createTitleView() {
            View titleLayout = inflater.inflate(R.layout.dialog_part_title, container, false);
            TextView titleText = (TextView) titleLayout.findViewById(R.id.sdl__title);
            View titleDivider = titleLayout.findViewById(R.id.sdl__titleDivider);
            // A null title hides both the text and its divider, leaving only the content area.
            if (this.title != null) {
                titleText.setText(this.title);
                titleText.setTextColor(this.titleColor);
                if (titleIcon != null) {
                    titleText.setCompoundDrawablesWithIntrinsicBounds(titleIcon, null, null, null);
                    titleText.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.grid_2));
                }
                titleDivider.setBackgroundDrawable(new ColorDrawable(this.titleDividerColor));
            } else {
                titleText.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
            }
            return titleLayout;
        }

        private boolean addPositiveButton(ViewGroup buttonPanel, boolean hasButtons) {
            if (positiveButtonText != null) {
                if (hasButtons) {
                    addButtonSeparator(buttonPanel);
                }

                Button button = (Button) inflater.inflate(R.layout.dialog_part_button, buttonPanel, false);
                button.setId(R.id.sdl__positive_button);
                button.setText(positiveButtonText);
                button.setTextColor(this.buttonTextColor);
                button.setBackgroundDrawable(createButtonBackground());
                button.setOnClickListener(positiveButtonListener);

                buttonPanel.addView(button);
                hasButtons = true;
            }
            return hasButtons;
        }

        private StateListDrawable createButtonBackground() {

            // A StateListDrawable uses the first state set that matches, so pressed wins over
            // focused, and focused over enabled. A disabled button matches none of them and shows
            // no background colour.
            int[] pressed = new int[]{android.R.attr.state_pressed};
            int[] focused = new int[]{android.R.attr.state_focused};
            int[] normal = new int[]{android.R.attr.state_enabled};

            ColorDrawable background = new ColorDrawable(this.normalButtonColor);
            ColorDrawable backgroundPressed = new ColorDrawable(this.pressedButtonColor);
            ColorDrawable backgroundFocused = new ColorDrawable(this.focusedButtonColor);

            StateListDrawable bg = new StateListDrawable();
            bg.addState(pressed, backgroundPressed);
            bg.addState(focused, backgroundFocused);
            bg.addState(normal, background);

            return bg;
        }

        private boolean addNeutralButton(ViewGroup buttonPanel, boolean hasButtons) {
            if (neutralButtonText != null) {
                if (hasButtons) {
                    addButtonSeparator(buttonPanel);
                }
                Button button = (Button) inflater.inflate(R.layout.dialog_part_button, buttonPanel, false);
                button.setId(R.id.sdl__neutral_button);
                button.setText(neutralButtonText);
                button.setTextColor(this.buttonTextColor);
                button.setBackgroundDrawable(createButtonBackground());
                button.setOnClickListener(neutralButtonListener);
                buttonPanel.addView(button);
                hasButtons = true;
            }
            return hasButtons;
        }

        public View createView() {
            // The theme colours have to be loaded before createTitleView, which reads titleColor
            // and titleDividerColor.
            Resources res = context.getResources();

            ColorStateList defaultButtonText = res.getColorStateList(R.color.sdl_button_text_dark);
            int defaultTitleText = res.getColor(R.color.sdl_title_text_dark);
            int defaultTitleSeparator = res.getColor(R.color.sdl_title_separator_dark);
            int defaultButtonSep = res.getColor(R.color.sdl_button_separator_dark);
            int defaultMsgText = res.getColor(R.color.sdl_message_text_dark);

            int defaultButtonNormal = res.getColor(R.color.sdl_button_normal_dark);
            int defaultButtonPressed = res.getColor(R.color.sdl_button_pressed_dark);
            int defaultButtonFocused = res.getColor(R.color.sdl_button_focused_dark);

            TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.DialogStyle, R.attr.sdlDialogStyle, 0);

            // Indices 1 to 8 follow the DialogStyle styleable order. Each falls back to the dark
            // resource colour when the theme leaves it unset.
            this.titleColor = a.getColor(1, defaultTitleText);
            this.titleDividerColor = a.getColor(2, defaultTitleSeparator);
            this.messageColor = a.getColor(3, defaultMsgText);
            // getColorStateList has no default argument, so a null result is replaced by the
            // resource default just below.
            this.buttonTextColor = a.getColorStateList(4);
            if (this.buttonTextColor == null) {
                this.buttonTextColor = defaultButtonText;
            }
            this.buttonSeparatorColor = a.getColor(5, defaultButtonSep);
            this.normalButtonColor = a.getColor(6, defaultButtonNormal);
            this.pressedButtonColor = a.getColor(7, defaultButtonPressed);
            this.focusedButtonColor = a.getColor(8, defaultButtonFocused);
            a.recycle();

            //Create the dialog shell
            View dialogView = createTitleView();

            // Each section is appended to this container only when its data is present, in the
            // order message, custom view, list, buttons.
            LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.sdl__content);

            //内容TextView
            if (message != null) {
                View textViewWrapper = inflater.inflate(R.layout.dialog_part_message, contentLayout, false);
                TextView textView = (TextView) textViewWrapper.findViewById(R.id.sdl__message);
                textView.setTextColor(messageColor);
                textView.setText(message);
                contentLayout.addView(textViewWrapper);
            }

            //内容自定义View
            if (customView != null) {
                FrameLayout customViewWrapper = (FrameLayout) inflater.inflate(R.layout.dialog_part_custom, contentLayout, false);
                FrameLayout customViewHolder = (FrameLayout) customViewWrapper.findViewById(R.id.sdl_custom);
                // The custom view fills its holder. Custom padding is applied to the holder, not
                // to the supplied view.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                customViewHolder.addView(customView, lp);

                if (hasCustomPadding) {
                    customViewHolder.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight,
                        customPaddingBottom);
                }
                contentLayout.addView(customViewWrapper);
            }

            //内容列表View
            if (listAdapter != null) {
                ListView listView = (ListView) inflater.inflate(R.layout.dialog_part_list, contentLayout, false);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(this.listItemClickListener);
                // A selection of 0 still calls setSelection and scrolls to the first row. Only -1
                // skips the call.
                if (listSelection != -1) {
                    listView.setSelection(listSelection);
                }
                contentLayout.addView(listView);
            }
            //对话框底部按钮
            addButtonPanel(contentLayout);

            return dialogView;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            // The text is resolved from the resource id right away, using the Builder's context.
            positiveButtonText = context.getText(textId);
            positiveButtonListener = listener;
            return this;
        }

        /**
         * selection is an adapter position, or -1 for none. The listener receives clicks on the
         * list's rows.
         */
        public Builder setItems(ListAdapter listAdapter, int selection, AdapterView.OnItemClickListener listener) {
            this.listAdapter = listAdapter;
            this.listItemClickListener = listener;
            this.listSelection = selection;
            return this;
        }

        /**
         * Passing null hides the title and its divider in createView.
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
