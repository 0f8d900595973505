/*
 * A LitePal-persisted record keyed by a unique sn string that carries a device status, a record
 * count, an area string and a register flag. It extends LitePalSupport, so instances save and load
 * through LitePal's CRUD calls. Its accessors do no checking and have no side effects.
 */
package com.dordeza.model_base.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class SNDbModel extends LitePalSupport {
    /**
     * LitePal creates sn as a unique column, so the database rejects a second row with an equal
     * sn.
     */
    @Column(unique = true)
    public String sn;
    public int devStatus;
    public int record;
    public String interArea;
    public int register;

    public int getDevStatus() {
        return devStatus;
    }

    public String getInterArea() {
        return interArea;
    }

    public int getRecord() {
        return record;
    }

    public int getRegister() {
        return register;
    }

    public String getSn() {
        return sn;
    }

    public void setDevStatus(int devStatus) {
        this.devStatus = devStatus;
    }

    public void setInterArea(String interArea) {
        this.interArea = interArea;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Reads through the getters, so unset strings print as "null" and unset ints as 0.
        return "SNDbModel(sn=" + this.getSn() + ", devStatus=" + this.getDevStatus() + ", record=" + this.getRecord() + ", interArea=" + this.getInterArea() + ", register=" + this.getRegister() + ")";
    }
}
