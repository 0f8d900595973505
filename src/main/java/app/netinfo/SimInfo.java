package app.netinfo;

/**
 * SIM data PhoneInfo collects: the data SIM's ICCID (set as the sim serial), all ICCIDs and
 * carriers (MCC+MNC) comma-joined, and whether the phone is roaming.
 */
public class SimInfo {
    public String iccId = "";
    public String iccIdList = "";
    public String carrier = "";
    public String carrierList = "";
    public boolean roaming;

    public String getIccId() {
        return iccId;
    }

    public void setSimSerial(String simSerial) {
        this.iccId = simSerial;
    }

    public String getIccIdList() {
        return iccIdList;
    }

    public void setIccIdList(String iccIdList) {
        this.iccIdList = iccIdList;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCarrierList() {
        return carrierList;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }
}
