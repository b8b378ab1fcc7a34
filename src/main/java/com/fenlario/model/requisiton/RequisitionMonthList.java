/*
 * Groups the four requisition lists for one month view by the viewer's relation to each item. Gson
 * fills each field from the JSON key named in its @SerializedName, so the Java field names can
 * change but those keys must match the incoming JSON.
 */
package com.fenlario.model.requisiton;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;

import java.io.Serializable;

/**
 * Serializable works only if the Group and RequisitionMaster objects it holds are serializable
 * too.
 */
public class RequisitionMonthList implements Serializable {
  
    private static final long serialVersionUID = 1L;

    
    /**
     * If a key is missing from the JSON, Gson leaves that field null, so callers must check each
     * group before they use it.
     */
    @SerializedName("myauditlist")
    Group<RequisitionMaster> myAuditlist; //我审
    
    @SerializedName("myhasauditlist")
    Group<RequisitionMaster> myHasAuditlist; //已审
    
    @SerializedName("mycreatelist")
    Group<RequisitionMaster> myCreatelist; //我发起
    
    @SerializedName("mycopylist")
    Group<RequisitionMaster> myCopylist;//抄送给我

    public Group<RequisitionMaster> getMyAuditlist() {
        return myAuditlist;
    }

    public void setMyAuditlist(Group<RequisitionMaster> myAuditlist) {
        this.myAuditlist = myAuditlist;
    }

    public Group<RequisitionMaster> getMyHasAuditlist() {
        return myHasAuditlist;
    }

    public void setMyHasAuditlist(Group<RequisitionMaster> myHasAuditlist) {
        this.myHasAuditlist = myHasAuditlist;
    }

    public Group<RequisitionMaster> getMyCreatelist() {
        return myCreatelist;
    }

    public void setMyCreatelist(Group<RequisitionMaster> myCreatelist) {
        this.myCreatelist = myCreatelist;
    }

    public Group<RequisitionMaster> getMyCopylist() {
        return myCopylist;
    }

    public void setMyCopylist(Group<RequisitionMaster> myCopylist) {
        this.myCopylist = myCopylist;
    }
   
     
}
