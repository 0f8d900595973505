/*
 * Holds an app update description read by Gson, with value equality and hashing over all six
 * fields, so two beans parsed from the same JSON compare equal.
 */
package com.dordeza.model_base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppUpdateBean {

    /**
     * "default" is a Java keyword, so that JSON key is mapped onto defaultInfo.
     */
    @SerializedName("default")
    public String defaultInfo;
    public String name;
    public String package_name;
    public List<String> wsnew;
    /**
     * Gson binds fields by name, so the JSON keys are "isUpdate" and "isForce" even though the
     * setters are setUpdate and setForce.
     */
    public boolean isUpdate;
    public boolean isForce;

    /**
     * Lets a subclass refuse equality; equals also asks the other object, which keeps the relation
     * symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof AppUpdateBean;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AppUpdateBean)) return false;
        final AppUpdateBean other = (AppUpdateBean) o;
        if (!other.canEqual(this)) return false;
        final Object this$defaultInfo = this.getDefaultInfo();
        final Object other$defaultInfo = other.getDefaultInfo();
        // Two nulls count as equal, while a null and a non-null do not; the other object fields
        // follow the same rule.
        if (this$defaultInfo == null ? other$defaultInfo != null : !this$defaultInfo.equals(other$defaultInfo))
            return false;
        final Object this$wsnew = this.getWsnew();
        final Object other$wsnew = other.getWsnew();
        if (this$wsnew == null ? other$wsnew != null : !this$wsnew.equals(other$wsnew)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$packageName = this.getPackage_name();
        final Object other$packageName = other.getPackage_name();
        if (this$packageName == null ? other$packageName != null : !this$packageName.equals(other$packageName))
            return false;
        if (this.isUpdate() != other.isUpdate()) return false;
        if (this.isForce() != other.isForce()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 59 and adds the field's hash, or 43 for null; with defaultInfo
        // null the first step gives 1*59+43=102, and int overflow simply wraps.
        final int PRIME = 59;
        int result = 1;
        final Object $defaultInfo = this.getDefaultInfo();
        result = result * PRIME + ($defaultInfo == null ? 43 : $defaultInfo.hashCode());
        final Object $wsnew = this.getWsnew();
        result = result * PRIME + ($wsnew == null ? 43 : $wsnew.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $packageName = this.getPackage_name();
        result = result * PRIME + ($packageName == null ? 43 : $packageName.hashCode());
        // The flags add 79 for true and 97 for false, so flipping either changes the hash.
        result = result * PRIME + (this.isUpdate() ? 79 : 97);
        result = result * PRIME + (this.isForce() ? 79 : 97);
        return result;
    }

    public String getDefaultInfo() {
        return defaultInfo;
    }

    public void setDefaultInfo(String defaultInfo) {
        this.defaultInfo = defaultInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public List<String> getWsnew() {
        return wsnew;
    }

    public void setWsnew(List<String> wsnew) {
        this.wsnew = wsnew;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation, and the list prints in its own
        // toString form.
        return "AppUpdateBean(defaultInfo=" + this.getDefaultInfo() + ", wsnew=" + this.getWsnew() + ", name=" + this.getName() + ", package_name=" + this.getPackage_name() + ", isUpdate=" + this.isUpdate() + ", isForce=" + this.isForce() + ")";

    }
}
