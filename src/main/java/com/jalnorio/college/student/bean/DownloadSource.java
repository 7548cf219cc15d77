/*
 * Serializable record of one downloadable item: name, id, resource string, meta id, and two longs,
 * SIZE and finishedSize, which start at 0.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

public class DownloadSource implements Serializable {
	private String NAME;
	private String ID;
	private String RESOURCE;
	/** 大小 */
	private long SIZE;
	/**
	 * Not tied to SIZE here: dividing finishedSize 512 by SIZE 2048 gives 0.25, and a caller must
	 * guard against SIZE being 0 first.
	 */
	private long finishedSize;
	private String meta_id;

	public String getMeta_id() {
		return meta_id;
	}

	public void setMeta_id(String meta_id) {
		this.meta_id = meta_id;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getRESOURCE() {
		return RESOURCE;
	}

	public void setRESOURCE(String rESOURCE) {
		RESOURCE = rESOURCE;
	}

	public long getSIZE() {
		return SIZE;
	}

	public void setSIZE(long sIZE) {
		SIZE = sIZE;
	}

	public long getFinishedSize() {
		return finishedSize;
	}

	public void setFinishedSize(long finishedSize) {
		this.finishedSize = finishedSize;
	}

}
