/*
 * Builds HTML table row markup as a string from an optional header array and a list of rows,
 * escaping every label and cell with escapeHtml before concatenating it. All three builders share
 * one shape: a title row when labels is not null, then one row per inner list with alternating
 * tr_one and tr_two classes, where two-column rows get td_left and td_right cells. The result
 * holds only tr elements, with no enclosing table, and TableView passes it to its table page.
 */
package com.dk.mp.core.view.table;

import android.text.TextUtils;

import java.util.List;

public class TableUtil {

    /**
     * Escapes HTML special characters such as <, > and & with the platform encoder; null passes
     * through, and once the callers concatenate it, it appears as the text null.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        return TextUtils.htmlEncode(value);
    }


    public static String getValue(String[] labels, List<List<String>> trs) {
        StringBuffer s = new StringBuffer();
        if (labels != null) {
            s.append("<tr class=\"title\" >");
            // Exactly two labels get the left and right cell classes; any other count, including
            // zero, gets plain cells.
            if (labels.length == 2) {
                s.append("<td  class=\"td_left\">" + escapeHtml(labels[0]) + "</td>");
                s.append("<td  class=\"td_right\">" + escapeHtml(labels[1]) + "</td>");
            } else {
                for (String str : labels) {
                    s.append("<td >" + escapeHtml(str) + "</td>");
                }
            }
            s.append("</tr>");
        }
        // trs must not be null; an empty list yields only the title row, or an empty string when
        // labels is also null.
        if (trs.size() > 0) {
            for (int i = 0; i < trs.size(); i++) {
                // Even indices get tr_one and odd ones get tr_two, so the first data row is tr_one
                // whether or not a title row was written.
                if (i % 2 == 0)
                    s.append("<tr  class=\"tr_one\">");
                else
                    s.append("<tr  class=\"tr_two\">");
                List<String> tds = trs.get(i);
                // The two-column rule is checked row by row, so rows of different lengths can be
                // mixed in one table.
                if (tds.size() == 2) {
                    s.append("<td  class=\"td_left\">" + escapeHtml(tds.get(0)) + "</td>");
                    s.append("<td  class=\"td_right\">" + escapeHtml(tds.get(1)) + "</td>");
                } else {
                    for (String str : tds) {
                        s.append("<td >" + escapeHtml(str) + "</td>");
                    }
                }
                s.append("</tr>");
            }
        }
        return s.toString();
    }

    /**
     * Gives the same output as the two-argument version, except that when click is true each data
     * row carries an onClick that calls click on the page's android object with the zero-based row
     * index, not counting the title row.
     */
    public static String getValue(String[] labels, List<List<String>> trs, boolean click) {
        StringBuffer s = new StringBuffer();
        if (labels != null) {
            s.append("<tr class=\"title\" >");
            if (labels.length == 2) {
                s.append("<td  class=\"td_left\">" + escapeHtml(labels[0]) + "</td>");
                s.append("<td  class=\"td_right\">" + escapeHtml(labels[1]) + "</td>");
            } else {
                for (String str : labels) {
                    s.append("<td >" + escapeHtml(str) + "</td>");
                }
            }
            s.append("</tr>");
        }
        if (trs.size() > 0) {
            for (int i = 0; i < trs.size(); i++) {
                if (click) {
                    if (i % 2 == 0)
                        s.append("<tr  class=\"tr_one\" onClick=\"android.click(" + i + ")\">");
                    else
                        s.append("<tr  class=\"tr_two\"  onClick=\"android.click(" + i + ")\">");
                } else {
                    if (i % 2 == 0)
                        s.append("<tr  class=\"tr_one\" >");
                    else
                        s.append("<tr  class=\"tr_two\"  >");
                }

                List<String> tds = trs.get(i);
                if (tds.size() == 2) {
                    s.append("<td  class=\"td_left\">" + escapeHtml(tds.get(0)) + "</td>");
                    s.append("<td  class=\"td_right\">" + escapeHtml(tds.get(1)) + "</td>");
                } else {
                    for (String str : tds) {
                        s.append("<td >" + escapeHtml(str) + "</td>");
                    }
                }
                s.append("</tr>");
            }
        }
        return s.toString();
    }

    /**
     * 表格，平均分
     *
     * @param labels
     * @param trs
     * @return
     */
    public static String getValueAverage(String[] labels, List<List<String>> trs) {
        StringBuffer s = new StringBuffer();
        if (labels != null) {
            s.append("<tr class=\"title\">");
            if (labels.length == 2) {
                s.append("<td class=\"td_left\">" + escapeHtml(labels[0]) + "</td>");
                s.append("<td class=\"td_right\">" + escapeHtml(labels[1]) + "</td>");
            } else {
                for (String str : labels) {
                    // Integer division gives each header cell an equal width: for example, 3
                    // labels give 33% each and 7 give 14%. A zero-length array never enters the
                    // loop, so no division by zero occurs.
                    String w = "width=\"" + 100 / labels.length + "%\"";
                    s.append("<td " + w + ">" + escapeHtml(str) + "</td>");
                }
            }
            s.append("</tr>");
        }
        if (trs.size() > 0) {
            for (int i = 0; i < trs.size(); i++) {
                if (i % 2 == 0)
                    s.append("<tr class=\"tr_one\">");
                else
                    s.append("<tr class=\"tr_two\">");
                List<String> tds = trs.get(i);
                // Only the header row gets explicit widths; data rows use plain cells and rely on
                // the header's column widths.
                if (tds.size() == 2) {
                    s.append("<td class=\"td_left\">" + escapeHtml(tds.get(0)) + "</td>");
                    s.append("<td class=\"td_right\">" + escapeHtml(tds.get(1)) + "</td>");
                } else {
                    for (String str : tds) {
                        s.append("<td>" + escapeHtml(str) + "</td>");
                    }
                }
                s.append("</tr>");
            }
        }
        return s.toString();
    }
}
