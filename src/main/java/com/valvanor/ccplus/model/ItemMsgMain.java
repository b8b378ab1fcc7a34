/*
 * Row model for one message category in a message list. It keeps the category type, unread count,
 * titles, icon and last update time. init sets the type and count, stamps the time, and fills the
 * titles and icon from app resources. resetResource later refills the same text and icon from the
 * stored type, so init must run first. setUnReadMsg moves the time forward only when a positive
 * count differs from the stored one.
 */
package com.valvanor.ccplus.model;

import android.content.Context;
import android.content.res.Resources;

import com.valvanor.ccplus.R;

import java.io.Serializable;

public class ItemMsgMain extends BaseModel implements Serializable {

	private static final long serialVersionUID = -1363497496665671282L;

	public static enum Type {
		
		/** 办公消息 */
		MSG_APP,

		/** 好友验证 */
		MSG_IM_VERIFY,

		/** 订单消息 */
		MSG_BILL,

		/** 动态消息，社交消息 */
		MSG_ACTIVE,
		
		/** 聊天消息 */
		MSG_IM, 
		
		/** 园区消息 */
		MSG_PARK
		
	}

	public Type type;

	/**
	 * Every handled case sets this false, and no case here sets it true.
	 */
	public boolean isIMMsg;
	
	public int unReadMsg;

	public String mainTitle;

	public String subTitle;

	public int avatarResId;

	public String avatarUrl;

	/**
	 * Milliseconds from System.currentTimeMillis, set by init and by setUnReadMsg.
	 */
	public long updateTime;

	public void init(Context ctx, Type type, int unReadMsg) {

		this.type = type;

		updateTime = System.currentTimeMillis();
		
		this.unReadMsg = unReadMsg;

		Resources res = ctx.getResources();

		// MSG_IM has no case, so for that type the titles, icon and isIMMsg keep their earlier
		// values. A null type throws NullPointerException at this switch.
		switch (type) {

		case MSG_IM_VERIFY:

			isIMMsg = false;

			// These titles are literal strings rather than resource strings, so they stay the same
			// in every app language.
			mainTitle = "伙伴验证";

			subTitle = "您有一条添加伙伴的申请";

			avatarResId = R.drawable.ic_msg_pvalid;

			break;

		case MSG_APP:

			isIMMsg = false;

			mainTitle = res.getString(R.string.office_message);

			subTitle = res.getString(R.string.office_application_notification);

			avatarResId = R.drawable.cc_ic_msg_apps;

			break;

		case MSG_ACTIVE:

			isIMMsg = false;

			mainTitle = res.getString(R.string.social_message);

			subTitle = res.getString(R.string.social_message_notification);

			avatarResId = R.drawable.cc_ic_msg_notice;

			break;

		case MSG_BILL:

			isIMMsg = false;

			mainTitle = res.getString(R.string.order_message);

			subTitle = res.getString(R.string.update_notification_of_ongoing_orders);

			avatarResId = R.drawable.cc_ic_msg_service;

			break;

        case MSG_PARK:

            isIMMsg = false;

            mainTitle = res.getString(R.string.campus_notice);

            subTitle = res.getString(R.string.about_campus_message_notification);

            avatarResId = R.drawable.cc_ic_msg_park;

            break;
            
		}

	}

	public void setUnReadMsg(int unReadMsg) {

		// Example: a stored 2 and a new 5 update the time; a new 0, or the same 2, stores the
		// count and leaves the time as it was.
		if (unReadMsg > 0) {

			if (this.unReadMsg != unReadMsg) {

				updateTime = System.currentTimeMillis();

			}

		}

		this.unReadMsg = unReadMsg;

	}

    public void resetResource(Context ctx){

        Resources res = ctx.getResources();

        // Throws NullPointerException if init has not set type; MSG_IM again keeps its earlier
        // values.
        switch (type) {

            case MSG_IM_VERIFY:

                isIMMsg = false;

                mainTitle = "伙伴验证";

                subTitle = "您有一条添加伙伴的申请";

                avatarResId = R.drawable.ic_msg_pvalid;

                break;

            case MSG_APP:

                isIMMsg = false;

                mainTitle = res.getString(R.string.office_message);

                subTitle = res.getString(R.string.office_application_notification);

                avatarResId = R.drawable.cc_ic_msg_apps;

                break;

            case MSG_ACTIVE:

                isIMMsg = false;

                mainTitle = res.getString(R.string.social_message);

                subTitle = res.getString(R.string.social_message_notification);

                avatarResId = R.drawable.cc_ic_msg_notice;

                break;

            case MSG_BILL:

                isIMMsg = false;

                mainTitle = res.getString(R.string.order_message);

                subTitle = res.getString(R.string.update_notification_of_ongoing_orders);

                avatarResId = R.drawable.cc_ic_msg_service;

                break;

            case MSG_PARK:

                isIMMsg = false;

                mainTitle = res.getString(R.string.campus_notice);

                subTitle = res.getString(R.string.about_campus_message_notification);

                avatarResId = R.drawable.cc_ic_msg_park;

                break;

        }

    }
}
