/*
 * Wraps a Map<String, String> in a Serializable class. The whole object can be written to a Bundle
 * only if the Map implementation set into it is itself serializable, as HashMap is.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入Bundle的答案表
 */
public class SerializableMap implements Serializable {

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
