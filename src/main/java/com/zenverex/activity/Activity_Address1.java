/*
 * Lets the user pick a province, city and district from a local SQLite area database in a
 * full-screen dropdown popup, and shows the result as a space-separated address in
 * tv_detailAddress. Tapping rl_address runs showAreaPopWindow, which opens the database, loads the
 * provinces and shows the popup. Each onItemClick then uses currentType to tell which level was
 * just picked, queries the next level with queryProvince and pushes it into the one shared
 * adapter. The fields db, areaList, adapter and pw are set by showAreaPopWindow and must exist
 * before any item click. Picking a district closes the popup, and onDismiss restores the region
 * label's styling.
 */
package com.zenverex.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.utils.DbMangerUtils;
import com.beltaro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Address1 extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{

	private TextView tv_back,tv_title,tv_right,tv_region,tv_detailAddress;
	private ListView lv_area;
	private EditText et_detailAddress;
	private RelativeLayout rl_address;
	private MyAreaAdapter adapter;
	/**
	 * Rows of the level now listed, each a map with "id" and "name"; onItemClick indexes it by the
	 * clicked position, so it must match what the adapter shows.
	 */
	private List<Map<String, String>> areaList;
	/**
	 * Level of the list on screen: 0 provinces, 1 cities, 2 districts.
	 */
	private int currentType;
	private PopupWindow pw;
	private SQLiteDatabase db;
	/**
	 * Address being built; a province pick overwrites it and each later pick appends a space and a
	 * name, e.g. "A", then "A B", then "A B C".
	 */
	private String address="";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_address);
		initView();
	}

	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("住址");
		
		tv_right=(TextView) findViewById(R.id.tv_right_item1);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		
		rl_address=(RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		
		tv_region=(TextView) findViewById(R.id.tv_region);
		tv_detailAddress=(TextView) findViewById(R.id.tv_detailadress);
		et_detailAddress=(EditText) findViewById(R.id.et_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address:
			
			showAreaPopWindow();
			
			break;
		case R.id.tv_back:
			
			finish();
			
			break;

		default:
			break;
		}
	}

	private void showAreaPopWindow() {
		//设置全局标志 当前查询的地址类型
		currentType=0;
		
		// Highlights the region label while the popup is open; onDismiss puts back the grey colour
		// and arrow.
		tv_region.setTextColor(getResources().getColor(R.color.blue_1));
		Drawable drawable=getResources().getDrawable(R.drawable.pulldown);
		tv_region.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		
		//初始化数据库操作对象
		DbMangerUtils.saveAreaToSd(this);
		db=DbMangerUtils.getAreaDatabase(this);
		// The id argument is ignored for type 0, so an empty string is enough.
		areaList=queryProvince(db, currentType, "");
		adapter=new MyAreaAdapter(this, areaList);
		
		View PopView= LayoutInflater.from(this).inflate(R.layout.popwindow_area,null);
		// Focusable is true, so the list takes touch and key input while the popup is up.
		pw=new PopupWindow(PopView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		lv_area=(ListView) PopView.findViewById(R.id.lv_area);
		lv_area.setOnItemClickListener(this);
		lv_area.setAdapter(adapter);
		
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));
		// Combined with the background drawable set above, a touch outside the popup dismisses it,
		// which also runs onDismiss.
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(this);
		
		// Anchored under rl_address and shifted down by one pixel.
		pw.showAsDropDown(rl_address, 0, 1);
		
	}
	
	class ViewHolder
	{
		TextView tv_name;
	}
	/**
	 * Keeps its own copy of the rows, so a new areaList appears only after updateAdapter replaces
	 * the copy and calls notifyDataSetChanged.
	 */
	class MyAreaAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		public MyAreaAdapter(Context context,List<Map<String, String>> list2)
		{
			mContext=context;
			list.addAll(list2);
		}
		public void updateAdapter(List<Map<String, String>> list2)
		{
			list.clear();
			list.addAll(list2);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views, keeping the TextView lookup in a ViewHolder stored as the
			// view's tag.
			ViewHolder viewHolder;
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.popwindow_area_listitem, null);
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(list.get(position).get("name"));
			return convertView;
		}
		
	}

	/**
	 * Picks the query by level: type 0 reads every Province row, 1 the City rows whose ProvinceId
	 * equals id, 2 the District rows whose CityId equals id. Each row's Id and Name columns become
	 * the "id" and "name" entries, so a level with no rows yields an empty list; the cursor is
	 * closed before returning.
	 */
	private List<Map<String, String>> queryProvince(SQLiteDatabase db2,int type,String id) {
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		String sql="";
		switch (type) {
		case 0:
			sql="select * from Province";
			break;
		case 1:
			sql="select * from City where ProvinceId="+id;
			break;
		case 2:
			sql="select *from District where CityId="+id;
			break;

		default:
			break;
		}
		Cursor cursor=db2.rawQuery(sql, null);
		while(cursor.moveToNext())
		{
			Map<String, String> map=new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("Id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("Name")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (currentType) {
		case 0:
			address=areaList.get(position).get("name");
			// For these four names the city level is skipped: the name gets 市 appended, the city
			// row bearing that same name is looked up under the province, and its districts are
			// listed at once. E.g. picking 上海 sets address to "上海市" and currentType to 2.
			if(address.equals("北京")||address.equals("天津")||address.equals("上海")||address.equals("重庆"))
			{
				if(address.equals("北京"))
				{
					address="北京市";
				}
				if(address.equals("天津"))
				{
					address="天津市";
				}
				if(address.equals("上海"))
				{
					address="上海市";
				}
				if(address.equals("重庆"))
				{
					address="重庆市";
				}
				currentType=2;
				// The argument still reads the province list, because it is evaluated before
				// areaList is reassigned.
				areaList=queryProvince(db, 1, areaList.get(position).get("id"));
				
				int p=-1;
				
				for (int i = 0; i < areaList.size(); i++) {
					
					if(areaList.get(i).get("name").equals(address))
					{
						p=i;
						break;
					}
					
				}
				// p is the index of the matching city row, whose id selects the districts.
				areaList=queryProvince(db, 2, areaList.get(p).get("id"));
				adapter.updateAdapter(areaList);
			}
			else
			{
				// Other provinces go through the normal city level.
				currentType=1;
				areaList=queryProvince(db, 1, areaList.get(position).get("id"));
				adapter.updateAdapter(areaList);
			}
			
			break;
		case 1:
			address+=" "+areaList.get(position).get("name");
			currentType=2;
			areaList=queryProvince(db, 2, areaList.get(position).get("id"));
			adapter.updateAdapter(areaList);
			break;
		case 2:
			// Completes the address, e.g. "A B" becomes "A B C", and shows it; dismissing then
			// triggers onDismiss.
			address+=" "+areaList.get(position).get("name");
			tv_detailAddress.setText(address);
			pw.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		
		tv_region.setTextColor(getResources().getColor(R.color.gray_text_color));
		Drawable drawable=getResources().getDrawable(R.drawable.arrow_top_gray);
		tv_region.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}
	
}
