/*
 * Server calls for requisitions: submitApprove posts an approval decision as a form, fetchMaster
 * loads a full record by its ids and parses it with Gson, and removeTask drops a task from a local
 * list. The HTTP calls are synchronous and go through HttpApi with the application context; the
 * detail screen calls them from its executor.
 */
package com.fenlario.activity.requisition;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlario.TApplication;
import com.fenlario.common.entity.FormNode;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.R;

import java.util.Iterator;
import java.util.List;

public class RequisitionHelper {
    /**
     * Flat pairs of state code and string resource, e.g. index 2 holds code 1 and index 3 its pass
     * label.
     */
    private static int[] stateLabelIds = new int[] {
            0, R.string.requisition_start_state,
            1, R.string.requisition_pass_state,
            2, R.string.requisition_reject_state,
            3, R.string.requisition_stop_state
    };

    public static Result submitApprove(RequisitionMaster master, int good, String url) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("orderId", master.getOrderId());
        builder.add("taskId", master.getTaskId());
        builder.add("processId", master.getProcessId());
        builder.add("approveOperation", good + "");
        // A null suggestion is sent as an empty string.
        builder.add("approveSuggestion", master.getApproveSuggestion() != null ? master.getApproveSuggestion() : "");
        return HttpApi.getInstance(TApplication.getInstance()).doPostRequest(url, builder, Result.class, false, false);
    }

    public static RequisitionMaster fetchMaster(RequisitionMaster master) {
        String url = HttpParameters.getApplyDetailUrl(master.getTaskId(), master.getId(), master.getFlowFormId(), master.getProcessId());
        RequisitionMaster m = null;

        String result = HttpApi.getInstance(TApplication.getInstance())
                            .doGetRequest(url, String.class, false, false);

        // An empty response yields null, which applyMaster treats as nothing to show.
        if (!TextUtils.isEmpty(result)) {
            Gson json = new Gson();
            m = json.fromJson(result, RequisitionMaster.class);
            // formContent is itself a JSON string, so it is parsed a second time; the TypeToken
            // keeps the generic Group<FormNode> type that erasure would otherwise lose.
            if (m != null && !TextUtils.isEmpty(m.formContent)) {
            	m.formContentList = json.fromJson(m.formContent, new TypeToken<Group<FormNode>>(){}.getType());
            }
        }
        return m;
    }

    public static void removeTask(List<RequisitionMaster> list, String id) {
        if (list != null) {
            Iterator<RequisitionMaster> iter = list.iterator();
            while (iter.hasNext()) {
                RequisitionMaster master = iter.next();
                if (master.getTaskId().equals(id)) {
                    list.remove(master);
                    // Breaking right after list.remove keeps the iterator from advancing over a
                    // changed list, which would throw ConcurrentModificationException; only the
                    // first match is removed.
                    break;
                }
            }
        }
    }
}
