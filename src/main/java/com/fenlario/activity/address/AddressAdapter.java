/*
 * Expandable list adapter that pairs each department with its member list by position and keeps
 * the picker's choices apart from the displayed data. The check states come from the selected map
 * and the selectedDepts set, which outlive reset(). Only release() clears them. A department's box
 * goes through toggleDept, which updates both collections. Member choices come in through
 * setSelected, which does not refresh the list, so the caller must notify afterwards.
 */
package com.fenlario.activity.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The company address book as departments (groups) and their members (children). In mode 1 (the
 * member picker) every row has a check box: choice 0 allows one member, any other choice several,
 * and then a department's box selects or clears all its members at once. Ids in the excluded list
 * cannot be chosen; a department is excluded as "g_" + its id.
 */
public class AddressAdapter extends BaseExpandableListAdapter {

    /**
     * Lists the departments; memberGroups holds each one's members at the same position.
     */
    private final LayoutInflater inflater;
    private final List<Organization> organizations = new ArrayList<>();
    private final List<List<Member>> memberGroups = new ArrayList<>();

    /**
     * 0 hides every check box; only mode 1 shows them.
     */
    private int mode = 0;
    /**
     * Defaults to several members; 0 switches to single choice.
     */
    private int choice = 1;
    /**
     * Holds member ids as they are, and departments as "g_" plus their id.
     */
    private final Set<String> excludedIds = new LinkedHashSet<>();
    /**
     * Chosen member ids in the order they were chosen, each with the department position (as a
     * string) it was chosen in.
     */
    private final Map<String, String> selected = new LinkedHashMap<>();
    /**
     * Positions (as strings) of the departments chosen as a whole.
     */
    private final Set<String> selectedDepts = new LinkedHashSet<>();

    public AddressAdapter(Context context, List<Organization> organizations, List<List<Member>> memberGroups) {
        this.inflater = LayoutInflater.from(context);
        setData(organizations, memberGroups);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void setChoiceType(int choiceType) {
        setChoice(choiceType);
    }

    /**
     * Replaces the earlier set. A null array leaves it empty and null entries are skipped. No
     * refresh is triggered, so call it before the rows are drawn.
     */
    public void setExcludedIds(String[] ids) {
        excludedIds.clear();
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    excludedIds.add(id);
                }
            }
        }
    }

    /**
     * Shows these departments and member lists, which must line up by position. The lists are
     * copied, so the caller may change its own afterwards.
     */
    public void setData(List<Organization> organizations, List<List<Member>> memberGroups) {
        this.organizations.clear();
        this.memberGroups.clear();
        if (organizations != null) {
            this.organizations.addAll(organizations);
        }
        if (memberGroups != null) {
            for (List<Member> members : memberGroups) {
                // A null member list becomes an empty department, so positions keep lining up with
                // organizations.
                this.memberGroups.add(members == null ? new ArrayList<Member>() : new ArrayList<>(members));
            }
        }
        notifyDataSetChanged();
    }

    public void update(List<Organization> organizations, List<List<Member>> memberGroups) {
        setData(organizations, memberGroups);
    }

    /**
     * Empties the list before new data comes; the choices are kept.
     */
    public void reset() {
        // selected and selectedDepts are left alone, so choices made before a reload show as
        // checked again if the same ids appear.
        organizations.clear();
        memberGroups.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        reset();
    }

    /**
     * Empties the list and forgets every choice, when the screen goes away.
     */
    public void release() {
        // Clears the choices first, then empties the data and notifies once through reset.
        selected.clear();
        selectedDepts.clear();
        reset();
    }

    public void clearAll() {
        release();
    }

    public Member getMember(int groupPosition, int childPosition) {
        // Positions out of range throw IndexOutOfBoundsException, as ArrayList.get does.
        return memberGroups.get(groupPosition).get(childPosition);
    }

    public boolean isExcluded(String id) {
        return excludedIds.contains(id);
    }

    public boolean isSelected(String id) {
        return selected.containsKey(id);
    }

    /**
     * Chooses or clears a member, chosen in the department at groupPosition. With single choice a
     * new member replaces the one chosen before; clearing a member also clears its department.
     */
    public void setSelected(String id, boolean isSelected, String groupPosition) {
        if (isSelected) {
            // Single choice starts over on each pick, and that also drops any department chosen as
            // a whole.
            if (choice == 0) {
                selected.clear();
                selectedDepts.clear();
            }
            // Choosing an id again only updates its department position. The LinkedHashMap keeps
            // its first place in the order.
            selected.put(id, groupPosition);
        } else {
            // remove returns the position stored when the member was chosen, or null if it was not
            // chosen. Removing null from the set does nothing.
            String position = selected.remove(id);
            // Both positions are cleared. Example: a member chosen through department 2 and
            // cleared from row 3 unchecks the boxes of departments "2" and "3".
            selectedDepts.remove(position);
            selectedDepts.remove(groupPosition);
        }
    }

    public ArrayList<String> getSelectedIds() {
        // A new list in the order the members were chosen, so changing it does not touch the
        // adapter.
        return new ArrayList<>(selected.keySet());
    }

    /**
     * Positions (as strings, e.g. "2") of the departments chosen as a whole.
     */
    public ArrayList<String> getSelectedDeptIds() {
        return new ArrayList<>(selectedDepts);
    }

    private void toggleDept(int groupPosition) {
        String position = String.valueOf(groupPosition);
        // The department's current state decides the direction. A checked box clears all its
        // members; an unchecked one chooses them all.
        boolean select = !selectedDepts.contains(position);
        for (Member member : memberGroups.get(groupPosition)) {
            // Excluded members are never chosen or cleared. Example: department 2 with a, b and c,
            // where b is excluded, adds only a and c, each with "2".
            if (!isExcluded(member.getId())) {
                if (select) {
                    selected.put(member.getId(), position);
                } else {
                    // A member chosen earlier through another department is cleared here too,
                    // although that department's box stays as it was.
                    selected.remove(member.getId());
                }
            }
        }
        if (select) {
            selectedDepts.add(position);
        } else {
            selectedDepts.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Department boxes appear only in picker mode with several allowed. Single choice shows boxes
     * on members only.
     */
    private boolean isMultiChoice() {
        return mode == 1 && choice != 0;
    }

    @Override
    public int getGroupCount() {
        return organizations.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a department without a matching member list, instead of failing.
        return groupPosition < memberGroups.size() ? memberGroups.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return organizations.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMember(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every member row can be tapped, which lets the list's child-click listener handle
        // picking.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_dept_item_layout, parent, false);
        }
        Organization organization = organizations.get(groupPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.address_dept_name_tv);
        TextView countView = (TextView) convertView.findViewById(R.id.address_dept_count_tv);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.address_dept_cb);
        nameView.setText(organization.getName());
        // The count includes excluded members.
        countView.setText(String.valueOf(getChildrenCount(groupPosition)));
        if (isMultiChoice()) {
            checkBox.setVisibility(View.VISIBLE);
            // The check state is looked up by the department's position as a string, as toggleDept
            // stores it.
            checkBox.setChecked(selectedDepts.contains(String.valueOf(groupPosition)));
            // A department in the excluded list shows its box greyed out, so it cannot be toggled
            // as a whole.
            checkBox.setEnabled(!isExcluded("g_" + organization.getId()));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // groupPosition is final, so each recycled row's listener toggles the
                    // department it is drawn for now.
                    toggleDept(groupPosition);
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
            // Removing the listener keeps a reused row from toggling the department it was drawn
            // for before.
            checkBox.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_member_item_layout, parent, false);
        }
        Member member = getMember(groupPosition, childPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.address_member_name_tv);
        TextView postView = (TextView) convertView.findViewById(R.id.address_member_post_tv);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.address_member_cb);
        nameView.setText(member.getName());
        postView.setText(member.getPostName());
        // Member boxes show in picker mode whatever the choice. No listener is set, so the box
        // only shows the state held in selected.
        if (mode == 1) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(isSelected(member.getId()));
            // Excluded members still appear, with their box disabled.
            checkBox.setEnabled(!isExcluded(member.getId()));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
}
