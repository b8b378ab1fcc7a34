/*
 * Shows the company address book as an expandable list with one group per department and its
 * members as children, and, depending on the launching intent, lets the user browse member
 * details, open a colleague's schedule, or pick members and departments and return them as the
 * activity result. Data first comes from the local database cache in a background task; when
 * nothing usable is cached, a network load fetches the address book, saves it, and pushes the
 * current company's unit into the adapter. The fields organizations and memberGoups are parallel
 * lists kept index-aligned, and every adapter update passes both together. A search box filters
 * members by name, and a bottom popup offers export to the phone's contacts or a forced reload.
 */
package com.fenlario.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.httpapi.HttpApiHelper;
import com.fenlario.common.ui.widget.ExpandableListViewEx;
import com.fenlario.common.utils.ContactHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressTabFragment1 extends Fragment {

    private View rootView;
    /**
     * Static, so it is read from Global once when the class is initialised and shared by every
     * instance; saveContact uses it for the contact name prefix.
     */
    private static Member currentUser = Global.getCurrentMember();

    private ExpandableListViewEx listView;
    private AddressAdapter adapter;
    private AddressUtil addressUtil;
    private PopupWindow popupWindow;

    private boolean noChoice = false;
    /**
     * Chosen from the intent's "mode" extra: 1 turns child clicks into selection toggles and the
     * header button into confirm, 2 opens a colleague's schedule, and any other value opens member
     * details.
     */
    private int mode = 0;
    private int choiceType = 1;
    /**
     * 1 makes returnSelection report selected departments as well as members; any other value
     * reports members only.
     */
    private int groupChoiceMode = 0;
    private int partInType = 0;

    /**
     * Index i of organizations corresponds to index i of memberGroups; removeHiddenOrganizations,
     * filterMembers and the adapter all rely on this alignment.
     */
    private List<Organization> organizations = new ArrayList<>();
    private List<List<Member>> memberGroups = new ArrayList<>();
    /**
     * Both selection lists are filled by buildSelectedGroupNames and read right after it by
     * returnSelection.
     */
    private ArrayList<String> selectedGroupIds = new ArrayList<>();
    private ArrayList<String> selectedMemberIds = new ArrayList<>();

    /**
     * Mutates the unit in place and keeps its two parallel lists aligned by removing the member
     * group at the same position as each hidden department.
     */
    private List<Organization> removeHiddenOrganizations(AddressInfoHelper.Unit unit) {
        if (unit.departments != null && unit.departments.size() != 0) {
            Iterator<Organization> it = unit.departments.iterator();
            while (it.hasNext()) {
                Organization org = it.next();
                // The index is taken before it.remove(), because after removal the department is
                // no longer in the list and indexOf would give -1.
                int index = unit.departments.indexOf(org);
                if (AddressInfoHelper.isOrganizationHidden(org)) {
                    it.remove();
                    unit.memberGroups.remove(index);
                }
            }
            return unit.departments;
        }
        // A unit with no departments yields an empty list; its memberGroups are left as they are.
        return new ArrayList<>();
    }

    private void openMemberDetail(Member member) {
        ToActivity.openFriendInfoColleague(getActivity(),
                member.getUserId(), Global.getMyCompany().companyName, false, true);
    }

    /**
     * Builds a filtered copy with one group per department, so an emptied department still keeps
     * its slot; the memberGroups field itself is never changed, which lets resetSearch restore the
     * full list. Matching is a case-sensitive substring test: keyword "Li" keeps "Li Wei" but not
     * "lina", and an empty keyword keeps every member.
     */
    private void filterMembers(String keyword) {
        List<List<Member>> memberGroups2 = new ArrayList<>();
        if (memberGroups != null) {
            for (int i = 0; i < memberGroups.size(); i++) {
                List<Member> members = memberGroups.get(i);
                List<Member> filtered = new ArrayList<>();
                for (Member member : members) {
                    String name = member.getName();
                    if (TextUtils.isEmpty(keyword)
                            || (!TextUtils.isEmpty(name) && name.contains(keyword))) {
                        filtered.add(member);
                    }
                }
                memberGroups2.add(filtered);
            }
        }
        adapter.update(organizations, memberGroups2);
        // Groups are expanded so that matches inside collapsed departments become visible.
        expandAll();
    }

    /**
     * Only the unit whose name equals the current company id is applied; units for other ids are
     * ignored here, although handleUnits has already saved them.
     */
    private void refreshUnits(List<AddressInfoHelper.Unit> units) {
        for (AddressInfoHelper.Unit unit : units) {
            if (unit.name.equals(Global.getCompanyId())) {
                replaceData(removeHiddenOrganizations(unit), removeHiddenMembers(unit.memberGroups));
                adapter.update(organizations, memberGroups);
            }
        }
    }

    private void handleUnits(List<AddressInfoHelper.Unit> units, String selectTime) {
        if (units == null || units.size() == 0) {
            return;
        }
        // The adapter is cleared and the units are saved to the cache before the activity check,
        // so the cache is updated even when the screen has gone away.
        adapter.clear();
        addressUtil.saveUnits(units);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A blank or null select time leaves the stored renew time unchanged.
        if (selectTime != null && selectTime.trim().length() > 0) {
            Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), selectTime);
        }
        refreshUnits(units);
    }

    /**
     * Copies into the existing list objects instead of reassigning them, so references to these
     * fields held elsewhere see the new contents.
     */
    private void replaceData(List<Organization> organizations, List<List<Member>> memberGroups) {
        this.organizations.clear();
        this.memberGroups.clear();
        this.organizations.addAll(organizations);
        this.memberGroups.addAll(memberGroups);
    }

    /**
     * isLoadDetail true shows a loading message during the request; false loads quietly and shows
     * a "renewed" toast at the bottom afterwards. Nothing is applied unless the result is non-null
     * and removeEmptyDepartments returns true.
     */
    private void loadAddressBook(final boolean isLoadDetail) {
        String url = addressUtil.getAddressParameters();
        HttpApiHelper httpApiHelper = new HttpApiHelper(getActivity());
        if (isLoadDetail) {
            httpApiHelper.setMessageResId(R.string.loading);
        }
        HttpApiHelper.IHttpCallback<OrganizationMembersResult> callback = new HttpApiHelper.IHttpCallback<OrganizationMembersResult>() {
            @Override
            public void onResult(OrganizationMembersResult result) {
                if (result != null && addressUtil.removeEmptyDepartments(result.getAddressBook())) {
                    List<AddressInfoHelper.Unit> units = AddressInfoHelper.buildUnits(Global.getCompanyId(), result);
                    handleUnits(units, result.getSelectTime());
                    // The activity can be gone by the time the callback runs, so a null activity
                    // skips the toast.
                    if (!isLoadDetail && getActivity() != null) {
                        CustomToast.showWithGravity(getActivity(), Gravity.BOTTOM, R.string.msg_address_renewed);
                    }
                }
            }
        };
        Log.i("AddressTabFragment", "AddressTabFragment----url---" + url);
        httpApiHelper.request(url, false, OrganizationMembersResult.class, callback);
    }

    /**
     * Linear scan over every group that returns the first member with the given id, or null when
     * none matches; a member appearing in two departments is found in the earlier one.
     */
    private Member findMemberById(String id) {
        for (List<Member> members : memberGroups) {
            for (Member m : members) {
                if (m.getId().equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * selectedDeptIds holds group positions as strings and is parsed into indices into
     * organizations. A member id is kept only when that member's department was not itself
     * selected, so a whole department is returned once as a group rather than member by member.
     * Example: depts ["0"] with organizations[0] id "d1"; selected member m1 in d1 is dropped, m2
     * in d2 is kept. An id with no matching member adds an empty string.
     */
    private ArrayList<String> buildSelectedGroupNames(List<String> selectedMemberIds, List<String> selectedDeptIds) {
        ArrayList<String> names = new ArrayList<String>();
        for (String index : selectedDeptIds) {
            Organization organ = organizations.get(Integer.valueOf(index));
            names.add(organ != null ? organ.getName() : "");
            // Results go into the fields selectedGroupIds and selectedMemberIds rather than the
            // return value; only the department names are returned.
            selectedGroupIds.add(organ.getId());
        }
        for (String id : selectedMemberIds) {
            Member member = findMemberById(id);
            if (member == null || !selectedGroupIds.contains(member.getDeptId()))
                this.selectedMemberIds.add(member != null ? member.getId() : "");
        }
        return names;
    }

    /**
     * Removes hidden members in place and returns the same outer list; a null or empty input gives
     * a new empty list instead.
     */
    private List<List<Member>> removeHiddenMembers(List<List<Member>> memberListList) {
        if (memberListList == null || memberListList.size() == 0) {
            return new ArrayList<List<Member>>();
        }
        for (List<Member> members : memberListList) {
            Iterator<Member> it = members.iterator();
            while (it.hasNext()) {
                if (AddressInfoHelper.isMemberHidden(it.next())) {
                    it.remove();
                }
            }
        }
        return memberListList;
    }

    /**
     * The adapter starts empty and receives its mode, choice type and excluded ids before any data
     * arrives; loadData runs last because its completion calls adapter.update.
     */
    private void setupListView() {
        adapter = new AddressAdapter(getActivity(), new ArrayList<Organization>(), new ArrayList<List<Member>>());
        adapter.setMode(mode);
        adapter.setChoiceType(choiceType);
        adapter.setExcludedIds(getExcludedIds());

        listView = (ExpandableListViewEx) rootView.findViewById(R.id.address_info_listview);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        setupChildClick();
        setupSearchBox();
        loadData();
    }

    /**
     * Runs on the export task's background thread: the avatar download through Picasso's get() is
     * a blocking call. Members without a mobile number are skipped, and nothing more is written
     * when the raw contact insert returns -1.
     */
    private static void saveContact(Context context, Member member) {
        String phoneNumber = member.getMobilePhone();
        if (!TextUtils.isEmpty(phoneNumber)) {

            ContactHelper.handleExistingContact(context, phoneNumber);
            long contactId = ContactHelper.insertRawContact(context);
            if (contactId == -1) {
                return;
            }
            // The display name is the company short name, a hyphen and the member name, for
            // example "ABC-Li Wei"; without a short name it is just the member name.
            StringBuilder fullName = new StringBuilder();
            if (currentUser.getCompanyShortName() == null) {
                fullName.append("");
            } else {
                fullName.append(currentUser.getCompanyShortName() + "-");
            }
            fullName.append(member.getName());
            ContactHelper.insertName(context, contactId, fullName.toString());
            ContactHelper.insertPhone(context, contactId, member.getMobilePhone());
            ContactHelper.insertEmail(context, contactId, member.getMemberEmail());
            // 获取成员头像
            String imageUrl = Global.getBaseFileServer() + member.getPhotoUrl();
            Bitmap photoBitmap;
            try {
                photoBitmap = Picasso.with(TApplication.getInstance()).load(imageUrl).fit().get();
                if (photoBitmap != null) {
                    ContactHelper.insertPhoto(context, contactId, photoBitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns exactly one name per id, in the same order, using "无昵称" when the member is not found
     * or has no name, so the names line up with the ids sent in the result.
     */
    private ArrayList<String> getMemberNames(List<String> selectedMemberIds) {
        ArrayList<String> names = new ArrayList<String>();
        for (String id : selectedMemberIds) {
            Member m = findMemberById(id);
            names.add(m != null && m.getName() != null ? m.getName() : "无昵称");
        }
        return names;
    }

    /**
     * OrmLite query for departments whose own company or head company is companyId, in ascending
     * orderIndex; any exception is logged and null is returned, which loadData treats as an empty
     * cache.
     */
    private List<Organization> queryOrganizations(String companyId) {
        List<Organization> organizations = null;
        try {
            QueryBuilder<Organization, ?> builder = DBHelper.getInstance()
                    .getDao(Organization.class).queryBuilder();
            Where<Organization, ?> where = builder.where().eq("thisCompanyId", companyId)
                    .or().eq("headCompanyId", companyId);
            builder.orderBy("orderIndex", true);
            organizations = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return organizations;
    }

    private void setupChildClick() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long i) {
                // In mode 1 the group position is passed as a string; the adapter's selected
                // department ids later come back in this form for buildSelectedGroupNames to
                // parse.
                Member member = adapter.getMember(groupPosition, childPosition);
                if (mode == 1) {
                    String id = member.getId();
                    // Ids from the intent's "exclude" extra cannot be toggled.
                    if (!adapter.isExcluded(id)) {
                        adapter.setSelected(id, !adapter.isSelected(id), "" + groupPosition);
                        adapter.notifyDataSetChanged();
                    }
                } else if (mode == 2) {
                    Intent intent = new Intent(getActivity(), Schedule4OtherActivity.class);
                    intent.putExtra("schedule_type", 1);
                    intent.putExtra("id", member.getId());
                    intent.putExtra("name", member.getName());
                    startActivity(intent);
                } else {
                    openMemberDetail(member);
                }
                // Returning true marks the click as handled for every mode.
                return true;
            }
        });
    }

    /**
     * Static, it works only from the context and the list it is given; the export starts only from
     * the positive button.
     */
    private static void confirmExportToContacts(final Context context, final List<List<Member>> memberGroups) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.hint)
                .setMessage(R.string.msg_export_to_contacts)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exportToContacts(context, memberGroups);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Returns one entry per id in the same order; an id with no matching member gives a null
     * entry.
     */
    private ArrayList<Member> getMembersByIds(List<String> ids) {
        ArrayList<Member> members = new ArrayList<Member>();
        for (String id : ids) {
            members.add(findMemberById(id));
        }
        return members;
    }

    /**
     * Selects every cached member of the company ordered by orderIndex; as with
     * queryOrganizations, a failure returns null.
     */
    private List<Member> queryMembers(String companyId) {
        List<Member> members = null;
        try {
            QueryBuilder<Member, ?> builder = DBHelper.getInstance()
                    .getDao(Member.class).queryBuilder();
            Where<Member, ?> where = builder.where().eq("compId", companyId);
            builder.orderBy("orderIndex", true);
            members = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return members;
    }

    /**
     * The progress dialog ignores the back key, but its positive button closes it while the
     * AsyncTask keeps saving; the finish toast appears in onPostExecute in either case.
     */
    private static void exportToContacts(final Context context, final List<List<Member>> memberGroups) {
        final CharSequence text = context.getText(R.string.background_saveing);
        final CharSequence title = context.getText(R.string.background_save_task);
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                title, new DialogInterface.OnClickListener() {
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
            protected Void doInBackground(Void... arg0) {
                // memberGroups is a shallow copy made when the popup button is pressed, so
                // replacing the fragment's lists later does not change which groups are exported.
                for (List<Member> members : memberGroups) {
                    for (Member member : members) {
                        saveContact(context, member);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onSaveFinished(result);
            }

            protected void onSaveFinished(Void result) {
                progressDialog.dismiss();
                CustomToast.show(context, R.string.msg_save_finished);
            }

        }.execute();
    }

    /**
     * Exclusions apply only when the launching intent carries "choice"; "exclude" is a
     * comma-separated id list, and the returned array has one slot per comma-separated piece.
     */
    private String[] getExcludedIds() {
        Intent intent = getActivity().getIntent();
        String[] filteredIds;
        if (!intent.hasExtra("choice")) {
            filteredIds = new String[0];
        } else {
            String excludeIds = intent.getStringExtra("exclude");
            if (TextUtils.isEmpty(excludeIds)) {
                filteredIds = new String[0];
            } else {
                String[] ids = excludeIds.split(",");
                filteredIds = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    if (!TextUtils.isEmpty(id)) {
                        filteredIds[i] = id;
                    }
                }
            }
        }
        return filteredIds;
    }

    private void setupSearchBox() {
        final BanEmojiEditText editText = (BanEmojiEditText) rootView.findViewById(R.id.address_select_et);
        final ImageButton deleteButton = (ImageButton) rootView.findViewById(R.id.address_search_delete_ib);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Filtering runs only on the key-down of Enter, so one press filters once instead
                // of twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = editText.getEditableText().toString();
                    filterMembers(keyword);
                }
                // 让系统继续处理
                return false;
            }
        });

        // The delete button is visible only while the box has focus, and losing focus also
        // restores the hint and hides the soft keyboard.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deleteButton.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    deleteButton.setVisibility(View.GONE);
                    editText.setHint(R.string.address_search_hint);
                    ImeHeper.hideSoftInput(getActivity(), editText);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared first; its listener then hides the keyboard and restores the
                // hint before the text and list are reset.
                editText.clearFocus();
                editText.setText("");
                deleteButton.setVisibility(View.GONE);
                collapseAll();
                resetSearch();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The shared static AddressInfoHelper.enabled mirrors whether the box holds any
                // text; resetSearch and onCreateView set it back to false.
                if (s.length() > 0) {
                    AddressInfoHelper.enabled = true;
                } else {
                    AddressInfoHelper.enabled = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Removes hidden departments in place and moves the one with id "unAssignedDept" to the end.
     * Example: [unAssignedDept, A, hidden H, B] becomes [A, B, unAssignedDept].
     */
    private void sortOrganizations(List<Organization> organizations) {
        if (organizations == null || organizations.size() == 0) {
            return;
        }
        Organization unAssignedDept = null;
        boolean removeFinished;
        do {
            // restart the scan after each removal to avoid modifying the list while iterating it
            removeFinished = false;
            for (Organization organization : organizations) {
                if ("unAssignedDept".equals(organization.getId())) {
                    unAssignedDept = organization;
                }
                if (AddressInfoHelper.isOrganizationHidden(organization)) {
                    organizations.remove(organization);
                    removeFinished = true;
                    break;
                }
            }
        } while (removeFinished);
        // remove followed by add moves the department to the last position while keeping the
        // others in their order.
        if (unAssignedDept != null) {
            organizations.remove(unAssignedDept);
            organizations.add(unAssignedDept);
        }
    }

    private void collapseAll() {
        listView.setCollapseFlag(true);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    /**
     * The collapse flag is cleared only when there is at least one group; the loop itself does
     * nothing for an empty adapter.
     */
    private void expandAll() {
        if (adapter.getGroupCount() > 0) {
            listView.setCollapseFlag(false);
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Restores the unfiltered field lists that filterMembers left untouched.
     */
    private void resetSearch() {
        AddressInfoHelper.enabled = false;
        adapter.update(organizations, memberGroups);
    }

    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.address_popupwindow_layout, null, true);
        // The last argument makes the window focusable, and the transparent background together
        // with setOutsideTouchable lets a tap outside close it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        TextView btn = (TextView) contentView.findViewById(R.id.address_popupwindow_add_to_local_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A new outer list is passed, so later replaceData calls on the field do not
                // change what the dialog exports.
                confirmExportToContacts(getActivity(), new ArrayList<>(memberGroups));
            }
        });

        TextView btn2 = (TextView) contentView.findViewById(R.id.address_popupwindow_update_btn);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Clearing the stored renew time and loading with a visible progress message is
                // the same step loadData takes when the cache is empty.
                Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
                loadAddressBook(true);
            }
        });

        TextView btn3 = (TextView) contentView.findViewById(R.id.address_popupwindow_cancel_btn);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Reads the cache in the background; onLoaded writes the fields through replaceData and pushes
     * the result to the adapter on the main thread. When no organizations
     * are cached, the stored select time is reset and a full load is requested with a loading
     * message.
     */
    private void loadData() {
        new AsyncTask<Void, Void, Boolean>() {
            private List<Organization> loadedOrganizations;
            private List<List<Member>> loadedMemberGroups;

            @Override
            protected Boolean doInBackground(Void... arg0) {
                boolean loadSuccessfully = false;
                String companyId = Global.getCompanyId();
                List<Organization> organizations = queryOrganizations(companyId);
                // Sorting runs before the empty check, so a cache holding only hidden departments
                // counts as empty and triggers a network load.
                sortOrganizations(organizations);
                if (organizations == null || organizations.size() == 0) {
                    return loadSuccessfully;
                }
                List<Member> members = queryMembers(companyId);
                // Members are grouped to match the sorted department order, which keeps the two
                // lists index-aligned.
                List<List<Member>> memberGroups = AddressInfoHelper.groupMembersByDept(organizations, members);
                if (organizations.size() > 0) {
                    loadedOrganizations = organizations;
                    loadedMemberGroups = memberGroups;
                    loadSuccessfully = true;
                }
                return loadSuccessfully;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onLoaded(result);
            }

            protected void onLoaded(Boolean result) {
                if (result) {
                    // On failure the fields keep their previous contents, and the adapter is
                    // refreshed with them anyway.
                    replaceData(loadedOrganizations, loadedMemberGroups);
                }
                adapter.update(organizations, memberGroups);
                // The network fallback is skipped when the screen is finishing, since it needs the
                // activity for the request and the stored renew time.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!result) {
                    Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
                    loadAddressBook(true);
                }
            }
        }.execute();
    }

    private void returnSelection() {
        Intent data = new Intent();
        // Member ids come from the adapter's selection state rather than from the fields.
        ArrayList<String> memberIds = adapter.getSelectedIds();
        if (groupChoiceMode == 1) {// 选人和部门
            // Must run before getMemberNames and the putExtra calls, since it fills
            // selectedMemberIds and selectedGroupIds, which they read.
            ArrayList<String> groupNames = buildSelectedGroupNames(memberIds, adapter.getSelectedDeptIds());
            ArrayList<String> names = getMemberNames(selectedMemberIds);
            data.putStringArrayListExtra("ids", selectedMemberIds);
            data.putStringArrayListExtra("names", names);
            data.putStringArrayListExtra("groupIds", selectedGroupIds);
            data.putStringArrayListExtra("groupNames", groupNames);
        } else {// 只选人
            data.putStringArrayListExtra("ids", memberIds);
            ArrayList<String> name = getMemberNames(memberIds);
            ArrayList<Member> memberList = getMembersByIds(memberIds);
            data.putStringArrayListExtra("names", name);
            // The member list is sent as a Serializable ArrayList and may contain null entries for
            // ids that were not found.
            data.putExtra("members", memberList);

        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    protected void setupHeader() {
        ImageView backImageBtn = (ImageView) rootView.findViewById(R.id.iv_left);
        TextView titleTV = (TextView) rootView.findViewById(R.id.tianan_header_title);
        TextView sureTV = (TextView) rootView.findViewById(R.id.tv_right);
        // The back arrow is only made visible in modes 1 and 2; its click listener finishes the
        // activity in every mode.
        if (mode == 1 || mode == 2) {
            backImageBtn.setVisibility(View.VISIBLE);
        }
        backImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // In selection mode partInType 1, 2 or 3 replaces the generic selection title; other
        // values keep it.
        if (mode == 1) {
            titleTV.setText(R.string.address_title_selelct);
            if (partInType == 1) {
                titleTV.setText(R.string.address_title_selelct_operator);
            } else if (partInType == 2) {
                titleTV.setText(R.string.address_title_selelct_assitor);
            } else if (partInType == 3) {
                titleTV.setText(R.string.address_title_selelct_notify);
            }
        } else if (mode == 2) {
            titleTV.setText(R.string.schedule_look_colleague_title);
        } else {
            titleTV.setText(R.string.wb_addressbook_title);
        }
        if (mode == 1) {
            sureTV.setText(R.string.confirm);
        } else if (mode == 2) {
            sureTV.setVisibility(View.GONE);
        } else {
            sureTV.setBackgroundResource(R.drawable.btn_menu_bg_selector);
        }
        // In mode 2 the button is hidden, so in practice this listener returns the selection in
        // mode 1 and shows the popup menu in browse mode.
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    returnSelection();
                } else {
                    popupWindow.showAtLocation((View) getActivity().findViewById(R.id.address_layout_ll), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AddressTabFragment", "AddressTabFragment-------onCreate--");

        // Applies a default Configuration to the Resources returned by getResources(), so settings
        // such as font scale go back to their default values.
        Resources res = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        addressUtil = new AddressUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Settings come from the host activity's intent, so the fragment behaves the same wherever
        // it is attached; mode, choice and groupChoice keep their field defaults when absent.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("mode")) {
            mode = intent.getIntExtra("mode", 0);
        }
        if (intent.hasExtra("choice")) {
            choiceType = intent.getIntExtra("choice", 1);
            // choice 0 sets noChoice; any other value only goes to the adapter as the choice type.
            noChoice = choiceType == 0;
        }
        if (intent.hasExtra("groupChoice")) {
            groupChoiceMode = intent.getIntExtra("groupChoice", 0);
        }
        partInType = intent.getIntExtra("partInType", 0);
        rootView = inflater.inflate(R.layout.address_layout1, container, false);
        Log.i("AddressTabFragment", "AddressTabFragment------onCreateView--");
        // Resets the shared search flag, which may still be set from an earlier screen.
        AddressInfoHelper.enabled = false;

        // Needs rootView, so it runs after inflation; it also starts the cache load.
        setupListView();
        setupHeader();
        initPopupWindow();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared before the view hierarchy is torn down.
        adapter.clearAll();
        super.onDestroyView();
    }

}
