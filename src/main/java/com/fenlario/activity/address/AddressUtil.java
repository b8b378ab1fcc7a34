/*
 * Keeps the local address-book tables in step with server data and builds the request URL for
 * fetching it. saveUnits passes each unit's departments and member groups to
 * saveOrganizationsAndMembers on a background executor. That method replaces stored rows by id and
 * leaves out hidden departments and hidden members. The two URL methods read the stored renew time
 * for the company, and removeEmptyDepartments prunes a result list in place.
 */
package com.fenlario.activity.address;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.DepartmentResult;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressUtil {
    private Context context;

    public AddressUtil(Context context){
        this.context = context;
    }

    /**删除数据
     * @param member
     */
    private  void deleteMember(Dao<Member, String> dao, Member member) {
        try {
            DeleteBuilder<Member, String> db = dao.deleteBuilder();
            db.where().eq("compId", member.getCompId()).and().eq("_id", member.getId());
            dao.delete(db.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**保存部门和人员
     * @param departments
     * @param memberGroups
     */
    private  void saveOrganizationsAndMembers(List<Organization> departments, List<List<Member>> memberGroups){
        // Filled in the department loop and read in the member loop, so departments must be
        // handled first.
        List<String> hiddenOrganizationIds = new ArrayList<String>();
        if (departments != null){
            // One exception stops the rest of the department loop, but the member loop still runs.
            try{
                Dao<Organization, String> odao = DBHelper.getInstance().getDao(Organization.class);
                for (Organization organization : departments){
                    odao.deleteById(organization.getId());
                    if (!AddressInfoHelper.isOrganizationHidden(organization)){
                        odao.create(organization);
                    } else{
                        hiddenOrganizationIds.add(organization.getId());
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (memberGroups != null){
            try {
                Dao<Member, String> mdao = DBHelper.getInstance().getDao(Member.class);
                for (List<Member> members : memberGroups){
                    if (members != null){
                        for (Member member : members){
                            // Members without an id are skipped entirely: they are neither deleted
                            // nor inserted.
                            if (member.getId() == null){
                                continue;
                            }
                            deleteMember(mdao, member);
                            // A member is re-inserted only if neither it nor its department is
                            // hidden; a visible member whose deptId belongs to a hidden department
                            // is deleted and not restored.
                            if (!AddressInfoHelper.isMemberHidden(member)
                                    && !hiddenOrganizationIds.contains(member.getDeptId())){
                                mdao.create(member);
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 获取通讯录的参数
     */
    public  String getAddressParameters() {
        String time = Global.getAddressRenewTime(context, Global.getCompanyId());
        if (time != null && time.length() == 0) {
            time = null;
        }
        String url_request = HttpParameters.getAddressBookUrl(Global.getCompanyId(), time);
        return url_request;
    }
    /**移除没有成员的部门
     * @param list
     * @return
     */
    public  boolean removeEmptyDepartments(List<DepartmentResult> list){
        boolean hasChanged = false;
        if (list != null && list.size() != 0){
            for (Iterator<DepartmentResult> iterator = list.iterator(); iterator.hasNext(); ){
                DepartmentResult val = iterator.next();
                List<Member> own = val.getOwnMembers();
                if (own != null && own.size() != 0){
                    hasChanged = true;
                } else{
                    iterator.remove();
                }
            }
            Log.i("AddressTabFragment", "AddressTabFragment---getResult--hasChanged---" + hasChanged);
        }
        return hasChanged;
    }

    /**
     * Like getAddressParameters, but uses getCompanyIdOrCached for both lookups and passes an
     * empty renew time through unchanged.
     */
    public  String getAlternateAddressParameters() {
        String time = Global.getAddressRenewTime(context, Global.getCompanyIdOrCached());
        String url_request = HttpParameters.getAddressBookUrl(Global.getCompanyIdOrCached(), time);
        return url_request;
    }
    /**
     * 保存数据库
     */
    public void saveUnits(final List<AddressInfoHelper.Unit> units){
        if (units == null || units.size() == 0){
            return;
        }
        TApplication.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (AddressInfoHelper.Unit entry : units){
                    saveOrganizationsAndMembers(entry.departments, entry.memberGroups);
                }
            }
        });
    }
}
