/*
 * Binds activity entities to recycler cards showing label, name, date range, location, join count,
 * cover image and a join button. The button's look comes from three checks in order: expiration,
 * then sponsorship, then join status. For a non-sponsor on an active activity, a tap calls
 * joinActivity or quitActivity. Those show the shared loadingDialog, call DataApi, and on success
 * flip entity.isJoin and restyle the same TextView in place without rebinding. Tapping the card
 * opens ActivityDetail3Activity for the entity id.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class ActivityListAdapter extends LazyRecyclerAdapter<ActivityList.ActivityEntity> {
    public ActivityListAdapter(Context context) {
        super(context);
        loadingDialog = new DialogUtil(context);
    }

    /**
     * Shortens the range when both dates share a year. Example: "2016-05-01" to "2016-06-03" gives
     * "2016.05.01 - 06.03", while "2016-12-30" to "2017-01-02" gives "2016.12.30 - 2017.01.02".
     * Both strings need at least 5 characters for the substrings used.
     */
    private void setTimeRange(TextView timeTv, ActivityList.ActivityEntity entity){
        String start = entity.startTime;
        String end = entity.endTime;
        if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)){
            // The first four characters are treated as the year; end.substring(5) skips "yyyy-".
            if(start.substring(0, 4).equals(end.substring(0, 4))){
                StringBuilder sb = new StringBuilder();
                sb.append(start.replaceAll("-", ".")).append(" - ").append(end.substring(5,end.length()).replaceAll("-", "."));
                timeTv.setText(sb.toString());
            }else{
                StringBuilder sb = new StringBuilder();
                sb.append(start.replaceAll("-", ".")).append(" - ").append(end.replaceAll("-", "."));
                timeTv.setText(sb.toString());
            }
        }else{
            // Cleared explicitly so a recycled card does not show the previous entity's dates.
            timeTv.setText("");
        }
    }

    @Override
    public View bindView(final ViewHolder holder, final int position) {

        TextView tabNameTv = (TextView) holder.findView(R.id.tab_name_tv);
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView content = (TextView) holder.findView(R.id.content);
        TextView countTv = (TextView) holder.findView(R.id.count_tv);
        TextView timeTv = (TextView) holder.findView(R.id.time_tv);
        TextView addressTv = (TextView) holder.findView(R.id.address_tv);
        final TextView joinTv = (TextView) holder.findView(R.id.join_tv);

        final ActivityList.ActivityEntity entity = getItem(position);

        tabNameTv.setText(entity.labelName);
        name.setText(entity.name);
        setTimeRange(timeTv, entity);
        addressTv.setText(entity.location);


        // Expired activities get the ended label and lose any listener a recycled view might still
        // hold.
        if (entity.expiration()) {
            joinTv.setText(R.string.end);
            joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired);
            joinTv.setOnClickListener(null);
        } else {
            if (!entity.isSponsor) {
                if (entity.isJoin) {
                    joinTv.setText(R.string.sign_out);
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite);
                } else {
                    joinTv.setText(R.string.sign_up);
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                }
                joinTv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        // isJoin is read at click time, not bind time, so after a successful join
                        // the same button quits on the next tap.
                        if (entity.isJoin) {
                            quitActivity(entity, joinTv);
                        } else {
                            joinActivity(entity, joinTv);
                        }
                    }
                });
            } else {
                // The sponsor sees an owner label with no click action.
                joinTv.setText(R.string.owner);
                joinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                joinTv.setOnClickListener(null);
            }
        }


        // The empty-string concatenation turns the int count into text; setText(int) would be read
        // as a resource id.
        countTv.setText("" + entity.joinCount);
        // The cover URL is the file server base followed by the image's short path.
        String path = Global.getBaseFileServer() + (entity.imageInfo == null ? null : entity.imageInfo.imgShortPath);
        // Tagging with the context lets Picasso pause or cancel this screen's requests as a group.
        Picasso.with(context).load(path).tag(context).centerCrop().fit()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .into(icon);

        holder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ActivityDetail3Activity.start(context, entity.id);
            }
        });
        return holder.rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_activity_list;
    }


    /**
     * Created in the constructor and shared by joinActivity and quitActivity, so one progress
     * dialog serves both requests.
     */
    DialogUtil loadingDialog;

    /**
     * On success both the entity and the button change, so a later rebind shows the same state. A
     * null body shows a generic failure toast, and result false shows the server's errorMsg.
     */
    public void joinActivity(final ActivityList.ActivityEntity entity, final TextView textView) {
        loadingDialog.showProgressById(R.string.loading);
        DataApi.joinActivity(entity.id, new Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError error) {
                loadingDialog.dismissProgress();
                Timber.e(error.getMessage());
                ToastUtil.showToastById(R.string.get_failed_please_check);
            }

            @Override
            public void onSuccess(BaseResult result, Response response) {
                loadingDialog.dismissProgress();
                if (result == null) {
                    ToastUtil.showToast(context.getString(R.string.failed));
                } else if (result.result) {
                    entity.isJoin = true;
                    textView.setText(R.string.sign_out);
                    textView.setBackgroundResource(R.drawable.cc3_ic_ac_quite);
                } else {
                    ToastUtil.showToast(result.errorMsg);
                }
            }
        });
    }

    /**
     * Mirrors joinActivity: success clears isJoin and switches the button back to sign up.
     */
    public void quitActivity(final ActivityList.ActivityEntity entity, final TextView textView) {
        loadingDialog.showProgressById(R.string.loading);
        DataApi.exitActivity(entity.id, new Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError error) {
                loadingDialog.dismissProgress();
                Timber.e(error.getMessage());
                ToastUtil.showToastById(R.string.get_failed_please_check);
            }

            @Override
            public void onSuccess(BaseResult result, Response response) {
                loadingDialog.dismissProgress();
                if (result == null) {
                    ToastUtil.showToast(context.getString(R.string.failed));
                } else if (result.result) {
                    entity.isJoin = false;
                    textView.setText(R.string.sign_up);
                    textView.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                } else {
                    ToastUtil.showToast(result.errorMsg);
                }
            }
        });
    }
}
