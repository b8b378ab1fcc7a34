/*
 * Hosts two child fragments in one container, a contact list (AddressTabFragment) and a group list
 * (GroupTabFragment), under a shared search box and top bar. switchTab creates each child on first
 * use and afterwards only hides or shows it, so each child is built once and keeps its state.
 * currentTab records which child is visible, and the search, clear and refresh handlers use it to
 * pick the target. onCreateView inflates the layout, runs initTabs (which sets up search and opens
 * tab 0), then runs initTopBar. The overflow menu can refresh, export, or ask the server whether
 * the user is a manager before opening the invite screen.
 */
package com.fenlario.activity.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.utils.ImeHeper;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import org.json.JSONObject;

public class AddressFragmentTabs2 extends Fragment implements View.OnClickListener {

    private View rootView;

    /**
     * The child manager nests the tab fragments in this fragment's lifecycle instead of the
     * activity's.
     */
    private FragmentManager childFragmentManager;

    // tab
    private View tabWrapperView;
    private TextView friendsTabView;
    private TextView groupTabView;

    private AddressTabFragment addressTabFragment;
    private GroupTabFragment groupTabFragment;

    // search
    private BanEmojiEditText searchEditText;
    private ImageButton searchDeleteButton;

    /**
     * A value of 1 shows the back button and turns the right button into a confirm label whose tap
     * does nothing. Any other value shows the overflow icon, which opens showMoreMenu.
     */
    private int mode = 0;
    private int defaultTab = 1;
    /**
     * 0 means the contact list and 1 means the group list. Handlers dereference the matching
     * fragment without null checks, which holds because switchTab creates a fragment before
     * setting currentTab to its index.
     */
    private int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.address_fragment_tabs, container, false);

        childFragmentManager = getChildFragmentManager();

        initTabs();

        initTopBar();

        return rootView;
    }

    /**
     * Clears both tabs' selected state, hides every existing child, then adds or shows the chosen
     * one in a single transaction, so only one child is visible. An index other than 0 or 1
     * commits a transaction that hides both and leaves currentTab unchanged.
     */
    private void switchTab(int index) {

        resetTabSelection();

        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        hideFragments(transaction);

        switch (index) {
            case 0:
                if (addressTabFragment == null) {
                    addressTabFragment = new AddressTabFragment();
                    // Added only the first time. Later switches use show, so the fragment's list
                    // state survives tab changes.
                    transaction.add(R.id.address_content_fl, addressTabFragment);
                } else {
                    transaction.show(addressTabFragment);
                }
                currentTab = 0;

                break;
            case 1:
                if (groupTabFragment == null) {
                    groupTabFragment = new GroupTabFragment();
                    transaction.add(R.id.address_content_fl, groupTabFragment);
                } else {
                    transaction.show(groupTabFragment);
                }
                currentTab = 1;
                break;
            default:
                break;

        }
        // commit schedules the transaction rather than running it at once, so the new child's
        // views may not exist yet right after this call.
        transaction.commit();

        // Runs after currentTab is set, so the hint matches the new tab.
        updateSearchHint();
    }

    /**
     * Null checks are needed because a tab that was never opened has no fragment yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (addressTabFragment != null) {
            transaction.hide(addressTabFragment);
        }
        if (groupTabFragment != null) {
            transaction.hide(groupTabFragment);
        }
    }

    private void initTabs() {
        tabWrapperView = rootView.findViewById(R.id.tv_tab_wrapper);
        friendsTabView = (TextView) rootView.findViewById(R.id.tv_tab1);
        groupTabView = (TextView) rootView.findViewById(R.id.tv_tab2);

        friendsTabView.setOnClickListener(this);
        groupTabView.setOnClickListener(this);

        // initSearch must run before switchTab, because switchTab calls updateSearchHint, which
        // uses searchEditText.
        initSearch();

        // 默认打开通讯录列表
        switchTab(0);
    }

    /**
     * 校验管理员身份后跳转到邀请加入页面
     */
    private void checkManagerAndOpen() {
        // Does nothing when there is no current company. Otherwise it shows a progress dialog,
        // which both callbacks dismiss before handling the reply.
        final CompanyList.MyCompany myCompany = Global.getMyCompany();
        if (myCompany != null) {
            final DialogUtil dialog = new DialogUtil(getActivity());
            dialog.showProgress("正在加载...");
            CCPlusAPI.getInstance().checkWhetherManager(myCompany.memberId, new Callback<String>() {
                @Override
                public void onFailure(HttpError error) {
                    dialog.dismissProgress();
                    ToastUtil.showToastById(R.string.net_error_tip);
                }

                @Override
                public void onSuccess(String data, Response response) {
                    dialog.dismissProgress();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // For example, {"result":true,"isManager":false} gives the not-manager
                            // toast, and {"result":false,"errorMsg":"x"} shows "x". A missing key
                            // throws a JSONException, which the catch below only logs, with no
                            // toast.
                            if (json.getBoolean("result")) {
                                if (json.getBoolean("isManager")) {
                                    ToActivity.openInviteToCompany(getActivity(), myCompany);
                                } else {
                                    ToastUtil.showToast("您不是公司管理员");
                                }
                            } else {
                                ToastUtil.showToast(json.getString("errorMsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("加载出错");
                    }
                }
            });
        }
    }

    private void initSearch() {
        searchEditText = (BanEmojiEditText) rootView.findViewById(R.id.address_select_et);
        searchDeleteButton = (ImageButton) rootView.findViewById(R.id.address_search_delete_ib);

        updateSearchHint();

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Filters only on ENTER's ACTION_DOWN, so each key press searches once. Returning
                // false lets the field still process the key normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keywords = searchEditText.getEditableText().toString();
                    if (currentTab == 0) {
                        addressTabFragment.filterBySearch(keywords);
                    } else {
                        groupTabFragment.filterGroups(keywords);
                    }
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the delete button and blanks the hint. Losing focus restores
                // the contact-list hint on either tab and hides the soft keyboard.
                if (hasFocus) {
                    searchDeleteButton.setVisibility(View.VISIBLE);
                    searchEditText.setHint("");
                } else {
                    searchDeleteButton.setVisibility(View.GONE);
                    searchEditText.setHint(R.string.address_search_hint);

                    ImeHeper.hideSoftKeyboard(getActivity(), searchEditText);
                }
            }
        });

        searchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first runs the focus listener, which hides the keyboard. The text
                // is then emptied, and the current tab's list is reset, with the contact list also
                // collapsing all its groups.
                searchEditText.clearFocus();
                searchEditText.setText("");
                searchDeleteButton.setVisibility(View.GONE);
                if (currentTab == 0) {
                    addressTabFragment.collapseAll();
                    addressTabFragment.refreshAdapter();
                } else {
                    groupTabFragment.refreshAdapter();
                }
            }
        });
    }

    private void updateSearchHint() {
        if (currentTab == 0) {
            searchEditText.setHint(R.string.address_search_hint);
        } else {
            searchEditText.setHint(R.string.address_group_search_hint);
        }
    }

    private void resetTabSelection() {
        friendsTabView.setSelected(false);
        groupTabView.setSelected(false);
    }

    protected void initTopBar() {
        ImageView backBtn = (ImageView) rootView.findViewById(R.id.iv_left);
        TextView moreBtn = (TextView) rootView.findViewById(R.id.tv_right);

        if (mode == 1) {
            backBtn.setVisibility(View.VISIBLE);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        if (mode == 1) {
            moreBtn.setText(R.string.confirm);
        } else {
            UIUtil.setTopDrawable(getActivity(), moreBtn, R.drawable.cc_ic_top_overflow);
        }
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode != 1) {
                    showMoreMenu();
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on each call, with row 0 preselected. Row 1 always exports through
     * addressTabFragment, whichever tab is showing. Row 3 falls through to the default branch and
     * only dismisses.
     */
    public void showMoreMenu() {
        ArrayAdapter<String> optionAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_x,
                new String[]{"更新通讯录", "导出通讯录到本地", "邀请加入公司", "取消"});

        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(
                        optionAdapter,
                        0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Stores an empty renew time for the current company
                                        // before forcing a reload of the visible tab.
                                        Global.setAddressRenewTime(getActivity(), Global.getCompanyIdOrCached(), "");
                                        if (currentTab == 0) {
                                            addressTabFragment.fetchRemoteData(true);
                                        } else {
                                            groupTabFragment.reloadGroups();
                                        }
                                        break;
                                    case 1:
                                        if (addressTabFragment != null) {
                                            addressTabFragment.showExportDialog(getActivity());
                                        }
                                        break;
                                    case 2:
                                        checkManagerAndOpen();
                                        break;
                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }
                )
                .create()
                .show();
    }


    /**
     * After switching, the selected tab gets the highlight colour and the other gets white, and
     * the wrapper background is swapped to match.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_tab1) {
            switchTab(0);
            tabWrapperView.setBackgroundResource(R.drawable.cc_bg_contacts_top_friends);
            friendsTabView.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
            groupTabView.setTextColor(getResources().getColor(R.color.white));

        } else if (i == R.id.tv_tab2) {
            switchTab(1);
            tabWrapperView.setBackgroundResource(R.drawable.cc_bg_contacts_top_group);
            friendsTabView.setTextColor(getResources().getColor(R.color.white));
            groupTabView.setTextColor(getResources().getColor(R.color.topbar_contacts_selected));
        }
    }

}
