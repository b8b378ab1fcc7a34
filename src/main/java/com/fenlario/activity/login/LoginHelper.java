/*
 * Signs the current user out in three steps: a local broadcast with a finish action goes to
 * in-process receivers, the stored user fields are removed from the private car_preferences file,
 * and the in-memory user and member data held by Global is cleared.
 */
package com.fenlario.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlario.Global;

public class LoginHelper {

  public static void logout(Context ctx) {

    LocalBroadcastManager.getInstance(ctx).sendBroadcast(
        new Intent("com.android.car.intent.action.finish"));

    // 清除
    SharedPreferences.Editor preferences = ctx.getSharedPreferences("car_preferences",
        Context.MODE_PRIVATE).edit();
    preferences.remove("userid");
    preferences.remove("member_id");
    preferences.remove("username");
    preferences.remove("member_mobile");
    preferences.remove("member_type");
    preferences.remove("usertypeid");
    preferences.remove("userpartments");
    preferences.remove("member_departments");
    preferences.remove("member_email");
    preferences.remove("member_post");
    preferences.remove("userfullname");
    preferences.remove("disNum");
    // commit writes synchronously, so the keys are gone before Global is cleared and before this
    // method returns.
    preferences.commit();

    Global.clearUserAndMembers();
  }
}
