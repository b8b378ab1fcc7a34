/*
 * Displays a company address book as an expandable list in which each department is a group and
 * its members are the children, and exports members to the device contacts. Data first comes from
 * the local ORMLite database on a background task; if that cache is empty, or a refresh was
 * requested in browse mode, it is fetched from the server, filtered, saved and applied. The fields
 * organizations and memberGroups are parallel lists: entry i of memberGroups holds the members of
 * department i, and every step that removes or filters keeps those positions aligned. Clicking a
 * member toggles its selection when mode is 1 and opens the member's detail screen otherwise.
 */
package com.fenlario.activity.address;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.address.AddressInfoHelper.Unit;
import com.fenlario.common.httpapi.HttpApiHelper;
import com.fenlario.common.ui.widget.ExpandableListViewEx;
import com.fenlario.common.utils.ContactHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class AddressTabFragment extends AddressBaseFragment {
    /**
     * Read once, when the class is loaded, so later changes to the global current member are not
     * reflected here.
     */
    private static Member currentMember = Global.getCurrentMember();
    /**
     * Set from the "mode" intent extra in onCreateView; 1 makes child clicks toggle selection, and
     * 0 lets a requested refresh trigger a silent server fetch.
     */
    private int mode = 0;
    private int choice = 1;
    private int groupChoice = 0;
    private int partInType = 0;
    /**
     * True when the "choice" extra is 0; excluded ids are then not passed to the adapter.
     */
    private boolean choiceDisabled = false;
    private View rootView;
    private PopupWindow popupWindow;
    private ExpandableListViewEx listView;
    private AddressAdapter adapter;
    private List<Organization> organizations = new ArrayList<>();
    private List<List<Member>> memberGroups = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<String> excludedIds = new ArrayList<>();
    private AddressUtil addressUtil;
    /**
     * Set by refresh() and never cleared, so every later loadData in mode 0 also starts a silent
     * server fetch.
     */
    private boolean needsRefresh = false;

    /**
     * Wraps the single member in a one-group list so it can reuse the same dialog and export path
     * as a whole-book export; a null member shows nothing.
     */
    public static void confirmSaveMember(final Context context, Member member) {
        if (member != null) {
            List<Member> childList = new ArrayList<>();
            childList.add(member);
            List<List<Member>> groupList = new ArrayList<>();
            groupList.add(childList);
            showSaveDialog(context, groupList, "是否保存 \"" + member.getName() + "\" 到本地通讯录?");
        }
    }

    /**
     * Only the positive button starts the export; both buttons dismiss the dialog first.
     */
    public static void showSaveDialog(final Context context, final List<List<Member>> members, String text) {
        new AlertDialog.Builder(context).setTitle(R.string.hint).setMessage(text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveAllToContacts(context, members);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Opens the colleague detail screen for the member's user id together with the current company
     * name.
     */
    private void openMemberDetail(Member member) {
        ToActivity.openFriendInfoColleague(getActivity(), member.getUserId(),
                Global.getMyCompany().companyName,
                false, true);
    }

    /**
     * Modifies the unit in place and returns its own department list, or a new empty list when it
     * has none. For each hidden department, the position is read before removal so that the member
     * group at the same position is removed too, keeping departments and memberGroups aligned.
     * Example: departments [A, H, B] with H hidden become [A, B], and member groups [gA, gH, gB]
     * become [gA, gB].
     */
    private List<Organization> filterOrganizations(Unit unit) {
        List<Organization> filteredOrganizations;

        if (unit.departments != null && unit.departments.size() != 0) {
            for (Iterator<Organization> iter = unit.departments.iterator(); iter.hasNext(); ) {
                Organization org = iter.next();
                int index = unit.departments.indexOf(org);
                if (AddressInfoHelper.isOrganizationHidden(org)) {
                    iter.remove();
                    unit.memberGroups.remove(index);
                }
            }

            filteredOrganizations = unit.departments;
        } else {
            filteredOrganizations = new ArrayList<>();
        }

        return filteredOrganizations;
    }

    /**
     * Only a unit whose name equals the current company id is shown; the others are ignored. If
     * several match, the last one processed is the one displayed.
     */
    private void updateCompanyUnits(List<Unit> units) {
        for (Unit item : units) {
            if (item.name.equals(Global.getCompanyIdOrCached())) {
                List<Organization> filteredOrganizations = filterOrganizations(item);
                List<List<Member>> filteredMembers = filterMembers(item.memberGroups);
                replaceData(filteredOrganizations, filteredMembers);
                adapter.setData(organizations, memberGroups);
            }
        }
    }

    /**
     * Removes hidden members from each group in place and returns the same list. The groups
     * themselves are kept even when emptied, so group positions still line up with departments. A
     * null or empty input returns a new empty list.
     */
    private List<List<Member>> filterMembers(List<List<Member>> groups) {
        List<List<Member>> filteredMemberGroups = null;

        if (groups == null || groups.size() == 0) {
            filteredMemberGroups = new ArrayList<>();
        } else {
            for (List<Member> list : groups) {
                for (Iterator<Member> iter = list.iterator(); iter.hasNext(); ) {
                    Member member = iter.next();
                    if (AddressInfoHelper.isMemberHidden(member)) {
                        iter.remove();
                    }
                }
            }
            filteredMemberGroups = groups;
        }

        return filteredMemberGroups;
    }

    /**
     * A null or empty unit list is ignored, so an empty server answer leaves the current display
     * as it is. The units are saved before the activity check, so they are stored even if the
     * screen is closing. The renew time is stored only when the server sent a non-empty select
     * time.
     */
    private void applyAddressUnits(List<Unit> units, String selectTime) {
        if (units != null && units.size() != 0) {
            adapter.reset();

            addressUtil.saveUnits(units);

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!TextUtils.isEmpty(selectTime)) {
                    String companyId = Global.getCompanyIdOrCached();
                    Global.setAddressRenewTime(getActivity(), companyId, selectTime);
                }
                updateCompanyUnits(units);
            }
        }
    }

    /**
     * Clears and refills the existing field lists instead of replacing them, so the list objects
     * held in the fields stay the same and only their contents change.
     */
    private void replaceData(List<Organization> organizations, List<List<Member>> memberGroups) {
        this.organizations.clear();
        this.memberGroups.clear();
        this.organizations.addAll(organizations);
        this.memberGroups.addAll(memberGroups);
    }

    /**
     * Matches departments whose own company or head company is the given id, ordered by ascending
     * orderIndex. Any exception is printed and null is returned, which loadData treats as an empty
     * cache.
     */
    private List<Organization> queryOrganizations(String companyId) {
        List<Organization> results = null;
        try {
            Dao<Organization, String> dao = DBHelper.getInstance().getDao(Organization.class);
            QueryBuilder<Organization, String> query = dao.queryBuilder();
            Where<Organization, String> where = query.where();
            where.eq("thisCompanyId", companyId).or().eq("headCompanyId", companyId);
            query.orderBy("orderIndex", true);
            results = query.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Returns all members of the company ordered by ascending orderIndex, or null after a printed
     * exception.
     */
    private List<Member> queryMembers(String companyId) {
        List<Member> results = null;
        try {
            Dao<Member, String> dao = DBHelper.getInstance().getDao(Member.class);
            QueryBuilder<Member, String> query = dao.queryBuilder();
            Where<Member, String> where = query.where();
            where.eq("compId", companyId);
            query.orderBy("orderIndex", true);
            results = query.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * The spinner dialog cannot be cancelled with back, but its positive button dismisses it while
     * the task keeps saving in the background. When finished, onPostExecute dismisses the dialog
     * again and shows a completion toast.
     */
    private static void saveAllToContacts(final Context context, final List<List<Member>> members) {
        CharSequence title = context.getText(R.string.background_saveing);
        CharSequence doInBackgroundText = context.getText(R.string.background_save_task);
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(title);
        progressDialog.setCancelable(false);
        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, doInBackgroundText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Timber.d("人数:" + members.size());

                for (List<Member> memberList : members) {
                    for (Member member : memberList) {
                        // Runs on the background thread, which saveMemberToContacts needs because
                        // it loads each photo synchronously.
                        saveMemberToContacts(context, member);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                CustomToast.show(context, R.string.msg_save_finished);
            }
        }.execute();
    }

    /**
     * Members without a mobile phone are skipped. Any existing contact with the same phone is
     * deleted first, so exporting again replaces the earlier entry instead of duplicating it.
     */
    private static void saveMemberToContacts(Context context, Member member) {
        if (member == null) {
            return;
        }

        String phone = member.getMobilePhone();

        if (TextUtils.isEmpty(phone)) {
            return;
        }

        ContactHelper.deleteByPhone(context, phone);

        long newId = ContactHelper.insertRawContact(context);

        // An id of -1 means the raw contact could not be created, so no name, phone or photo is
        // added.
        if (newId == -1) {
            return;
        }

        // The short company name is used as a prefix when it is present. Example: short name "HQ"
        // and name "Wang" give "HQ-Wang"; without a short name the result is "Wang".
        String displayName = "";
        if (member.getCompanyShortName() != null) {
            displayName += member.getCompanyShortName() + "-";
        }
        displayName += member.getName();
        ContactHelper.insertName(context, newId, displayName);

        ContactHelper.insertPhone(context, newId, member.getMobilePhone());

        ContactHelper.insertEmail(context, newId, member.getMemberEmail());

        String url = Global.getBaseFileServer() + member.getPhotoUrl();

        Bitmap bm;
        try {
            // Picasso's get() blocks until the image loads, so it must not run on the main thread.
            // An IOException only prints its stack and leaves the contact without a photo.
            bm = Picasso.with(TApplication.getInstance()).load(url).get();
            if (bm != null) {
                ContactHelper.insertPhoto(context, newId, bm);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes hidden departments and moves the department whose id is "unAssignedDept" to the end.
     * Example: [A, unAssignedDept, B] becomes [A, B, unAssignedDept]. A null or empty list is left
     * unchanged.
     */
    private void moveUnassignedToEnd(List<Organization> organizations) {
        if (organizations != null && organizations.size() != 0) {
            Organization unassignedOrganization = null;
            boolean removed;

            // restart the scan after each removal of a hidden department
            do {
                removed = false;
                for (Iterator<Organization> iter = organizations.iterator(); iter.hasNext(); ) {
                    Organization org = iter.next();
                    if ("unAssignedDept".equals(org.getId())) {
                        unassignedOrganization = org;
                    }
                    if (AddressInfoHelper.isOrganizationHidden(org)) {
                        // The element is removed from the list directly, not through the iterator,
                        // so the loop breaks straight away and the do-while starts a new scan;
                        // continuing with the old iterator would throw
                        // ConcurrentModificationException.
                        organizations.remove(org);
                        removed = true;
                        break;
                    }
                }
            } while (removed);

            if (unassignedOrganization != null) {
                organizations.remove(unassignedOrganization);
                organizations.add(unassignedOrganization);
            }
        }
    }

    /**
     * The adapter starts with empty lists and is filled once loadData finishes. mode and choice
     * must already be read from the intent, which onCreateView does before calling this method.
     */
    private void setupList() {
        adapter = new AddressAdapter(getActivity(), new ArrayList<Organization>(), new ArrayList<List<Member>>());
        adapter.setMode(mode);
        adapter.setChoice(choice);
        if (!choiceDisabled) {
            adapter.setExcludedIds(getExcludedIds());
        }

        listView = (ExpandableListViewEx) rootView.findViewById(R.id.address_info_listview);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        setupListeners();
        loadData();
    }

    private void setupListeners() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks the click as handled. In mode 1, an excluded member's click
                // is ignored; any other member's selection is toggled, and the group position is
                // passed as a string.
                Member member = adapter.getMember(groupPosition, childPosition);
                if (mode == 1) {
                    String id2 = member.getId();
                    if (adapter.isExcluded(id2)) {
                    } else {
                        adapter.setSelected(id2, !adapter.isSelected(id2), groupPosition + "");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    openMemberDetail(member);
                }
                return true;
            }
        });
    }

    /**
     * Returns an empty array unless the intent has a "choice" extra and a non-empty "exclude"
     * string. Empty entries between commas stay null. Example: "a,,b" gives ["a", null, "b"], and
     * String.split drops trailing empty parts, so "a,b," gives ["a", "b"].
     */
    private String[] getExcludedIds() {
        Intent intent = getActivity().getIntent();
        String[] ids = new String[0];
        if (!intent.hasExtra("choice")) {
            return ids;
        } else {
            String excluded = intent.getStringExtra("exclude");
            if (TextUtils.isEmpty(excluded)) {
                return ids;
            } else {
                String[] parts = excluded.split(",");
                ids = new String[parts.length];
                for (int i = 0; i < parts.length; ++i) {
                    String id = parts[i];
                    if (!TextUtils.isEmpty(id)) {
                        ids[i] = id;
                    }
                }
                return ids;
            }
        }
    }

    /**
     * The list's collapse flag is cleared only when there is at least one group, before every
     * group is expanded.
     */
    private void expandAllGroups() {
        if (adapter.getGroupCount() > 0) {
            listView.setCollapseFlag(false);
        }
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            listView.expandGroup(i);
        }
    }

    /**
     * The popup offers three actions: export all members, force a full update, and cancel. Each
     * action dismisses the popup first.
     */
    private void setupPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.address_popupwindow_layout, null, true);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        TextView tv = (TextView) popupView.findViewById(R.id.address_popupwindow_add_to_local_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Passes a new outer list so that later changes to memberGroups do not change
                // which groups are exported; the inner member lists are still shared.
                showSaveDialog(getActivity(), new ArrayList<>(memberGroups), getString(R.string.msg_export_to_contacts));
            }
        });

        tv = (TextView) popupView.findViewById(R.id.address_popupwindow_update_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String companyId = Global.getCompanyIdOrCached();
                // Clearing the stored renew time before fetching makes the update a full reload;
                // the fetch shows the loading message.
                Global.setAddressRenewTime(getActivity(), companyId, "");
                fetchRemoteData(true);
            }
        });

        tv = (TextView) popupView.findViewById(R.id.address_popupwindow_cancel_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Reads the local cache on a background thread and applies it on the main thread. The
     * background step writes only the task's own fields, and the fragment's lists are changed only
     * in onPostExecute.
     */
    private void loadData() {
        new AsyncTask<Void, Void, Boolean>() {
            private List<Organization> loadedOrganizations;
            private List<List<Member>> loadedMemberGroups;

            @Override
            protected Boolean doInBackground(Void... params) {
                String companyId = Global.getCompanyIdOrCached();
                List<List<Member>> memberGroups = null;
                List<Organization> allOrganizations = queryOrganizations(companyId);

                // Hidden departments are removed here before the emptiness check, so a cache whose
                // departments are all hidden counts as empty and leads to a server fetch.
                moveUnassignedToEnd(allOrganizations);

                boolean nonEmptyCache;

                if (allOrganizations == null || allOrganizations.size() == 0) {
                    nonEmptyCache = false;
                } else {
                    List<Member> allMembers = queryMembers(companyId);
                    // Builds one member list per department, in department order, which keeps
                    // memberGroups aligned with organizations.
                    memberGroups = AddressInfoHelper.groupMembersByDept(allOrganizations, allMembers);

                    if (allOrganizations.size() > 0) {
                        nonEmptyCache = true;
                        loadedOrganizations = allOrganizations;
                        loadedMemberGroups = memberGroups;
                    } else {
                        nonEmptyCache = false;
                    }
                }

                return nonEmptyCache;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    replaceData(loadedOrganizations, loadedMemberGroups);
                }
                // Runs whether or not the cache had data, so an empty cache still refreshes the
                // adapter with the current lists.
                adapter.setData(organizations, memberGroups);
                if (getActivity() != null && (getActivity() == null || !getActivity().isFinishing())) {
                    if (!result) {
                        // With no usable cache, the renew time is cleared and a full fetch runs
                        // with the loading message shown.
                        Global.setAddressRenewTime(getActivity(), Global.getCompanyIdOrCached(), "");
                        fetchRemoteData(true);
                    } else {
                        // With cached data, a silent fetch runs only in browse mode after
                        // refresh() has been called.
                        if (mode == 0 && needsRefresh) {
                            fetchRemoteData(false);
                        }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void refresh() {
        // The flag stays set, so this load and every later load in mode 0 also fetches from the
        // server.
        needsRefresh = true;
        loadData();
    }

    /**
     * Same flow as showSaveDialog, but it exports a copy of this fragment's current member groups.
     */
    public void showExportDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.hint).setMessage(R.string.msg_export_to_contacts)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveAllToContacts(context, new ArrayList<>(memberGroups));
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Matching is a case-sensitive substring test on the member name, and an empty key keeps every
     * member. Each department keeps its own list, even an empty one, so group positions still
     * match organizations. Example: key "Li" keeps "Li Wei" but not "li Na". The stored lists are
     * not changed, and refreshAdapter shows the full data again.
     */
    public void filterBySearch(String key) {
        List<List<Member>> displayGroups = new ArrayList<List<Member>>();

        if (memberGroups != null) {
            for (int i = 0; i < this.memberGroups.size(); i++) {
                List<Member> newMembers = new ArrayList<Member>();
                List<Member> members = this.memberGroups.get(i);
                for (Member member : members) {
                    String name = member.getName();
                    if (TextUtils.isEmpty(key)
                            || (!TextUtils.isEmpty(name) && name.indexOf(key) != -1)) {
                        newMembers.add(member);
                    }
                }
                displayGroups.add(newMembers);
            }
        }

        adapter.setData(organizations, displayGroups);
        expandAllGroups();
    }

    /**
     * The request parameters come from addressUtil. A null result is ignored. When
     * removeEmptyDepartments returns false the result is dropped, and nothing is saved or shown.
     */
    public void fetchRemoteData(final boolean showLoading) {
        String params = addressUtil.getAlternateAddressParameters();
        HttpApiHelper httpApiHelper = new HttpApiHelper(getActivity());

        if (showLoading) {
            httpApiHelper.setMessageResId(R.string.loading);
        }
        httpApiHelper.request(params, true, OrganizationMembersResult.class,
                new HttpApiHelper.IHttpCallback<OrganizationMembersResult>() {
                    @Override
                    public void onResult(OrganizationMembersResult result) {
                        if (result == null) { return; }

                        boolean accepted = addressUtil.removeEmptyDepartments(result.getAddressBook());
                        if (!accepted) {
                            return;
                        }

                        String currentCompanyId = Global.getCompanyIdOrCached();
                        List<Unit> units = AddressInfoHelper.buildUnits(currentCompanyId, result);
                        applyAddressUnits(units, result.getSelectTime());
                        // The "address renewed" toast appears only for silent fetches, because a
                        // fetch with the loading message already shows its own progress.
                        if (!showLoading && getActivity() != null) {
                            CustomToast.show(getActivity(), Gravity.BOTTOM, R.string.msg_address_renewed);
                        }
                    }
                });
    }

    /**
     * The collapse flag is set before the groups are collapsed, which mirrors expandAllGroups
     * clearing it before expanding.
     */
    public void collapseAll() {
        listView.setCollapseFlag(true);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    /**
     * Shows the full stored lists again, for example after filterBySearch showed a filtered view.
     */
    public void refreshAdapter() {
        adapter.setData(organizations, memberGroups);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AddressTabFragment", "AddressTabFragment-------onCreate--");
        // Applies a default Configuration to this Resources object, so device-specific settings
        // such as font scale are replaced by their default values.
        Resources resources = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        // Created here because onCreateView, loadData and fetchRemoteData all depend on it.
        addressUtil = new AddressUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Intent intent = getActivity().getIntent();
        // The extras are read before setupList builds the adapter, which uses mode and choice.
        // Absent extras leave the field defaults in place.
        if (intent.hasExtra("mode")) {
            mode = intent.getIntExtra("mode", 0);
        }
        if (intent.hasExtra("choice")) {
            choice = intent.getIntExtra("choice", 1);
            choiceDisabled = (choice == 0);
        }
        if (intent.hasExtra("groupChoice")) {
            groupChoice = intent.getIntExtra("groupChoice", 0);
        }
        partInType = intent.getIntExtra("partInType", 0);
        rootView = inflater.inflate(R.layout.address_layout, container, false);
        setupList();
        setupPopupWindow();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before the view is torn down.
        adapter.release();

        super.onDestroyView();
    }

}
