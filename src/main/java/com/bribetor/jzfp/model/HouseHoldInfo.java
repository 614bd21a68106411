/*
 * A plain holder for a household's record. Its fields are public and read directly, and
 * Serializable lets the whole object pass between screens in extras. Only a few fields have
 * accessors; the rest are set and read as fields.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;

/** 贫困户基本信息，在户相关页面之间传递 */
public class HouseHoldInfo implements Serializable {

	public String PK_ID, PERSON_NAME, CARD_ID, AREA_AME, NP_STATE, FAMILY_NO, TEL, ADDRESS, NATURE;
	public String ISREPOOL, REPOOLDATE, WAY, STANDARD, REASON_TYPE, MAIN_REASON, OTHER_RESON;
	public String BANK, BANK_ACCOUNT, LOACTIONADDRESS;
	public String SNH, JLS, DSZNH, YPCXXSRS, YEAR, PLAN_YEAR, FP_YEAR;
	/**
	 * Coordinates are doubles here, unlike the text columns behind AreaCode.
	 */
	public double POSITIONX, POSITIONY;
	public int FAMILY_NUM;

	public String getPK_ID() {
		return PK_ID;
	}

	public void setPOSITIONX(double POSITIONX) {
		this.POSITIONX = POSITIONX;
	}

	public void setPOSITIONY(double POSITIONY) {
		this.POSITIONY = POSITIONY;
	}

	public void setLOACTIONADDRESS(String LOACTIONADDRESS) {
		this.LOACTIONADDRESS = LOACTIONADDRESS;
	}
}
