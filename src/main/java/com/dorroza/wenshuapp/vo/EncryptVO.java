/*
 * Holds content, a DataBean (content and secretKey) and a RetBean (code and msg). The content
 * setter does not store its argument: it stores the result of EncryptUtil.encrypt on the given
 * text and key. The two nested beans are plain holders with accessors.
 */
package com.dorroza.wenshuapp.vo;

import com.dorroza.wenshuapp.util.EncryptUtil;

public class EncryptVO {
    private String content;
    private DataBean data;
    private RetBean ret;

    public String getContent() {
        return content;
    }

    public DataBean getData() {
        return data;
    }

    public RetBean getRet() {
        return ret;
    }

    /**
     * If encryption throws, the stack trace is printed and content keeps its earlier value, which
     * is null if it was never set.
     */
    public void setContent(String docContent, String desKey) {
        try {
            this.content = EncryptUtil.encrypt(docContent, desKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public static class DataBean {

        private String content;
        private String secretKey;

        public String getContent() {
            return content;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }
    }

    /**
     * A result pair of code and message. The int code is 0 until it is set.
     */
    public static class RetBean {

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
