/*
 * Lists link previews taken from an HTML fragment. setHtml parses the fragment with Jsoup and
 * keeps every element of class urlcatch, and each such element becomes a row. A row's title, text
 * and image come from the element's first p, first span and first img descendants, and its heading
 * comes from the next sibling element. Tapping a row opens the URL cut from the element's onclick
 * attribute with an ACTION_VIEW intent.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopicLinkAdapter extends BaseAdapter {
    private Context context;
    private Elements links;
    private LayoutInflater inflater;
    private int placeholderRes;
    public TopicLinkAdapter(Context context, int placeholderResId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        placeholderRes = placeholderResId;
    }

    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.shareLinkImage = (ImageView) view.findViewById(R.id.iv_share_link);
        holder.linkTitle = (TextView) view.findViewById(R.id.tv_link_title);
        holder.linkContent = (TextView) view.findViewById(R.id.tv_link_content);
        holder.linkLayout = (LinearLayout) view.findViewById(R.id.layout_share_link);
        holder.shareLinkTitle = (TextView) view.findViewById(R.id.tv_share_link_title);
        return holder;
    }

    /**
     * Returns the text of the next sibling only when it matches exactly and has text. Otherwise
     * it returns null, which leaves the title blank.
     */
    private String getLinkTitle(Element link) {
        Element next = link.nextElementSibling();
        if (next != null && "link_title_".compareTo(next.className()) == 0 && next.hasText()) {
            return next.text();
        }
        return null;
    }

    private void parseHtml(String html) {
        // parseBodyFragment wraps the fragment in a body element, and the class search covers
        // every descendant of that body.
        links = Jsoup.parseBodyFragment(html).body().getElementsByClass("urlcatch");
    }

    /**
     * Returns null for an out-of-range position, and also while nothing has been parsed yet,
     * because getCount is then 0.
     */
    public Element getLink(int pos) {
        if (pos >= 0 && pos < getCount()) {
            return links.get(pos);
        }
        return null;
    }

    public void setHtml(String input) {
        // Null input is ignored, so the previous links remain shown.
        if (input != null) {
            parseHtml(input);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return links != null ? links.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return getLink(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Standard holder reuse: the view lookups are done once per inflated row and kept in the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_link_item_layout, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else { // 复用
            holder = (ViewHolder) convertView.getTag();
        }

        Element link = getLink(pos);
        String title = getLinkTitle(link);
        if (title != null) {
            holder.shareLinkTitle.setText(title);
        } else {
            holder.shareLinkTitle.setText("");
        }
        // Only the text of the first p and the first span is shown.
        Element pElement = link.getElementsByTag("p").first();
        holder.linkTitle.setText(pElement.text());
        Element spanElement = link.getElementsByTag("span").first();
        holder.linkContent.setText(spanElement.text());
        Elements imgs = link.getElementsByTag("img");
        // When there is no image, any pending load is cancelled and the layout's default link image is shown.
        if (imgs.size() > 0) {
            String imgUrl = imgs.get(0).attr("src");
            // The placeholder resource is shown while the image loads and again if the load fails;
            // the image is resized to the view and centre-cropped.
            Picasso.with(context).load(imgUrl).placeholder(placeholderRes).error(placeholderRes).centerCrop().fit().into(holder.shareLinkImage);
        } else {
            Picasso.with(context).cancelRequest(holder.shareLinkImage);
            holder.shareLinkImage.setImageResource(R.drawable.url_img_default);
        }
        final String onclick = link.attr("onclick");
        // cut the surrounding script call from the onclick value to get the URL
        final String url = onclick.subSequence(13, onclick.length() - 12).toString();
        // The listener is set again on every bind, so a recycled row opens the URL of its current
        // link.
        holder.linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView shareLinkImage;
        TextView linkTitle;
        TextView linkContent;
        LinearLayout linkLayout;
        TextView shareLinkTitle;
    }
}
