/*
 * Describes one promoted game app in the form CommonUtils.handleAdClick reads it. The id is
 * reported as the click's ad id, and the package name decides between launching the installed app
 * and downloading it. When downloading, the download URL is the source and the name and version
 * form the file name. String getters turn null into an empty string and the numeric fields default
 * to 0. Unlike the other entities here, it is not Serializable.
 */
package com.zenrotra.cjmgamesdk.entity;

//广告绑定的游戏app参数实体类
public class AdEntity {
    //名字id
    private long id;
    //名称
    private String name;
    //描述
    private  String desc;
    //下载地址
    private  String down;
    //来源
    private  String source;
    //图标
    private  String icon;
    //安卓包名
    private String packageName;
    //版本号
    private int version;
    public AdEntity() {
    }

    public AdEntity(long id, String name, String desc, String down, String source, String icon, String packageName, int version) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.down = down;
        this.source = source;
        this.icon = icon;
        this.packageName = packageName;
        this.version = version;
    }

    public String getDesc() {
        return desc==null?"":desc;
    }

    /**
     * handleAdClick passes this to ApkDownloader as the URL when the package is not installed.
     */
    public String getDown() {
        return down==null?"":down;
    }

    public String getIcon() {
        return icon==null?"":icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name==null?"":name;
    }

    public String getPackageName() {
        // An empty value makes isPackageInstalled return false, so a click on such an ad always
        // takes the download path.
        return packageName==null?"":packageName;
    }

    public String getSource() {
        return source==null?"":source;
    }

    /**
     * Appended to the name to form the download file name: name Game and version 3 give Game3.zip.
     */
    public int getVersion() {
        return version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AdEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", down='" + down + '\'' +
                ", source='" + source + '\'' +
                ", icon='" + icon + '\'' +
                ", packageName='" + packageName + '\'' +
                ", version=" + version +
                '}';
    }
}
