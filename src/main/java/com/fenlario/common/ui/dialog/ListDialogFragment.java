/*
 * Single-choice list dialog whose title and items travel in the fragment arguments set by show.
 * configure turns them into a Builder with an ArrayAdapter list, starting at row 0, and a single
 * button that closes the dialog. After the activity is created, the click target is taken from the
 * target fragment if it implements IListDialogListener, otherwise from the activity.
 */
package com.fenlario.common.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.valvanor.ccplus.R;

/**
 * 单选列表弹出框
 */
public class ListDialogFragment extends BaseDialogFragment {
    /**
     * Fragment tag used by show. It is public and non-final.
     */
    public static String TAG = "list";
    private static String titleKey = "title";
    private static String itemsKey = "items";
    IListDialogListener listener;

    private String getTitle() {
        // Expects arguments set as in show. It is read fresh on each call.
        return this.getArguments().getString(titleKey);
    }

    public static void show(FragmentActivity fragmentActivity, String title, String[] items) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString(titleKey, title);
        args.putStringArray(itemsKey, items);
        fragment.setArguments(args);
        fragment.show(fragmentActivity.getSupportFragmentManager(), TAG);
    }

    private String[] getItems() {
        return this.getArguments().getStringArray(itemsKey);
    }

    @Override
    public Builder configure(Builder builder) {
        builder.setTitle(getTitle());
        builder.setItems(new ArrayAdapter(getActivity(), R.layout.item_list, R.id.list_item_text, getItems()), 0,
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // Reports the chosen item's text and its index, then closes the dialog.
                        // With no listener found, a tap does nothing and the dialog stays open.
                        listener.onListItemSelected(getItems()[position], position);
                        dismiss();
                    }
                }
            }
        );
        // The cancel string labels the positive button, which only closes the dialog.
        builder.setPositiveButton(R.string.cancle, new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        return builder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment parentFragment = getTargetFragment();
        // The target fragment takes priority. The listener is looked up here, but the click
        // handler reads it only when a row is tapped.
        if (parentFragment != null && parentFragment instanceof IListDialogListener) {
            listener = (IListDialogListener) parentFragment;
        } else if (getActivity() instanceof IListDialogListener) {
            listener = (IListDialogListener) getActivity();
        }
    }
}
