/*
 * Splits post text into its plain part and its @-mentioned names, and turns link-card markup in
 * post HTML into inflated card views. A mention is an @ followed by the shortest run of characters
 * up to a space on the same line, and all four mention methods here use that one pattern.
 * renderLinkCards cuts each card block out of the HTML and hands it to addLinkView, which inflates
 * a view, adds it to the parent and fills it through bindLinkView; the remaining HTML is then
 * returned with a tip string appended.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.ContextUtil;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.WebActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopicParserUtil {
    private static View createLinkView(Context context, ViewGroup parent) {
        // The parent is not passed to inflate, so the view comes back without layout params;
        // addLinkView supplies them when adding it.
        return LayoutInflater.from(context).inflate(R.layout.topic_link_layout, null);
    }

    public static AtEntity findAtEntityAt(String content, int pos) {
        List<AtEntity> entities = parseAtEntities(content);
        // Returns null at once when there are no mentions, when pos is 1, or when pos lies before
        // the first mention's start or after the last one's end.
        if (entities == null || entities.size() == 0 || pos == 1 || pos < entities.get(0).start || pos > entities.get(entities.size() - 1).end) {
            return null;
        }
        Iterator<AtEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AtEntity aet = iterator.next();
            if (pos > aet.start && pos <= aet.end) {
                return new AtEntity(aet.start, aet.end, aet.atContent);
            }
        }
        return null;
    }

    public static TopicEntity parseTopicContent(String html) {
        TopicEntity topic = new TopicEntity();
        if (!TextUtils.isEmpty(html)) {
            int startPos = 0;
            Group<ForwardMember> forwardMembers = new Group<>();
            Matcher m = Pattern.compile("@(.*?) ").matcher(html);
            StringBuffer contentSB = new StringBuffer();
            StringBuffer forwardSB = new StringBuffer();
            int count = 0;
            while (m.find()) {
                count++;
                String atName = m.group(1);
                ForwardMember fw = new ForwardMember();
                contentSB.append(html.substring(startPos, m.start()));
                startPos = m.end();
                fw.setAtMbrName(atName);
                forwardMembers.add(fw);
                forwardSB.append(m.group());
            }
            topic.setSnsDscsFwdMbr(forwardMembers);
            // Without a match, the content stays as given and no forward string is set. The member
            // group is set either way, possibly empty.
            if (count > 0) {
                html = contentSB.toString() + html.substring(startPos);
                topic.setSnsDscsForward(forwardSB.toString());
            }
            topic.setContent(html);
        }
        return topic;
    }

    /**
     * With one or more cards, the parent is made visible (0), and each link_title_ element and a
     * br right after it are removed. The tip_link string is then appended, after a <br /> when any
     * HTML is left. With no cards, the parent is hidden (8) and html comes back with its newlines
     * intact.
     */
    public static String renderLinkCards(Context context, ViewGroup contentParentLayout, int userIconResId, String html) {
        // The . in the card pattern does not match line breaks, so newlines become <tag> first and
        // one match can span several lines. They are turned back before the method returns.
        String bookmarkHtml = html.replace("\n", "<tag>");
        Matcher m = Pattern.compile("<div class=\"urlcatch\"(.*?)\\</span></div></div>").matcher(bookmarkHtml);
        int startPos = 0;
        StringBuffer contentSB = new StringBuffer();
        int count = 0;
        while (m.find()) {
            count++;
            // The offsets come from bookmarkHtml, so the text is cut from it and its newlines are
            // restored before it is kept.
            contentSB.append(bookmarkHtml.substring(startPos, m.start()).replace("<tag>", "\n"));
            startPos = m.end();
            String link = m.group();
            addLinkView(context, contentParentLayout, link, userIconResId);
        }
        if (count > 0) {
            String htmlNolinks = contentSB.toString() + bookmarkHtml.substring(startPos).replace("<tag>", "\n");
            contentParentLayout.setVisibility(0);
            Document doc = Jsoup.parseBodyFragment(htmlNolinks);
            Elements linkTitles = doc.body().getElementsByClass("link_title_");
            if (linkTitles != null && linkTitles.size() == 0) {
            }
            for (Element linkTitle : linkTitles) {
                removeTrailingBr(linkTitle);
                linkTitle.remove();
            }
            String tempHtmlNoLinks = doc.body().html();
            if (!TextUtils.isEmpty(tempHtmlNoLinks)) {
                bookmarkHtml = tempHtmlNoLinks + "<br />" + context.getResources().getString(R.string.tip_link);
            } else {
                bookmarkHtml = tempHtmlNoLinks + context.getResources().getString(R.string.tip_link);
            }
        } else {
            contentParentLayout.setVisibility(8);
        }
        return bookmarkHtml.replace("<tag>", "\n");
    }

    public static void bindLinkView(Context context, View linkView, int defaultUserIconResId, String link) {
        Element doc = Jsoup.parseBodyFragment(link).body();
        Element rightContent = doc.getElementsByClass("fl_right_content").first();
        Elements links = doc.getElementsByClass("urlcatch");
        ImageView ivShare = (ImageView) linkView.findViewById(R.id.iv_share_link);
        TextView tvTitle = (TextView) linkView.findViewById(R.id.tv_link_title);
        // Expects the card to hold an element of class fl_right_content with a p inside. Its text
        // is both the shown title and the title passed on click.
        final Element p = rightContent.getElementsByTag("p").first();
        tvTitle.setText(p.text());
        // Without a urlcatch element, the view gets no click listener.
        if (links.size() > 0) {
            String tempHref = links.get(0).attr("onclick");
            // the onclick value wraps the URL; cut off its fixed-length prefix and suffix
            final String href = tempHref.subSequence(13, tempHref.length() - 12).toString();
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, WebActivity.class);
                    it.putExtra("url_title", p.text());
                    it.putExtra("url_url", href);
                    context.startActivity(it);
                }
            });
        }
        Elements images = doc.getElementsByTag("img");
        if (images.size() > 0) {
            String src = images.get(0).attr("src");
            // Only the first img is loaded. The given icon shows while loading and on failure, and
            // centerCrop with fit scales the image to the ImageView.
            Picasso.with(context).load(src).centerCrop().fit().placeholder(defaultUserIconResId).error(defaultUserIconResId).into(ivShare);
        }
    }

    private static void addLinkView(Context context, ViewGroup contentParentLayout, String link, int defaultUserIconResId) {
        if (!TextUtils.isEmpty(link)) {
            View linkView = createLinkView(context, contentParentLayout);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The 10dp top margin spaces
            // consecutive cards.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, ContextUtil.dip2px(context, 10.0f), 0, 0);
            contentParentLayout.addView(linkView, layoutParams);
            bindLinkView(context, linkView, defaultUserIconResId, link);
        }
    }

    /**
     * Removes the next element sibling when it is a br element, so no blank line is left where
     * the title was.
     */
    private static void removeTrailingBr(Element linkTitle) {
        Element sibling = linkTitle.nextElementSibling();
        if (sibling != null && "br".compareTo(sibling.tagName()) == 0) {
            sibling.remove();
        }
    }

    /**
     * Strips mentions the same way as parseTopicContent, but fills a QuestionEntity.
     */
    public static QuestionEntity parseQuestionContent(String html) {
        QuestionEntity question = new QuestionEntity();
        if (!TextUtils.isEmpty(html)) {
            int startPos = 0;
            Group<ForwardMember> forwardMembers = new Group<>();
            Matcher m = Pattern.compile("@(.*?) ").matcher(html);
            StringBuffer contentSB = new StringBuffer();
            StringBuffer forwardSB = new StringBuffer();
            int count = 0;
            while (m.find()) {
                count++;
                String atName = m.group(1);
                ForwardMember fw = new ForwardMember();
                contentSB.append(html.substring(startPos, m.start()));
                startPos = m.end();
                fw.setAtMbrName(atName);
                forwardMembers.add(fw);
                forwardSB.append(m.group());
            }
            question.setSnsDscsFwdMbr(forwardMembers);
            if (count > 0) {
                html = contentSB.toString() + html.substring(startPos);
                question.setSnsDscsForward(forwardSB.toString());
            }
            question.setContent(html);
        }
        return question;
    }

    /**
     * Lists each mention with its matcher start, its exclusive end covering the trailing space,
     * and the name without the @. Null or empty input gives an empty list, never null.
     */
    public static List<AtEntity> parseAtEntities(String html) {
        List<AtEntity> list = new ArrayList<>();
        if (!TextUtils.isEmpty(html)) {
            Matcher m = Pattern.compile("@(.*?) ").matcher(html);
            while (m.find()) {
                AtEntity atEntity = new AtEntity(m.start(), m.end(), m.group(1));
                list.add(atEntity);
            }
        }
        return list;
    }
}
