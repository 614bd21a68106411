/*
 * Wraps a map so it can go into an Intent as a Serializable extra.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;
import java.util.Map;

/** Carries a map through an Intent's extras. */
public class SerializableMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	/**
	 * Takes a raw Map, so the map is accepted without type checks. The map and every value in it
	 * must be serializable, or writing the extra throws NotSerializableException.
	 */
	public void setMap(Map map) {
		this.map = map;
	}
}
