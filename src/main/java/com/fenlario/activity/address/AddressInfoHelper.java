/*
 * Static helpers for the address book. They turn a server response into a Unit holding parallel
 * department and member lists, regroup members by department, treat status -1 as hidden, and show
 * a confirm-then-dial dialog. Both buildUnits and groupMembersByDept return lists in which member
 * list i belongs to department i.
 */
package com.fenlario.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlario.common.entity.UserGroup;
import com.fenlario.model.address.DepartmentResult;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoHelper {
    public static boolean enabled;


    /**
     * departments and memberGroups are parallel lists: memberGroups.get(i) holds the members of
     * departments.get(i).
     */
    public static class Unit {
        String name;
        List<Organization> departments;
        List<List<Member>> memberGroups;
    }


    /**
     * Linear scan comparing department ids with equals. It returns -1 when no department matches,
     * so grouping costs members times departments comparisons.
     */
    private static int indexOfDept(List<Organization> depts, Member member) {
        for (int i = 0; i < depts.size(); i++) {
            if (depts.get(i).getId().equals(member.getDeptId())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * join non-empty group names with commas
     */
    private static String joinGroupNames(List<UserGroup> data) {
        // For example, names "A", "" and "B" give "A,B", and a null or empty list gives "".
        StringBuffer buffer = new StringBuffer();
        if (data != null && data.size() > 0) {
            for (UserGroup g : data) {
                if (!TextUtils.isEmpty(g.getGroupName())) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(g.getGroupName());
                }
            }
        }

        return buffer.toString();
    }


    /**
     * Returns a single Unit whose name is compId. A null or empty address book gives that Unit
     * with empty lists, but addressList itself must be non-null. Each department adds exactly one
     * member list, empty when it has no members, which keeps the two lists aligned. Members that
     * are null or have a null id are dropped. The rest are modified in place with company,
     * department and joined group names.
     */
    public static List<Unit> buildUnits(String compId, OrganizationMembersResult addressList) {
        List<Unit> orgs = new ArrayList<>();
        Unit firstUnit = new Unit();

        firstUnit.name = compId;
        firstUnit.departments = new ArrayList<>();
        firstUnit.memberGroups = new ArrayList<>();

        orgs.add(firstUnit);

        List<DepartmentResult> departmentResultsList = addressList.getAddressBook();
        if(departmentResultsList != null && departmentResultsList.size() > 0){//部门List不为空时
            for (DepartmentResult dept : departmentResultsList) {//遍历部门List
                Organization org = new Organization();
                org.setId(dept.getId());
                org.setName(dept.getName());
                org.setThisCompanyId(compId);
                org.setOrderIndex(dept.getOrderIndex());
                org.setStatus(dept.getStatus());

                firstUnit.departments.add(org);
                List<Member> ownMemberList = dept.getOwnMembers();//部门下所有成员
                if (ownMemberList != null) {//如果当前部门下成员List不为空
                    List<Member> members = new ArrayList<Member>();//声明一个成员List集合
                    for (Member m : ownMemberList) {//遍历成员List
                        if (m == null || m.getId() == null) {
                            continue;//跳过本次循环至下一次循环
                        }
                        m.setCompId(compId);
                        m.setDeptId(dept.getId());
                        m.setDeptName(dept.getName());
                        m.setOrderIndex(m.getOrderIndex());
                        m.setStatus(m.getStatus());
                        m.setUserGroupStr(joinGroupNames(m.getGroupList()));
                        m.setInvalidUserGroupStr(joinGroupNames(m.getInvalidGroupList()));

                        members.add(m);//将获取到的成员添加到成员List
                    }
                    firstUnit.memberGroups.add(members);//遍历完所有成员并将其添加到成员List后再将成员List添加到部门里
                } else {//当前部门下成员List为空
                    firstUnit.memberGroups.add(new ArrayList<Member>());
                }
            }
        }


        return orgs;
    }

    /**
     * 将成员按部门分组
     * @param departments 指定公司下的所有部门
     * @param members 指定公司下的所有成员
     * @return dData 按部门顺序分组的成员二维List，departments为null时返回null
     */
    public static List<List<Member>> groupMembersByDept(List<Organization> departments, List<Member> members) {
        List<List<Member>> dData = null;
        if (departments != null) {
            dData = new ArrayList<List<Member>>();
            for (int i = 0; i < departments.size(); i++) {
                dData.add(new ArrayList<Member>());
            }

            if (members != null) {
                for (Member member : members) {
                    int deptIndex = AddressInfoHelper.indexOfDept(departments, member);
                    if (deptIndex != -1) {
                        if (!AddressInfoHelper.isMemberHidden(member)) {
                            // Overwrites each kept member's department name with the matched
                            // department's name.
                            member.setDeptName(departments.get(deptIndex).getName());
                            dData.get(deptIndex).add(member);
                        }
                    }
                }
            }
        }

        return dData;
    }

    /***
     * 一系列拨号方法
     * @param context
     * @param message
     * @param tel
     */
    public static void showCallDialogRes(final Context context, int message, final String tel) {
        // Resolves the string resource, then delegates to showCallDialog.
        String content = context.getResources().getString(message);
        showCallDialog(context, content, tel);
    }

    /**
     * The call action sits on the negative button and cancel on the positive one. Dialing uses
     * ACTION_CALL, which places the call directly and needs the CALL_PHONE permission. context is
     * cast to Activity for the transition, so callers must pass an Activity.
     */
    public static void showCallDialog(final Context context,CharSequence message,final String tel) {
        new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.push_right_in, R.anim.push_left_out);
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * A status of -1 marks a member as hidden, and groupMembersByDept skips such members.
     */
    public static boolean isMemberHidden(Member member) {
        return member.getStatus() == -1;
    }

    public static boolean isOrganizationHidden(Organization organization) {
        return organization.getStatus() == -1;
    }

}
