/*
 * Plain holder whose constructor copies its four arguments (two Android views and two objects)
 * into public fields that callers may later reassign.
 */
package com.fenlario.common.entity;

import android.view.View;

public class ReplyViewEntity
{
    public View view;
    public Object data;
    public View bgView;
    public TopicEntity se;
    
    public ReplyViewEntity(View view, Object data, View bgView, TopicEntity se){
     this.view = view;
     this.data = data;
     this.bgView = bgView;
     this.se = se;
    }
}
