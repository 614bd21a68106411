package com.bribetor.jzfp.widget.tree.bean;

/**
 * One entry of a tree's source list: its id, its parent's id and the name shown.
 */
public class FileBean {
	public String id;
	public String pId;
	public String name;

	public FileBean(String id, String pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}
}
