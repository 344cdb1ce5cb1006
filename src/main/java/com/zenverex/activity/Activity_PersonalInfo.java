/*
 * Shows and edits a driver's personal profile, filling the text rows and the avatar from the
 * inherited userInfo and sending each row tap to an editor screen or a dialog. Text fields are
 * edited in other activities started with request code 0. Gender is picked in a two-item list
 * dialog and posted in the background, and the label is reset from userInfo if the post fails. An
 * avatar goes from camera or album to a crop and then an upload, with cameraPath and imagePath
 * carried between onActivityResult calls and saved in the instance state so the flow survives
 * recreation.
 */
package com.zenverex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.logic.ConnUploadImage;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.ErrorBean;
import com.zenverex.utils.AppUtil;
import com.zenverex.utils.Constants;
import com.zenverex.utils.Options;
import com.zenverex.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Activity_PersonalInfo extends BaseActivity implements View.OnClickListener {
	/**
	 * Row containers looked up in initView; taps on rows that get a listener are dispatched by
	 * view id in onClick.
	 */
	private RelativeLayout rl_portrait;// 头像条目
	private RelativeLayout rl_realNmae;// 姓名条目
	private RelativeLayout rl_sex;// 性别条目
	private RelativeLayout rl_identityCard;// 身份证条目
	private RelativeLayout rl_age;// 年龄条目
	private RelativeLayout rl_carType;// 车型条目
	private RelativeLayout rl_busNum;// 车牌号条目
	private RelativeLayout rl_driveLicense;// 驾驶证条目
	private RelativeLayout rl_address;// 地址条目
	private RelativeLayout rl_standbyphonenum;// 备用电话条目
	private RelativeLayout rl_driverResume;// 简历条目

	/**
	 * Avatar view, filled by ImageLoader in initPicture and again with the local file after a
	 * crop.
	 */
	private ImageView iv_portrait;

	private TextView tv_realName;// 姓名
	private TextView tv_sex;// 性别
	private TextView tv_identityCard;// 身份证
	private TextView tv_age;// 年龄
	private TextView tv_carType;// 车型
	private TextView tv_busNum;// 车牌号
	private TextView tv_driveLicense;// 驾驶证
	private TextView tv_address;// 地址
	private TextView tv_standbyPhoneNum;// 备用电话
	private TextView tv_driverResume;// 简历

	/**
	 * Labels beside required fields; initRedStarVisible puts a red star drawable on their right
	 * side when the matching userInfo value is empty.
	 */
	private TextView tv_realNameMark;// 姓名*号
	private TextView tv_identityCardMark;// 身份证*号
	private TextView tv_carTypeMark;// 车型*号
	private TextView tv_busNumMark;// 车牌号*号
	private TextView tv_driveLicenseMark;// 驾驶证*号

	private ListView lv_carType;
	/**
	 * Items of the gender list dialog; selectPosition indexes into this array, 0 for the first and
	 * 1 for the second.
	 */
	private String[] data = { "男","女" };

	private TextView tv_back;
	private TextView tv_title;
	private ImageLoader imageLoader;
	/**
	 * Avatar path: first the stored avatar (URL or local path), then the crop output path returned
	 * by startPhotoZoom, which the PHOTO_CUT result checks and uploads.
	 */
	private String imagePath = "";// 图片保存路径

	/**
	 * Row of data that shows a checkmark; -1 shows none. Set from the label before the dialog
	 * opens and from the tapped row.
	 */
	private int selectPosition = -1;// 列表选中项
	private Handler compressPictureHandler;

	/**
	 * Request codes of the avatar flow; they differ from 0, the code used for the text editor
	 * screens, so onActivityResult can tell the results apart.
	 */
	private final int PHOTO_CAMERA = 1;
	private final int PHOTO_ALBUM = 2;
	private final int PHOTO_CUT = 3;
	/**
	 * File the camera is told to write to; it is read again when the camera result arrives to
	 * start the crop.
	 */
	private String cameraPath;
	/**
	 * Filesystem path of the picked album image, taken from the media store or from a file URI.
	 */
	private String albumPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		// Views must exist before initData writes into them, and initPicture creates imageLoader
		// used later in onActivityResult. The restore runs last because initPicture overwrites
		// imagePath with the stored avatar, and the saved crop path must win so a crop result
		// arriving after recreation checks the right file.
		initView();
		initData();
		initPicture();
		if (savedInstanceState != null) {
			restoreImagePath(savedInstanceState);
		}
	}

	/**
	 * 恢复图片路径
	 * @param savedInstanceState
	 */
	protected void restoreImagePath(Bundle savedInstanceState) {
		// With no saved values, cameraPath becomes empty and imagePath keeps the avatar path that
		// initPicture just set.
		cameraPath = savedInstanceState.getString("camerapath", "");
		imagePath = savedInstanceState.getString("imagepath", imagePath);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Must stay paired with restoreImagePath. The key "camerapath" is shared by both.
		outState.putString("camerapath", cameraPath);
		// Saving imagePath lets the PHOTO_CUT result find the crop output even if the activity was
		// recreated while the crop screen was open.
		outState.putString("imagepath", imagePath);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人信息");

		rl_portrait = (RelativeLayout) findViewById(R.id.rl_portrait);
		rl_portrait.setOnClickListener(this);
		rl_realNmae = (RelativeLayout) findViewById(R.id.rl_realname);
		rl_realNmae.setOnClickListener(this);

		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		rl_identityCard = (RelativeLayout) findViewById(R.id.rl_identitycard);
		rl_identityCard.setOnClickListener(this);
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		rl_age.setOnClickListener(this);
		rl_carType = (RelativeLayout) findViewById(R.id.rl_cartype);
		rl_busNum = (RelativeLayout) findViewById(R.id.rl_busnum);
		rl_driveLicense = (RelativeLayout) findViewById(R.id.rl_drivelicense);
		rl_standbyphonenum = (RelativeLayout) findViewById(R.id.rl_standbyphonenum);
		rl_standbyphonenum.setOnClickListener(this);
		rl_driverResume = (RelativeLayout) findViewById(R.id.rl_driverresume);
		rl_driverResume.setOnClickListener(this);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);

		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);

		tv_realName = (TextView) findViewById(R.id.tv_realname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_identityCard = (TextView) findViewById(R.id.tv_identitycard);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_carType = (TextView) findViewById(R.id.tv_cartype);
		tv_busNum = (TextView) findViewById(R.id.tv_busnum);
		tv_driveLicense = (TextView) findViewById(R.id.tv_drivelicense);
		tv_standbyPhoneNum = (TextView) findViewById(R.id.tv_standbyphonenum);
		tv_driverResume = (TextView) findViewById(R.id.tv_driverresume);
		tv_address = (TextView) findViewById(R.id.tv_address);

		tv_realNameMark = (TextView) findViewById(R.id.tv_realnamemark);
		tv_identityCardMark = (TextView) findViewById(R.id.tv_identitycardemark);
		tv_carTypeMark = (TextView) findViewById(R.id.tv_cartypemark);
		tv_busNumMark = (TextView) findViewById(R.id.tv_busnummark);
		tv_driveLicenseMark = (TextView) findViewById(R.id.tv_drivelicensemark);
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		// With a null userInfo every row keeps its layout text. Gender values other than "male",
		// "female" and "unknow" leave tv_sex as it was.
		if (userInfo != null) {
			// This also resets imagePath to the stored avatar, including when initData runs again
			// from onActivityResult.
			imagePath = userInfo.getAvatar();
			tv_realName.setText(userInfo.getTrue_name());
			if (userInfo.getGender().equals("male"))
				tv_sex.setText("男");
			if (userInfo.getGender().equals("female"))
				tv_sex.setText("女");
			if (userInfo.getGender().equals("unknow"))
				tv_sex.setText("未知");
			tv_identityCard.setText(userInfo.getId_num());
			tv_age.setText(userInfo.getAge());
			tv_carType.setText(userInfo.getCar_type().getData_value());
			tv_busNum.setText(userInfo.getCar_num());
			tv_driveLicense.setText(userInfo.getDriver_num());
			tv_standbyPhoneNum.setText(userInfo.getAlternate_phone());
			tv_driverResume.setText(userInfo.getCurriculum_vitae());
			tv_address.setText(userInfo.getAddress());
		}
	}

	/**
	 * 加载图片
	 */
	private void initPicture() {
		imageLoader = ImageLoader.getInstance();
		if (userInfo != null) {
			imagePath = userInfo.getAvatar();
			if (!TextUtils.isEmpty(imagePath)) {
				if (imagePath.startsWith("http"))
					imageLoader.displayImage(imagePath, iv_portrait,
							Options.getPortraitOptions());
				else
					imageLoader.displayImage("file://" + imagePath, iv_portrait,
							Options.getPortraitOptions());
			} else {
				imageLoader.displayImage(null, iv_portrait,
						Options.getPortraitOptions());
			}
		}
	}

	/**
	 * 初始化必填项前是否显示红星
	 */
	private void initRedStarVisible() {
		// Each of the five required fields gets the red star as its right compound drawable when
		// the userInfo value is empty; passing all nulls otherwise clears a star left by an
		// earlier call.
		if (userInfo != null) {
			if (TextUtils.isEmpty(userInfo.getTrue_name()))
				tv_realNameMark.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(R.drawable.redstar),
						null);
			else
				tv_realNameMark.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);

			if (TextUtils.isEmpty(userInfo.getId_num()))
				tv_identityCardMark.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						getResources().getDrawable(R.drawable.redstar), null);
			else
				tv_identityCardMark.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);

			if (TextUtils.isEmpty(userInfo.getCar_type().getData_value()))
				tv_carTypeMark.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(R.drawable.redstar),
						null);
			else
				tv_carTypeMark.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);

			if (TextUtils.isEmpty(userInfo.getCar_num()))
				tv_busNumMark.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(R.drawable.redstar),
						null);
			else
				tv_busNumMark.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);

			if (TextUtils.isEmpty(userInfo.getDriver_num()))
				tv_driveLicenseMark.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						getResources().getDrawable(R.drawable.redstar), null);
			else
				tv_driveLicenseMark.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// Text edits open Activity_ChangeSimplyInfo with a "type" extra (1 from the name row, 2
		// identity card, 5 backup phone, 6 resume) and request code 0, so their results only reach
		// the result code 5 check in onActivityResult.
		switch (v.getId()) {
		case R.id.rl_address:// 地址条目
			Intent addressIntent = new Intent(Activity_PersonalInfo.this,
					Activity_Address.class);
			startActivityForResult(addressIntent, 0);
			break;
		case R.id.rl_portrait:// 头像条目
			PortraitDialog portraitDialog = new PortraitDialog(this,
					R.style.diabottompop);
			portraitDialog.show();
			break;
		case R.id.rl_realname:// 姓名条目
			Intent intent = new Intent(Activity_PersonalInfo.this,
					Activity_ChangeSimplyInfo.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_sex:// 性别条目
			// Pre-checks the row matching the current label. Example: label "女" gives
			// selectPosition 1, so the second row shows the checkmark; "未知" leaves the previous
			// value, which is -1 on first open.
			if (tv_sex.getText().equals("男"))
				selectPosition = 0;
			if (tv_sex.getText().equals("女"))
				selectPosition = 1;
			// setData must run before show, because the dialog's onCreate runs on the first show
			// and binds this adapter to its list.
			MyBaseAdapter adapter = new MyBaseAdapter(Activity_PersonalInfo.this, data);
			SexDialog sexDialog = new SexDialog(Activity_PersonalInfo.this,
					R.style.add_dialog);
			sexDialog.setData(adapter, new SetCarText() {
				@Override
				public void setText(String text) {
					tv_sex.setText(text);
				}
			});
			sexDialog.setCancelable(true);
			sexDialog.show();
			break;
		case R.id.rl_identitycard:// 身份证条目
			Intent intent2 = new Intent(Activity_PersonalInfo.this,
					Activity_ChangeSimplyInfo.class);
			intent2.putExtra("type", 2);
			startActivityForResult(intent2, 0);
			break;
		case R.id.rl_standbyphonenum:// 备用电话条目
			Intent intent5 = new Intent(Activity_PersonalInfo.this,
					Activity_ChangeSimplyInfo.class);
			intent5.putExtra("type", 5);
			startActivityForResult(intent5, 0);
			break;
		case R.id.rl_driverresume:// 简历条目
			Intent intent6 = new Intent(Activity_PersonalInfo.this,
					Activity_ChangeSimplyInfo.class);
			intent6.putExtra("type", 6);
			startActivityForResult(intent6, 0);
			break;
		case R.id.tv_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 呼出摄像机/相册
	 */
	class PortraitDialog extends Dialog {
		/**
		 * Bottom dialog offering camera, album or cancel; each choice dismisses it first, and
		 * camera and album start activities on the outer activity so their results reach its
		 * onActivityResult.
		 */
		private TextView tv_camera;// 启动摄像机
		private TextView tv_album;// 启动相册
		private TextView tv_cancel;// 取消

		public PortraitDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_portrait);
			initView();
			initListener();
		}

		private void initView() {
			tv_camera = (TextView) findViewById(R.id.tv_camera);
			tv_album = (TextView) findViewById(R.id.tv_album);
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		}

		private void initListener() {
			tv_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Builds a time-based name under the app image directory, creates parent
					// folders and an empty file, and passes its URI as EXTRA_OUTPUT so the camera
					// writes the full photo there. An IOException is only printed and the camera
					// still starts.
					cameraPath = AppUtil.getImageSDpath() + "/"
							+ AppUtil.createName(System.currentTimeMillis())
							+ ".jpg";
					File fPhoto = new File(cameraPath);
					try {
						fPhoto.getParentFile().mkdirs();
						fPhoto.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// 通过系统相机拍照
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("camerasensortype", 2);
					intent.putExtra("autofocus", true); // 自动对焦
					intent.putExtra("fullScreen", false); // 非全屏
					intent.putExtra("showActionIcons", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fPhoto));
					startActivityForResult(intent, PHOTO_CAMERA);

				}
			});
			tv_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");// 相片类型
					startActivityForResult(intent, PHOTO_ALBUM);
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PortraitDialog.this.dismiss();
				}
			});
		}
	}

	/**
	 * 性别Dialog
	 * 
	 */
	class SexDialog extends Dialog {

		/**
		 * Both are supplied by setData and must be set before onCreate; the callback writes the
		 * chosen text into tv_sex.
		 */
		private MyBaseAdapter adapter;
		private SetCarText setCartText;

		public SexDialog(Context context, int theme) {
			super(context, theme);
			// Points the activity's mContext field at the given context.
			Activity_PersonalInfo.this.mContext = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Reuses the car type dialog layout and list id to show the gender list.
			setContentView(R.layout.dialog_cartype);
			initView();
			initData();
		}

		/**
		 * 初始化View
		 */
		private void initView() {
			lv_carType = (ListView) findViewById(R.id.lv_cartype);
			lv_carType
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Order matters: the checkmark moves, then the callback writes the
							// chosen text into tv_sex, and the gender code is derived from that
							// label, "男" giving "male" and anything else "female". The request
							// starts only when that code differs from the stored gender, e.g.
							// stored "female" and tapping "男" posts "male"; tapping the current
							// choice just closes the dialog.
							selectPosition = position;
							adapter.notifyDataSetChanged();
							setCartText
									.setText((String) parent.getAdapter().getItem(position));
							String gender = "";//更改用户性别

								if (tv_sex.getText().toString().trim().equals("男"))
									gender = "male";
								else
									gender = "female";
								if (!gender.equals(userInfo.getGender())) {
									if (AppUtil
											.isNetworkAvaiable(Activity_PersonalInfo.this))
										new ChangeSexAsync().execute(gender);
									else
										Toast.makeText(
												Activity_PersonalInfo.this,
												"网络不可用，请检查网络!",
												Toast.LENGTH_SHORT).show();
						
							}
							dismiss();
						}
					});

		}

		/**
		 * 初始化数据
		 */
		private void initData() {
			lv_carType.setAdapter(adapter);
		}

		/**
		 * 设置Dialog上ListView的配置
		 * 
		 * @param adapter
		 * @param setCartText
		 */
		public void setData(MyBaseAdapter adapter, SetCarText setCartText) {
			this.adapter = adapter;
			this.setCartText = setCartText;
		}

	}

	/**
	 * 设置Dialog上ListView的适配器
	 * 
	 */
	class MyBaseAdapter extends BaseAdapter {

		/**
		 * Renders each string with a centered name and a checkmark shown only for the row equal to
		 * the outer selectPosition; notifyDataSetChanged redraws after that value changes.
		 */
		private Context mContext;

		private String[] data;

		public MyBaseAdapter(Context mContext, String[] data) {
			this.mContext = mContext;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates only when no recycled view is given, caching the two children in a
			// ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_cartype_lvitem, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_carTypaName = (TextView) convertView.findViewById(R.id.tv_cartypename);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_choose);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 设置居中显示
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Layout params are rebuilt on every bind so the name stays centered in its row.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.tv_carTypaName.setLayoutParams(lp);

			viewHolder.tv_carTypaName.setText(data[position]);
			// INVISIBLE rather than GONE keeps the checkmark's space, so checked and unchecked
			// rows share one layout.
			if (position == selectPosition)
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			else
				viewHolder.iv_select.setVisibility(View.INVISIBLE);
			return convertView;
		}

	}

	/**
	 * ListView中item的缓存控件
	 * 
	 */
	class ViewHolder {
		TextView tv_carTypaName;
		ImageView iv_select;
	}

	/**
	 * 设置Dialog上ListView的接口
	 * 
	 */
	interface SetCarText {
		/**
		 * Callback the dialog uses to hand back the chosen item text; here it sets tv_sex.
		 */
		void setText(String text);
	}

	/**
	 * 修改用户性别
	 * 
	 */
	class ChangeSexAsync extends AsyncTask<String, Void, Map<String, Object>> {

		/**
		 * Progress overlay shown while the request runs, dismissed first in onPostExecute.
		 */
		ProgressHUD progressHud;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(Activity_PersonalInfo.this,
					"修改中...", false, true, null);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Posts params[0], "male" or "female", for the user id read from sps; the result map
			// is read for an ErrorBean under "error".
			return UserRequestUtils.changeUserInfoPost(
					sps.getValue("userid", String.class),
					2, params[0], null, -1);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (progressHud != null && progressHud.isShowing())
				progressHud.dismiss();
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");
				// Error code 0 means success: the gender is read back from the label the dialog
				// already set, stored in userInfo, saved to sps under "userinfo" and announced
				// with the "user_auth_action" broadcast.
				if (error.getErrorCode() == 0){
					
					if (tv_sex.getText().toString().trim().equals("男"))
						userInfo.setGender("male");
					else
						userInfo.setGender("female");

					sps.setObject("userinfo", userInfo);
					// 发送用户信息变更广播
                    sendBroadcast(new Intent("user_auth_action"));

					Toast.makeText(Activity_PersonalInfo.this, "修改成功!",
							Toast.LENGTH_SHORT).show();
				}
				else{
					// On a server error or a null result the label is reset from the unchanged
					// userInfo gender, so it stops showing the rejected choice.
					if (userInfo.getGender().equals("male"))
						tv_sex.setText("男");
					if (userInfo.getGender().equals("female"))
						tv_sex.setText("女");
					if (userInfo.getGender().equals("unknow"))
						tv_sex.setText("未知");
					Toast.makeText(Activity_PersonalInfo.this,
							error.getErrorMessge(), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (userInfo.getGender().equals("male"))
					tv_sex.setText("男");
				if (userInfo.getGender().equals("female"))
					tv_sex.setText("女");
				if (userInfo.getGender().equals("unknow"))
					tv_sex.setText("未知");
				Toast.makeText(Activity_PersonalInfo.this, "修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 上传图片
	 * 
	 */
	class UploadImageAsync extends AsyncTask<Object, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			// Sends the cropped file as the "avatar" file part, with uid, phone_num and email from
			// userInfo as extra fields.
			String path = (String) params[0];
			Log.i("", "zzzzzz---path====" + path);
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", userInfo.getUid());
			map.put("phone_num", userInfo.getAccount());
			map.put("email", userInfo.getEmail());
			ConnUploadImage upload = new ConnUploadImage();
			return upload.toUploadFile(null, new File(path), "avatar",
					"https://service.example/api/user/update", map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				ErrorBean error = (ErrorBean) result.get("error");
				if (error != null) {
					// On error code 0 the value returned under "avatar" replaces the stored
					// avatar, which is saved and broadcast; the local preview stays on screen.
					if (error.getErrorCode() == 0) {// 上传成功
						Toast.makeText(Activity_PersonalInfo.this,
								error.getErrorMessge(), Toast.LENGTH_SHORT)
								.show();
						userInfo.setAvatar((String) result.get("avatar"));
						sps.setObject("userinfo", userInfo);
						// 发送用户信息变更广播
						sendBroadcast(new Intent("user_auth_action"));
					} else {//上传失败
						Toast.makeText(Activity_PersonalInfo.this,
								error.getErrorMessge(), Toast.LENGTH_SHORT)
								.show();
						// initPicture reloads the stored avatar over the local preview and resets
						// imagePath.
						initPicture();
					}
				} else {
					Toast.makeText(Activity_PersonalInfo.this, "上传失败!",
							Toast.LENGTH_SHORT).show();
					initPicture();
				}
			} else {
				Toast.makeText(Activity_PersonalInfo.this, "上传失败!",
						Toast.LENGTH_SHORT).show();
				initPicture();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera photo is cropped as jpg, and the crop output path is kept in imagePath for
		// the PHOTO_CUT result.
		if (requestCode == PHOTO_CAMERA && resultCode == RESULT_OK) {

			// 去裁剪
			imagePath = startPhotoZoom(Uri.fromFile(new File(cameraPath)), "jpg");
		}
		if (requestCode == PHOTO_ALBUM && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// Content URIs are resolved through the media store, where the first row's DATA
				// column gives the file path and MIME_TYPE picks the extension; file URIs use
				// their path and the intent's type.
				if(uri.toString().startsWith("content")){
					// 获取Image的绝对位置
					String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
					CursorLoader loader = new CursorLoader(
							getApplicationContext(), uri, proj, null, null, null);
					Cursor cursor = loader.loadInBackground();
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							// A fresh cursor sits before the first row, so moveToNext lands on row
							// one, which the count check guarantees exists.
							cursor.moveToNext();
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 图片的绝对路径
							albumPath = cursor.getString(column_index);
							String imageFileType = cursor
									.getString(cursor
											.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
							String imageType = getImageType(imageFileType);
							if (imageType != null) {
								// 去裁剪
								imagePath = startPhotoZoom(Uri.fromFile(new File(albumPath)), imageType);
							} else {
								Toast.makeText(Activity_PersonalInfo.this,
										"不支持该图片格式!", Toast.LENGTH_SHORT).show();

							}
						}
						cursor.close();
					} else {
						Toast.makeText(Activity_PersonalInfo.this, "未获取到图片!",
								Toast.LENGTH_SHORT).show();
					}
				}else if(uri.toString().startsWith("file")){
					// 取得解码后的文件路径
					albumPath = uri.getPath();
					String imageType = getImageType(data.getType());
					if (imageType != null) {
						// 去裁剪
						imagePath = startPhotoZoom(Uri.fromFile(new File(albumPath)), imageType);
					} else {
						Toast.makeText(Activity_PersonalInfo.this,
								"不支持该图片格式!", Toast.LENGTH_SHORT).show();

					}
				}
				else {
					Toast.makeText(Activity_PersonalInfo.this, "未获取到图片!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The crop writes to the path given to startPhotoZoom; the image is shown and uploaded
		// only if that file exists. Without network, initPicture puts the stored avatar back.
		if (requestCode == PHOTO_CUT && resultCode == RESULT_OK) {
			if (new File(imagePath).exists()) {
				// 显示图片
				imageLoader.displayImage("file://" + imagePath, iv_portrait,
						Options.getPortraitOptions());
				// 上传图片
				if (AppUtil.isNetworkAvaiable(Activity_PersonalInfo.this))
					new UploadImageAsync().execute(imagePath);
				else {
					Toast.makeText(Activity_PersonalInfo.this, "网络不可用，请检查网络!",
							Toast.LENGTH_SHORT).show();
					initPicture();
				}
			} else {
				Toast.makeText(Activity_PersonalInfo.this, "照片不存在请重新拍摄!",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Result code 5 is checked for every request code; it re-runs initData, which refills the
		// rows from userInfo and resets imagePath.
		if (resultCode == 5) {
			initData();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private String startPhotoZoom(Uri uri, String fileType) {
		// Asks a crop activity for a 3:4 region scaled to 600 by 800 pixels, a matching ratio
		// since 600/800 = 3/4. return-data false plus EXTRA_OUTPUT makes the crop write a file
		// instead of putting a bitmap in the result. The path is returned before the crop finishes
		// so the caller can store it in imagePath.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 剪裁
		intent.putExtra("crop", "true");
		// 指定裁剪比例 3:4
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		// 指定输出大小
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 800);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		// Time-based name under Constants.IMAGECACHE with the given extension, e.g. "png" gives
		// ".png"; only the parent folders are created, not the file.
		String filepath = Constants.IMAGECACHE + File.separator + AppUtil.createName(System.currentTimeMillis()) + "." + fileType;
		File file = new File(filepath);
		file.getParentFile().mkdirs();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
		startActivityForResult(intent, PHOTO_CUT);
		return filepath;
	}

	/**
	 * 根据文件的类型返回相应的文件后缀名
	 * 
	 * @param type
	 * @return
	 */
	private String getImageType(String type) {
		// Maps a MIME type to the crop output extension: image/jpg to jpg, image/jpeg to jpeg,
		// image/x-ms-bmp to jpg, image/png to png. Null or any other type returns null, which
		// callers report as an unsupported format.
		if (type == null)
			return null;
		if (type.equals("image/jpg"))
			return "jpg";
		else if (type.equals("image/jpeg"))
			return "jpeg";
		else if (type.equals("image/x-ms-bmp"))
			return "jpg";
		else if (type.equals("image/png"))
			return "png";
		else
			return null;
	}

}
