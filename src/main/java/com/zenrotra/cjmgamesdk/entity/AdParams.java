/*
 * Carries the layout and styling of an ad slot: window position, size, rotation, alpha, colors,
 * scale and the slot id. Values are usually collected on the nested Builder through chained
 * setters. build() hands the builder to AdParams(Builder), which copies each field through the
 * builder's getters, so later changes to the builder do not affect an AdParams already built. Both
 * setScale methods clamp the scale to the range 0.2 to 1, but the field stays 0 until setScale is
 * called. getAdId turns null into an empty string, while the color getters return null when unset.
 */
package com.zenrotra.cjmgamesdk.entity;

//广告集合参数
public class AdParams {
    //浮标透明度 默认0f
    private float alpha;
    //整体悬浮球颜色
    private String floatColor;
    //游戏名称字色
    private String gameNameTextColor;
    //游戏窗口高度
    private int height;
    //角度渲染默认0
    private int rotate;
    //比例
    private float scale;
    //窗口宽度
    private int width;
    //x坐标，默认0
    private int x;
    //y坐标，默认0
    private int y;
    //广告位标识
    private String adId;

    /**
     * Leaves every field at its Java default: zeros and null strings.
     */
    public AdParams() {
    }

    /**
     * Copies a scale already clamped by the builder's setScale, and does not clamp again here.
     */
    public AdParams(Builder builder){
        this.alpha = builder.getAlpha();
        this.floatColor = builder.getFloatColor();
        this.gameNameTextColor = builder.getGameNameTextColor();
        this.height = builder.getHeight();
        this.rotate = builder.getRotate();
        this.scale = builder.getScale();
        this.width = builder.getWidth();
        this.x = builder.getX();
        this.y = builder.getY();
        this.adId = builder.getAdId();
    }
    public String getAdId() {
        // handleAdClick reports this value as the click's position.
        return adId==null?"":adId;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getFloatColor() {
        return floatColor;
    }

    public String getGameNameTextColor() {
        return gameNameTextColor;
    }

    public int getHeight() {
        return height;
    }

    public int getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setFloatColor(String floatColor) {
        this.floatColor = floatColor;
    }

    public void setGameNameTextColor(String gameNameTextColor) {
        this.gameNameTextColor = gameNameTextColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setScale(float scale) {
        // Clamps into 0.2 to 1: 0.1 becomes 0.2, 1.5 becomes 1, and 0.5 is kept.
        if(scale < 0.2f){
            scale = 0.2f;
        }
        if(scale > 1f){
            scale = 1f;
        }
        this.scale = scale;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Mutable collector whose setters return the builder itself, so calls can be chained before
     * build().
     */
    public static final class Builder{


        //浮标透明度 默认0f
        private float alpha;
        //整体悬浮球颜色
        private String floatColor;
        //游戏名称字色
        private String gameNameTextColor;
        //游戏窗口高度
        private int height;
        //角度渲染默认0
        private int rotate;
        //比例
        private float scale;
        //窗口宽度
        private int width;
        //x坐标，默认0
        private int x;
        //y坐标，默认0
        private int y;
        //广告位标识
        private String adId;
        public Builder() {

        }

        /**
         * Each call creates a new AdParams from the builder's current values, so one builder can
         * produce several instances.
         */
        public AdParams build(){
            return new AdParams(this);
        }


        public String getAdId() {
            // Because of this mapping, AdParams(Builder) stores an empty string rather than null
            // when no id was set.
            return adId==null?"":adId;
        }

        public float getAlpha() {
            return alpha;
        }

        public String getFloatColor() {
            return floatColor;
        }

        public String getGameNameTextColor() {
            return gameNameTextColor;
        }

        public int getHeight() {
            return height;
        }

        public int getRotate() {
            return rotate;
        }

        public float getScale() {
            return scale;
        }

        public int getWidth() {
            return width;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        /**
         * Stored as given; unlike scale, alpha has no range enforced.
         */
        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setFloatColor(String floatColor) {
            this.floatColor = floatColor;
            return this;
        }

        public Builder setGameNameTextColor(String gameNameTextColor) {
            this.gameNameTextColor = gameNameTextColor;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder setScale(float scale) {
            // Same clamp as AdParams.setScale, so a value such as 3 is stored as 1.
            if(scale < 0.2f){
                scale = 0.2f;
            }
            if(scale > 1f){
                scale = 1f;
            }
            this.scale = scale;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }
    }
}
