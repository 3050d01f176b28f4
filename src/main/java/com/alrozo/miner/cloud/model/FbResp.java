/*
 * Gson model of the Facebook user details, with the nested picture.data.url path split into
 * PictureBean and DataBean.
 */
package com.alrozo.miner.cloud.model;

/**
 * The Facebook user details: id, name, email and picture.data.url.
 */
public class FbResp {
    private String id;
    private String name;
    private String email;
    private PictureBean picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public PictureBean getPicture() {
        return picture;
    }

    /**
     * Gson leaves a missing level null, so reading the URL needs a null check at picture and again
     * at data.
     */
    public static class PictureBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
