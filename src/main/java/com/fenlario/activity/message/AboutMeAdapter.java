/*
 * Binds "related to me" entries to list rows: sender name and avatar, a tip chosen by message
 * type, relative time, the content with urlcatch blocks stripped, and optional reply and
 * parent-reply text. Each row keeps a ViewHolder as its plain tag and its entity under the layout
 * id key, which the activity reads on item click. The adapter also acts as the list's scroll
 * listener: it pauses Picasso loads tagged with the context while the list flings and resumes them
 * otherwise.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AboutMeEntity;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutMeAdapter extends BaseGroupAdapter<AboutMeEntity> implements AbsListView.OnScrollListener {

  private Context context;

  private LayoutInflater inflater;

  public AboutMeAdapter(Context ctx) {
    super(ctx);
    this.context = ctx;
    inflater = LayoutInflater.from(context);
  }

  /**
   * Deletes every non-overlapping match of the urlcatch div block and keeps the text between
   * matches. For example, a<div class="urlcatch">x</span></div></div>b becomes ab. Null or empty
   * input gives an empty string, and input with no match is returned as is. Because . does not
   * match line breaks, a block that spans lines stays.
   */
  private String stripUrlCatch(String source) {
    if (TextUtils.isEmpty(source)) {
      return "";
    }
    Pattern pattern = Pattern.compile("<div class=\"urlcatch\"(.*?)\\</span></div></div>");
    Matcher match = pattern.matcher(source);
    int lastEnd = 0;
    StringBuffer delUrlCatchBuf = new StringBuffer();
    int replaceNum = 0;
    while (match.find()) {
      replaceNum++;
      delUrlCatchBuf.append(source.substring(lastEnd, match.start()));
      lastEnd = match.end();
    }
    // The tail after the last match is appended only when there was at least one match; otherwise
    // the buffer is empty and source is kept.
    if (replaceNum > 0)
      source = delUrlCatchBuf.append(source.substring(lastEnd)).toString();
    return source;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.about_me_item_layout, null);
      holder = new ViewHolder();
      holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
      holder.nameView = (TextView) convertView.findViewById(R.id.about_me_tv_name);
      holder.typeView = (TextView) convertView.findViewById(R.id.about_me_type_tv);
      holder.timeView = (TextView) convertView.findViewById(R.id.about_me_time_tv);
      holder.contentView = (TextView) convertView.findViewById(R.id.about_me_content_tv);
      holder.replyView = (TextView) convertView.findViewById(R.id.about_me_reply_tv);
      holder.parentReplyView = (TextView) convertView.findViewById(R.id.about_me_parent_reply_tv);
      holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_reply);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final AboutMeEntity entity = (AboutMeEntity) getItem(position);
    // Stored under a separate key so it does not overwrite the ViewHolder tag.
    convertView.setTag(R.layout.about_me_item_layout, entity);

    holder.nameView.setText(entity.getSponsorName());

    // Message types 20 to 23 pick the praise, comment, reply and @ tips in that order.
    int messageTypeString = -1;
    switch (Integer.parseInt(entity.getMessageType())) {
      case 20:
        messageTypeString = R.string.msg_praise_tip;
        break;
      case 21:
        messageTypeString = R.string.msg_comment_tip;
        break;
      case 22:
        messageTypeString = R.string.msg_reply_tip;
        break;
      case 23:
        messageTypeString = R.string.msg_at_tip;
        break;
    }
    holder.typeView.setText(messageTypeString);

    String updateTime = StringFormatters.formatRelativeTime(entity.getUpdateTime());
    holder.timeView.setText(updateTime);

    // Content passes through stripUrlCatch, then its image tags are turned into codes before the
    // reply text is built.
    CharSequence contentText = SmileyAtReplyParser.buildReplyText(SmileyAtReplyParser.convertImgTagsToCodes(stripUrlCatch(entity.getContent())), null, null, null);
    holder.contentView.setText(contentText);

    if (!TextUtils.isEmpty(entity.getMessage())) {
      CharSequence replyText = SmileyAtReplyParser.buildReplyText(SmileyAtReplyParser.convertImgTagsToCodes(entity.getMessage()), null, null, null);
      holder.replyView.setText(replyText);
      holder.replyView.setVisibility(View.VISIBLE);
    } else {
      // The text is cleared and the view hidden so a recycled row does not show the previous
      // entry's reply.
      holder.replyView.setText("");
      holder.replyView.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(entity.getParentreply())) {
      CharSequence parentReplyText = SmileyAtReplyParser.buildReplyText(SmileyAtReplyParser.convertImgTagsToCodes(entity.getParentreply()), null, null, null);
      holder.parentReplyView.setText(parentReplyText);
      holder.parentReplyView.setVisibility(View.VISIBLE);
    } else {
      holder.parentReplyView.setText("");
      holder.parentReplyView.setVisibility(View.GONE);
    }

    // Opens the reply screen in mode 1 for this entry's discussion and parent, naming the sender
    // as the one replied to. The result returns to the hosting Activity with request code 3, so
    // the adapter must be built with an Activity context.
    holder.replyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent it = new Intent(context, TopicReleaseActivity.class);
        it.putExtra("mode", 1);
        it.putExtra("discussId", entity.getDiscussionid());
        it.putExtra("parentId", entity.getParentid());
        it.putExtra("replyMbr", entity.getSponsorName());
        final int requestCodeTopicsReply = 3;
        ((Activity) context).startActivityForResult(it, requestCodeTopicsReply);
      }
    });
    // The avatar URL is the base file server joined with the entry's photo path. The context tag
    // lets onScrollStateChanged pause and resume these loads together.
    Picasso.with(context).load(Global.getBaseFileServer() + entity.getSponsorphotoUrl()).tag(context).placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
        .centerCrop().fit().into(holder.avatar);

    return convertView;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
      Picasso.with(context).pauseTag(context);
    } else {
      Picasso.with(context).resumeTag(context);
    }
  }

  /**
   * Caches a row's child views so recycled rows skip findViewById.
   */
  private class ViewHolder {
    ImageView avatar;
    TextView nameView;
    TextView typeView;
    TextView timeView;
    TextView contentView;
    TextView replyView;
    TextView parentReplyView;
    LinearLayout replyLayout;
  }


}
