/*
 * Holds the result of an update or activation check: an update flag, version, link, notes, a
 * forced-update flag, a name and a nested IdentifityEntity with verification settings. Every
 * String getter turns null into an empty string, so callers can display or compare values without
 * null checks, while toString prints the raw fields. The class is Serializable, and so is its
 * nested IdentifityEntity, so a whole instance can go through Java serialization.
 */
package com.zenrotra.cjmgamesdk.entity;

import java.io.Serializable;

public class ActivateEntity implements Serializable {
    private boolean update;//是否更新
    private String ver;//版本
    private String link;//更新地址
    private String explain;//更新说明
    private boolean must; //是否强制更新
    private String name;
    /**
     * May be null, and unlike the String fields its getter returns it unchanged.
     */
    private IdentifityEntity identifityEntity;

    public ActivateEntity() {
    }

    public ActivateEntity(boolean update, String ver, String link, String explain, boolean must, String name, IdentifityEntity identifityEntity) {
        this.update = update;
        this.ver = ver;
        this.link = link;
        this.explain = explain;
        this.must = must;
        this.name = name;
        this.identifityEntity = identifityEntity;
    }

    public String getExplain() {
        return explain==null?"":explain;
    }

    public IdentifityEntity getIdentifityEntity() {
        return identifityEntity;
    }

    public String getLink() {
        return  link==null?"":link;
    }

    public String getName() {
        return name==null?"":name;
    }

    public String getVer() {
        return ver==null?"":ver;
    }

    public boolean isMust() {
        return must;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setIdentifityEntity(IdentifityEntity identifityEntity) {
        this.identifityEntity = identifityEntity;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset String shows as null here even though its getter
        // returns an empty string.
        return "ActivateEntity{" +
                "update=" + update +
                ", ver='" + ver + '\'' +
                ", link='" + link + '\'' +
                ", explain='" + explain + '\'' +
                ", must=" + must +
                ", name='" + name + '\'' +
                ", identifityEntity=" + identifityEntity +
                '}';
    }
}
