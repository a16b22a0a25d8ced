/*
 * Holds a document id and a nested payload of beans, and builds the HTML page that displays a
 * document. generateHtml fills the placeholders of the wenshu.html asset template, turns a
 * right-aligned margin into a plain one, rescales every font-size rule from the default table to
 * the chosen one, and finally wraps each keyword in a red span. The nested beans only carry data,
 * through getters and setters.
 */
package com.dorroza.wenshuapp.vo;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorroza.mobilelib.utils.AssetUtil;
import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.vo.BaseVO;

public class DocInfoVo extends BaseVO {

    /**
     * Font order 3 picks the table whose sizes match the template, so choosing it leaves every
     * size as it is.
     */
    public static final int CINT_FONT_DEFAUT = 3;
    private static final String CENTERSTYLE = "<div style='TEXT-ALIGN: center; LINE-HEIGHT: 25pt; MARGIN: 0.5pt 0cm; FONT-FAMILY: 宋体; FONT-SIZE: 22pt;'>";
    private static final String CENTERSTYLEWS = "<div style='TEXT-ALIGN: center; LINE-HEIGHT: 30pt; MARGIN: 0.5pt 0cm; FONT-FAMILY: 仿宋; FONT-SIZE: 26pt;'>";
    private static final String LEFTSPACE2STYLE = "<div style='LINE-HEIGHT: 25pt;TEXT-ALIGN:justify;TEXT-JUSTIFY:inter-ideograph; TEXT-INDENT: 30pt; MARGIN: 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>";
    private static final String LEFTSTYLE = "<div style='LINE-HEIGHT: 25pt;TEXT-ALIGN:justify;TEXT-JUSTIFY:inter-ideograph; MARGIN: 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>";

    private static final String RIGHTSTYLE15 = "<div style='TEXT-ALIGN: right; LINE-HEIGHT: 30pt; MARGIN: 0.5pt 0cm;  FONT-FAMILY: 仿宋;FONT-SIZE: 16pt; '>";
    private static final String RIGHTSTYLE = "<div style='TEXT-ALIGN: right; LINE-HEIGHT: 25pt; MARGIN: 0.5pt 72pt 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>";
    private static final String CSTR_STYLE_RIGHTSTYLE_OLD = "MARGIN: 0.5pt 72pt 0.5pt 0cm;";
    private static final String CSTR_STYLE_RIGHTSTYLE_NEW = "MARGIN: 0.5pt 0cm;";
    /**
     * The three size tables have the same length, seven entries each, and are aligned by index. A
     * template size at index i becomes the chosen table's size at the same index.
     */
    private static final String[] CSTRS_STYLE_FONTSIZE1 = {"FONT-SIZE: 20pt;",
            "FONT-SIZE: 18pt;", "FONT-SIZE: 14pt;", "FONT-SIZE: 12pt;",
            "FONT-SIZE: 13px;", "FONT-SIZE: 11px;", "FONT-SIZE: 9px;"};
    private static final String[] CSTRS_STYLE_FONTSIZE2 = {
            "FONT-SIZE: 24pt;", "FONT-SIZE: 20pt;", "FONT-SIZE: 16pt;",
            "FONT-SIZE: 14pt;", "FONT-SIZE: 15px;", "FONT-SIZE: 13px;",
            "FONT-SIZE: 11px;"};
    private static final String[] CSTRS_STYLE_FONTSIZE3 = {
            "FONT-SIZE: 26pt;", "FONT-SIZE: 22pt;", "FONT-SIZE: 18pt;",
            "FONT-SIZE: 16pt;", "FONT-SIZE: 17px;", "FONT-SIZE: 15px;",
            "FONT-SIZE: 13px;"};

    /**
     * Orders 1 and 2 choose the smaller scales. 3 and any other value fall back to the default
     * table.
     */
    private static String[] getFontSizeStyles(int fontOrder) {
        switch (fontOrder) {
            case 1:
                return CSTRS_STYLE_FONTSIZE1;
            case 2:
                return CSTRS_STYLE_FONTSIZE2;
            case CINT_FONT_DEFAUT:
            default:
                return CSTRS_STYLE_FONTSIZE3;
        }
    }

    private DocInfoVoBean DocInfoVo;

    private String id;

    /**
     * fontSize is a font order for getFontSizeStyles, not a point size. keywords may be null or
     * may contain empty strings.
     */
    public String generateHtml(Context context, int fontSize, String[] keywords,
                               String content, String qwTitle, String judgmentTime,
                               String displayTime) {
        String html = AssetUtil.readText(context, "wenshu.html");


        // The title and the date are HTML-escaped before they go into the template, and null
        // becomes "". A null display count shows "1".
        html = html.replace("%案件名称%", (qwTitle != null) ? TextUtils.htmlEncode(qwTitle) : "");


        html = html.replace("%发布日期%", (judgmentTime != null) ? TextUtils.htmlEncode(judgmentTime) : "");

        html = html.replace("%次数%", (displayTime != null) ? TextUtils.htmlEncode(displayTime) : "1");
        if (null == content) {
            content = "【文书内容为空】";
        }

        // The content goes in without escaping, so its HTML markup is rendered. A null content is
        // replaced by the fixed notice text. String.replace changes every occurrence of a
        // placeholder.
        html = html.replace("%文书内容%", content);


        // The 72pt right margin of right-aligned blocks is replaced by a plain margin.
        html = html.replace(CSTR_STYLE_RIGHTSTYLE_OLD,
                CSTR_STYLE_RIGHTSTYLE_NEW);

        // Sizes are swapped smallest first, so that a size just written is not changed again.
        String[] oldfonts = getFontSizeStyles(CINT_FONT_DEFAUT), newfonts = getFontSizeStyles(fontSize);
        // Example for order 1: 13px→9px, then 15px→11px, 17px→13px, 16pt→12pt, 18pt→14pt,
        // 22pt→18pt, 26pt→20pt. Only the exact form "FONT-SIZE: Npt;", with one space and a
        // semicolon, is matched.
        for (int i = oldfonts.length - 1; i >= 0; i--)
            html = html.replace(oldfonts[i], newfonts[i]);

        if (keywords != null && keywords.length > 0)
            for (String keyword : keywords) {
                if (!StringUtil.isEmpty(keyword)) {
                    String color = "<span style=\"color:red\">";
                    color += keyword;
                    color += "</span>";
                    // The keyword is quoted so regex characters match literally, and
                    // quoteReplacement keeps $ and \ literal in the replacement. The first
                    // lookahead skips matches followed by '>' before any '<', that is, matches
                    // inside a tag. The second skips text whose next tag closes a script or style
                    // element. Example: "<p>合同</p>" with keyword 合同 becomes "<p><span
                    // style=\"color:red\">合同</span></p>", while 合同 inside a title attribute is
                    // left alone.
                    html = html.replaceAll(Pattern.quote(keyword) + "(?![^<>]*>)(?![^<]*</(script|style)>)",
                            Matcher.quoteReplacement(color));
                }

            }

        return html;
    }

    public DocInfoVoBean getDocInfoVo() {
        return DocInfoVo;
    }

    public String getId() {
        return id;
    }

    public void setDocInfoVo(DocInfoVoBean DocInfoVo) {
        this.DocInfoVo = DocInfoVo;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Data holders with accessors only: qwContent, s32, viewCount and a list of RelWenshuBean,
     * each of which wraps one RelWenshuVoBean of string fields.
     */
    public static class DocInfoVoBean {

        private String qwContent;
        private String s32;
        private String viewCount;
        private List<RelWenshuBean> relWenshu;

        public String getQwContent() {
            return qwContent;
        }

        public List<RelWenshuBean> getRelWenshu() {
            return relWenshu;
        }

        public String getS32() {
            return s32;
        }

        public String getViewCount() {
            return viewCount;
        }

        public void setQwContent(String qwContent) {
            this.qwContent = qwContent;
        }

        public void setRelWenshu(List<RelWenshuBean> relWenshu) {
            this.relWenshu = relWenshu;
        }

        public void setS32(String s32) {
            this.s32 = s32;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public static class RelWenshuBean {

            private RelWenshuVoBean RelWenshuVo;

            public RelWenshuVoBean getRelWenshuVo() {
                return RelWenshuVo;
            }

            public void setRelWenshuVo(RelWenshuVoBean RelWenshuVo) {
                this.RelWenshuVo = RelWenshuVo;
            }

            public static class RelWenshuVoBean {

                private String s1;
                private String s10;
                private String s2;
                private String s31;
                private String s46;
                private String s5;
                private String s7;
                private String s9;

                public String getS1() {
                    return s1;
                }

                public String getS10() {
                    return s10;
                }

                public String getS2() {
                    return s2;
                }

                public String getS31() {
                    return s31;
                }

                public String getS46() {
                    return s46;
                }

                public String getS5() {
                    return s5;
                }

                public String getS7() {
                    return s7;
                }

                public String getS9() {
                    return s9;
                }

                public void setS1(String s1) {
                    this.s1 = s1;
                }

                public void setS10(String s10) {
                    this.s10 = s10;
                }

                public void setS2(String s2) {
                    this.s2 = s2;
                }

                public void setS31(String s31) {
                    this.s31 = s31;
                }

                public void setS46(String s46) {
                    this.s46 = s46;
                }

                public void setS5(String s5) {
                    this.s5 = s5;
                }

                public void setS7(String s7) {
                    this.s7 = s7;
                }

                public void setS9(String s9) {
                    this.s9 = s9;
                }
            }
        }
    }
}
