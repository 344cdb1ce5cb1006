/*
 * Holds a count and a list of id and name string pairs; list starts null, and nothing ties total
 * to its size.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int total;

	public ArrayList<Entity> list;

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;
		public String name;

	}
}
