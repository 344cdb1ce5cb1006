/*
 * Plain Serializable record of five public string fields, shaped like the nested CarType classes.
 */
package com.zenverex.model;

import java.io.Serializable;

/*
 * menu items
 */
public class MenuType implements Serializable{
	

	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String data_type;
	public String data_value;
	public String data_desc;
	public String display_order;
	
	

}
