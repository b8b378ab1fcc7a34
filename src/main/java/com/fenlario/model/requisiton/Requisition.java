package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.valvanor.ccplus.R;

import java.util.List;

/**
 * Base for requisition payloads; each subclass builds a display summary from its own fields using
 * the shared helpers below.
 */
public abstract class Requisition {

    /**
     * 生成摘要
     *
     * @param context 上下文
     * @return 摘要
     */
    public abstract String getSummary(Context context);

    /**
     * 获取冒号
     *
     * @param context 上下文
     * @return 冒号字符串
     */
    protected String getColon(Context context) {
        return context.getResources().getText(R.string.colon).toString();
    }

    /**
     * 添加摘要的条目
     *
     * @param context 上下文
     * @param sf      拼接字符串
     * @param titleId 标题的资源id
     * @param text    内容
     */
    protected void addItem(Context context, StringBuffer sf, int titleId, String text) {
        // Blank or whitespace-only text drops the whole line, title included, so an empty field
        // never shows as a dangling label.
        if (text == null || text.trim().length() <= 0) {
            return;
        }
        String title = context.getResources().getText(titleId).toString();
        // Every entry ends with a newline, so a summary built this way always ends in one trailing
        // line break.
        sf.append(title + getColon(context) + text + "\n");
    }

    /**
     * 添加摘要的条目
     *
     * @param context 上下文
     * @param sf      拼接字符串
     * @param title   标题
     * @param text    内容
     */
    protected void addItem(Context context, StringBuffer sf, String title, String text) {
        // Only null is skipped here; an empty or blank string still yields a line with title and
        // colon.
        if (text == null) {
            return;
        }
        sf.append(title + getColon(context) + text + "\n");
    }

    /**
     * 获取时间段
     *
     * @param context 上下文
     * @param start   开始时间
     * @param end     结束时间
     * @return 时间段的字符串
     */
    protected String getPeriod(Context context, String start, String end) {
        String str = context.getResources().getText(R.string.time_period).toString();
        // The resource string must hold two format slots, filled in order with start then end.
        String text = String.format(str, start, end);
        return text;
    }

    /**
     * 返回固定格式的自定义条目集合摘要内容
     *
     * @param context 上下文
     * @param list    自定义条目集合
     * @return 以分号分隔的摘要
     */
    protected String getSummary(Context context, List<MaterialItem> list) {
        StringBuffer sf = new StringBuffer();
        String format = context.getResources().getText(R.string.material_summary2)
                .toString();
        if (list != null) {
            for (MaterialItem item : list) {
                // A null value emits the bare field name; otherwise the name and value go through
                // the material_summary2 format.
                if (item.getFieldValue() != null) {
                    sf.append(String.format(format, item.getFieldName(),
                            item.getFieldValue()));
                } else {
                    sf.append(item.getFieldName());
                }
                // Each item gets a semicolon, including the last, so two items give "a;b;".
                sf.append(";");
            }
        }
        // A null or empty list yields an empty string, which addItem then skips entirely.
        return sf.toString();
    }

}
