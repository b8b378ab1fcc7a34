/*
 * Builds one styled line of actor names separated by single spaces, and colors each name by its
 * status. Status 0 is gray, status 1 gets a second color, status 2 is gray with a strikethrough,
 * and any other status is left unstyled. A null or empty group gives an empty builder, and null
 * actors are skipped.
 */
package com.fenlario.activity.task;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;

import java.util.Iterator;

/**
 * 元素格式化助手类
 */
public class TaskEntityHelper {

	/**
	 * 格式化名字，对于进行人|协助人|抄送人
	 * @param actorGroup
	 * @return
	 */
	public static SpannableStringBuilder formatActorNames(Group<Actor> actorGroup) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (actorGroup == null) {
			ssb = new SpannableStringBuilder("");
		} else if (actorGroup.size() > 0) {
			Iterator<Actor> it = actorGroup.iterator();
			while (it.hasNext()) {
				Actor actor = it.next();
				if (actor == null) continue;
				// A null name becomes empty text, and it still gets a separating space when
				// earlier text exists. Example: [A with status 1, B with status 2] gives "A B"
				// with B struck through.
				String target = actor.getName() != null ? actor.getName() : "";
				SpannableString ss = new SpannableString(target);
				switch (actor.getStatus()) {
				case 0:
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 1:
					// 加入
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff225ba9")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 2:
					// 退出
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				default:
					break;
				}
				if (ssb.length() > 0) {
					ssb.append(" ");
				}
				ssb.append(ss);
			}
		}
		return ssb;
	}
}
