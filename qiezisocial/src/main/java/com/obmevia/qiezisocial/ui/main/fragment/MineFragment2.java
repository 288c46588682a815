/*
 * Shows the signed-in user's profile (level, avatar, nickname, age, city, career, goal, label,
 * self-introduction and a two-photo album preview) from application.infoBean, and refreshes it in
 * setInfo on every onResume. Under the profile, a ViewPager with two tabs hosts QsFragment and a
 * DtFragment for the user's uid. New album photos come from the TakePhotoDialog: after a
 * permission check, either the Matisse picker or the camera runs, and onActivityResult compresses
 * or downscales the images into addPic. upPic then uploads them through MineModel. On an "ok"
 * reply, both upPic and modifyInfo replace application.infoBean and write fields into the
 * "userEntry" shared preferences, so later setInfo calls show the server's data.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.event.SelectPageEvent;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.dialog.TakePhotoDialog;
import com.obmevia.qiezisocial.ui.setting.SettingActivity;
import com.obmevia.qiezisocial.ui.space.LevelActivity;
import com.obmevia.qiezisocial.ui.space.PrePicActivity;
import com.obmevia.qiezisocial.ui.space.QsFragment;
import com.obmevia.qiezisocial.ui.space.SelectActivity;
import com.obmevia.qiezisocial.ui.space.SetInfoActivity;
import com.obmevia.qiezisocial.ui.space.SetNickActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.IndicatorLineUtil;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.image.RoundRectImageView;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MineFragment2 extends BaseFragment {
	/**
	 * Request codes tell the result flows apart; onActivityResult handles only REQUEST_ADD_PIC and
	 * REQUEST_TAKE_PHOTO, so REQUEST_PREV results from PrePicActivity get no handling here.
	 */
	private static final int REQUEST_TAKE_PHOTO = 102;
	private static final int REQUEST_ADD_PIC = 103;
	private static final int REQUEST_PREV = 104;
	/**
	 * The views below are injected by ButterKnife by id and stay null until binding has taken
	 * place.
	 */
	@BindView(R.id.sp_lv)
	QzTextView spLv;                //等级

	@BindView(R.id.sp_head)
	CircleImageView spHead;         //头像

	@BindView(R.id.sp_nick)
	QzTextView spNick;              //名字

	@BindView(R.id.sp_id)
	QzTextView spId;                //身份标签

	@BindView(R.id.sp_sex)
	ImageView spSex;                //性别

	@BindView(R.id.sp_age)
	QzTextView spAge;               //年龄

	@BindView(R.id.sp_city)
	QzTextView spCity;              //城市

	@BindView(R.id.sp_career)
	QzTextView spCareer;            //职业

	@BindView(R.id.sp_album1)
	RoundRectImageView spAlbum1;    //照片上面的一张照片

	@BindView(R.id.sp_album2)
	RoundRectImageView spAlbum2;    //照片中间的一张照片

	@BindView(R.id.sp_album_takephoto)
	ImageView spAlbumTakephoto;     //增加照片的按钮

	@BindView(R.id.sp_album_hint)
	QzTextView spAlbumHint;         //剩余照片数量

	@BindView(R.id.sp_album_weight)
	View spAlbumWeight;             //背部的权重布局

	@BindView(R.id.sp_goal_gp)
	LinearLayout spGoalGp;
	@BindView(R.id.sp_goal)
	QzTextView spGoal;          //我的目标

	@BindView(R.id.sp_label_gp)
	RelativeLayout spLabelGp;
	@BindView(R.id.sp_label)
	QzTextView spLabel;         //标签

	@BindView(R.id.sp_sign_gp)
	RelativeLayout spSignGp;
	@BindView(R.id.sp_sign)
	QzTextView spSign;          //自我介绍

	@BindView(R.id.sp_album_label)
	QzTextView spAlbumLabel;    //相册标签

	@BindView(R.id.mine_tab)
	TabLayout mineTab;
	@BindView(R.id.mine_vp)
	ViewPager mineVp;

	@BindView(R.id.root_view)
	CoordinatorLayout rootView;


	@BindView(R.id.mine_space_top)
	LinearLayout mineSpaceTop;

	@BindView(R.id.mine_root)
	FrameLayout mineRoot;

	/**
	 * Holds the instance most recently returned by getInstance.
	 */
	private static MineFragment2 fragment;
	private TakePhotoDialog takePhotoDialog;

	Unbinder unbinder;

	/**
	 * Local image paths waiting for upload, filled by onActivityResult and handed to upPic. The
	 * list is cleared only after an "ok" reply, so files from an upload that did not succeed stay
	 * queued and go out again with the next batch.
	 */
	private List<String> addPic = new ArrayList<>();
	/**
	 * Set just before the camera starts, and read in onActivityResult to find the file the camera
	 * wrote.
	 */
	private String takeImageFile;    //拍照保存路径

	/**
	 * Maps a level string such as "7" to the name shown after "Lv 7" in setInfo; every value
	 * starts with a space so the two parts read apart.
	 */
	private Map<String, String> levelName; //等级名称

	/**
	 * Restored from shared preferences in initData and passed to SelectActivity; it stays null
	 * when no labelList was stored.
	 */
	private ArrayList<String> label;             //标签

	/**
	 * Each call creates a new instance and overwrites the static reference.
	 */
	public static MineFragment2 getInstance() {
		fragment = new MineFragment2();
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine2;
	}


	@Override
	protected void initView() {
		// The dialog reports clicks on these two ids, and initEvent branches on them.
		takePhotoDialog = new TakePhotoDialog(context, new int[]{
				R.id.dlg_album, R.id.dlg_takePhoto
		});
		//等级数组
		initLevelName();
		// Created here because setInfo and onViewClicked both read and rebuild this list.
		photos = new ArrayList<>();
		TabPageAdapter adapter = new TabPageAdapter(getChildFragmentManager());
		mineVp.setAdapter(adapter);
		// The false argument means tabs are not rebuilt when the adapter's data changes; titles
		// come once from TabPageAdapter.getPageTitle.
		mineTab.setupWithViewPager(mineVp, false);
		// Recolors the tab's custom text view: theme color when selected, gray when not. The
		// custom view is created on demand in case initTab has not installed one yet.
		mineTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getCustomView() == null) {
					tab.setCustomView(R.layout.custom_tab_layout_text);
				}
				TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
				textView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getCustomView() == null) {
					tab.setCustomView(R.layout.custom_tab_layout_text);
				}
				TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
				textView.setTextColor(ContextCompat.getColor(context, R.color.tv_gray3));
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// Posted so the indicator spacing is applied after the current setup pass, once the tabs
		// exist in the view tree.
		mineTab.post(new Runnable() {
			@Override
			public void run() {
				//设置Tablayout的indicator的左右间距
				IndicatorLineUtil.setIndicator(mineTab, 10, 10);
			}
		});
		// Must run after setupWithViewPager, because getTabAt only returns tabs once the adapter
		// has created them.
		initTab();
	}


	/**
	 * Levels 1–3 share one name and 4–5 share another; from 6 to 15 each level has its own name.
	 */
	private void initLevelName() {
		levelName = new HashMap<>();
		levelName.put("1", " 花种");
		levelName.put("2", " 花种");
		levelName.put("3", " 花种");
		levelName.put("4", " 发芽的青春");
		levelName.put("5", " 发芽的青春");
		levelName.put("6", " 含苞");
		levelName.put("7", " 肆意待放");
		levelName.put("8", " 舞动花瓣");
		levelName.put("9", " 燃烧中的花朵");
		levelName.put("10", " 万花丛中");
		levelName.put("11", " 霸王花");
		levelName.put("12", " 青春的蒲公英");
		levelName.put("13", " 花花世界");
		levelName.put("14", " 花蕾之梦");
		levelName.put("15", " 花魁");
	}

	private void initTab() {
		// The loop count of 2 matches the two pages of TabPageAdapter. Only tab 0 gets the theme
		// color, since it starts as the selected tab; tab 1 keeps the layout's default color until
		// the listener first recolors it.
		for (int i = 0; i < 2; i++) {
			TabLayout.Tab tabAt = mineTab.getTabAt(i);
			tabAt.setCustomView(R.layout.custom_tab_layout_text);
			TextView textView = tabAt.getCustomView().findViewById(android.R.id.text1);
			textView.setTextSize(17);
			if (i == 0) {
				textView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void initEvent() {
		// Both items first ask for storage and camera permissions. RxPermissions.request emits a
		// single true only when every requested permission is granted.
		takePhotoDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
			@Override
			public void OnItemClick(BaseDialog dialog, View v) {
				if (v.getId() == R.id.dlg_album) {
					//相册
					new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
							.subscribe(new Action1<Boolean>() {
								@Override
								public void call(Boolean granted) {
									// If permission is refused here, no toast appears and the
									// dialog stays open, unlike the camera branch.
									if (granted) {
										// Uses this instance, so the picker result is delivered
										// to this instance's onActivityResult.
										Matisse
												.from(MineFragment2.this)
												.choose(MimeType.ofImage())
												.showSingleMediaType(true)
												.captureStrategy(new CaptureStrategy(true, "com.obmevia.qiezisocial.fileprovider"))
												.maxSelectable(8)   // 最大选择数量为8
												.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
												.thumbnailScale(0.85f)
												.theme(R.style.Matisse_Dracula)
												.imageEngine(new GlideEngine())   // 图片加载引擎
												.forResult(REQUEST_ADD_PIC);
										takePhotoDialog.dismiss();
									}
								}
							});
				} else if (v.getId() == R.id.dlg_takePhoto) {
					//拍照
					new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
							.subscribe(new Action1<Boolean>() {
								@Override
								public void call(Boolean granted) {
									if (granted) {
										// The file name is the current time in milliseconds plus
										// ".jpg", so each capture gets a new path.
										takeImageFile = FileUtils.getChatFilePath(context) + System.currentTimeMillis() + ".jpg";
										Uri uri = null;
										// Up to API 23 a plain file Uri is handed to the camera.
										// Newer versions get a content Uri from the FileProvider
										// authority, because API 24 and later reject file Uris
										// passed to other apps in an Intent.
										if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
											uri = Uri.fromFile(new File(takeImageFile));
										} else {
											uri = FileProvider.getUriForFile(activity, "com.obmevia.qiezisocial.fileprovider", new File(takeImageFile));
										}
										Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// When no app can handle image capture, nothing is
										// launched, but the dialog is still dismissed.
										if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
											takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
											startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
										}
										takePhotoDialog.dismiss();
									} else {
										TipsUtil.showToast(context, "您没有授权该权限，请在设置中打开授权");
									}
								}
							});
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The stored value is a JSON array of strings, e.g. ["a","b"], which Gson turns into a
		// two-element list. When it is missing or empty, label keeps its current value.
		String labelList = context.getSharedPreferences("userEntry", Context.MODE_PRIVATE).getString("labelList", "");
		if (!TextUtils.isEmpty(labelList)) {
			label = new Gson().fromJson(labelList, new TypeToken<List<String>>() {
			}.getType());
		}
	}


	@OnClick({R.id.sp_setting, R.id.sp_setinfo, R.id.sp_return,
			R.id.sp_album1, R.id.sp_album2, R.id.sp_album_takephoto,
			R.id.sp_lv, R.id.sp_goal_gp, R.id.sp_sign_gp, R.id.sp_label_gp
	})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			//等级说明
			case R.id.sp_lv:
				startActivity(new Intent(activity, LevelActivity.class));
				break;
			//我的目标设置
			case R.id.sp_goal_gp:
				dialogList();
				break;
			//标签设置
			case R.id.sp_label_gp:
				startActivity(new Intent(context, SelectActivity.class).putExtra("label", label));
				break;
			//自我介绍设置
			case R.id.sp_sign_gp:
				startActivity(new Intent(context, SetNickActivity.class).putExtra("from", "sign"));
				break;
			//上面的那张照片
			case R.id.sp_album1:
				// photos is in reverse server order, so index 0 is the newest picture; the preview
				// opens only if at least one picture exists.
				if (photos.size() > 0) {
					startActivityForResult(new Intent(context, PrePicActivity.class)
							.putStringArrayListExtra("imgs", photos)
							.putExtra("current", 0), REQUEST_PREV);
					// Called right after starting the activity, so the custom open animation
					// replaces the default transition.
					activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
				}
				break;
			//中间的那张照片
			case R.id.sp_album2:
				// Needs at least two photos, because this view shows photos.get(1).
				if (photos.size() > 1) {
					startActivityForResult(new Intent(context, PrePicActivity.class)
							.putStringArrayListExtra("imgs", photos)
							.putExtra("current", 1), REQUEST_PREV);
					activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
				}
				break;
			//增加照片的按钮
			case R.id.sp_album_takephoto:
				takePhotoDialog.show();
				break;
			//返回
			case R.id.sp_return:
				// Goes back by posting a SelectPageEvent with argument 1 on the default EventBus;
				// nothing is finished here.
				EventBus.getDefault().post(new SelectPageEvent(1));
				break;
			//设置
			case R.id.sp_setting:
				Intent setting = new Intent(context, SettingActivity.class);
				startActivity(setting);
				break;
			//编辑资料
			case R.id.sp_setinfo:
				Intent set = new Intent(context, SetInfoActivity.class);
				startActivity(set);
				break;
			default:
				break;
		}
	}

	/**
	 * The chosen goal is shown at once and then sent as the "object" field. If the request fails,
	 * the label keeps the new text until setInfo runs again.
	 */
	private void dialogList() {
		final String items[] = {"寂寞/聊天", "约会/恋爱", "朋友/同伴"};
		AlertDialog.Builder listDialog =
				new AlertDialog.Builder(context, 0);
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				spGoal.setText(items[which]);
				modifyInfo("object", items[which]);
			}
		});
		listDialog.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes to application.infoBean made while the fragment was
		// hidden show up on return.
		setInfo();
	}

	//获取个人信息并给界面赋值
	private void setInfo() {
		// When infoBean is null, no view is touched and earlier content stays on screen.
		if (application.infoBean != null) {
			face = application.infoBean.face;
			String sex = application.infoBean.sex;
			String weight = application.infoBean.weight;
			String height = application.infoBean.height;
			String birth = application.infoBean.birth;
			String careers = application.infoBean.careers;
			String nick = application.infoBean.nick;
			String card = application.infoBean.card;
			String city = application.infoBean.city;
			List<String> pic = application.infoBean.pic;
			String spaceback = application.infoBean.spaceback;
			String stat = application.infoBean.stat;
			sign = application.infoBean.sign;
			String label = application.infoBean.label;
			String object = application.infoBean.object;
			String level = application.infoBean.level;

			if (!TextUtils.isEmpty(birth)) {
				// The age is DateUtils.dateDiff from the birth date to today, both in yyyy-MM-dd
				// form, followed by the years suffix.
				spAge.setText(DateUtils.dateDiff(birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd") + "岁");
				spAge.setVisibility(View.VISIBLE);
			} else {
				spAge.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(careers)) {
				spCareer.setText(careers);
				spCareer.setVisibility(View.VISIBLE);
			} else {
				spCareer.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(card)) {
				spId.setText(card);
				spId.setVisibility(View.VISIBLE);
			} else {
				spId.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(city)) {
				spCity.setText(city);
				spCity.setVisibility(View.VISIBLE);
			} else {
				spCity.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(level)) {
				// For example, level "4" is shown as "Lv 4 发芽的青春". When level is empty, the
				// previous text is kept.
				spLv.setText("Lv " + level + levelName.get(level));
			}


			if (!TextUtils.isEmpty(face)) {
				Glide.with(context)
						.load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + face)
						.into(spHead);
			}
			if (!TextUtils.isEmpty(nick)) {
				spNick.setText(nick);
			}
			// Only the exact value "男" picks the boy icon; any other value, including null, shows
			// the girl icon.
			if (TextUtils.equals(sex, "男")) {
				spSex.setImageResource(R.mipmap.sex_boy_big);
			} else {
				spSex.setImageResource(R.mipmap.sex_girl_big);
			}
			// Empty and "0" both count as unset, so the goal falls back to the first option
			// offered by dialogList.
			if (!TextUtils.isEmpty(object) && !TextUtils.equals(object, "0")) {
				spGoal.setText(object);
			} else {
				spGoal.setText("寂寞/聊天");
			}
			// There is no else branch here, so an unset label leaves whatever text the view
			// already had.
			if (!TextUtils.isEmpty(label) && !TextUtils.equals(label, "0")) {
				spLabel.setText(label);
			}
			if (!TextUtils.isEmpty(sign)) {
				spSign.setText(sign);
			} else {
				spSign.setText(null);
			}

			// Everything in the album is hidden first, so a shorter list cannot leave old images
			// or an old count visible.
			spAlbum1.setVisibility(View.GONE);
			spAlbum2.setVisibility(View.GONE);
			spAlbumHint.setVisibility(View.GONE);
			spAlbumWeight.setVisibility(View.GONE);
			if (pic != null && pic.size() > 0) {
				photos.clear();
				// Walks pic from the end, so photos is reversed. For pic [a,b,c,d], photos becomes
				// [d,c,b,a], spAlbum1 shows d, spAlbum2 shows c, and the hint reads "+2".
				for (int i = pic.size() - 1; i >= 0; i--) {
					String temp = pic.get(i);
					photos.add("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + temp);
					if (i == pic.size() - 1) {
						spAlbum1.setVisibility(View.VISIBLE);
						Glide.with(context)
								.load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + temp)
								.into(spAlbum1);
					} else if (i == pic.size() - 2) {
						spAlbum2.setVisibility(View.VISIBLE);
						Glide.with(context)
								.load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + temp)
								.into(spAlbum2);
					}
				}
				// The hint counts the pictures beyond the two previews; the weight view appears
				// together with it.
				if (pic.size() > 2) {
					spAlbumHint.setText("+" + (pic.size() - 2));
					spAlbumHint.setVisibility(View.VISIBLE);
					spAlbumWeight.setVisibility(View.VISIBLE);
				}
			} else {
				photos.clear();
			}
		}
	}

	private String face;
	private String sign;
	final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
	private ArrayList<String> photos;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or captures are ignored, and takeImageFile keeps its last value.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_ADD_PIC) {
				//多张图片
				final List<String> list = Matisse.obtainPathResult(data);
				if (list != null && list.size() > 0) {
					// Luban compresses each picked file into the temp directory and calls back
					// once per file. Files under 100 KB are skipped and come back as the original
					// path.
					Luban.with(context)
							.load(list)
							.ignoreBy(100)
							.setTargetDir(FileUtils.getTempFilePath(context))
							.setCompressListener(new OnCompressListener() {
								// Counts finished files, whether they succeeded or failed. upPic
								// is called when the count reaches the number of picked files
								// and at least one file succeeded.
								int i = 0;

								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(File file) {
									// 压缩成功后调用，返回压缩后的图片文件
									addPic.add(file.getAbsolutePath());
									i++;
									// Example with three picked files where the second fails: the
									// counter reaches 3 on the last callback, and upPic gets the
									// two successful paths.
									if (i == list.size()) {
										upPic(addPic);
									}
								}

								@Override
								public void onError(Throwable e) {
									// 当压缩过程出现问题时调用
									i++;
									if (i == list.size() && !addPic.isEmpty()) {
										upPic(addPic);
									}
								}
							}).launch();
				}
			} else if (requestCode == REQUEST_TAKE_PHOTO) {
				//拍照成功
				if (!TextUtils.isEmpty(takeImageFile)) {
					// The captured image is not uploaded directly; a copy is written under the
					// store path, downscaled when it is large.
					String temp = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg";
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decoding with inJustDecodeBounds fills only outWidth and outHeight, without
					// loading pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(takeImageFile, options);
					// Scaling happens only when the height is over 1920 and the width over 1080.
					// The smaller factor keeps the aspect ratio within 1080x1920. For example,
					// 3024x4032 gives scaleX 0.357 and scaleY 0.476, so scale 0.357 yields about
					// 1080x1440.
					if (options.outHeight > 1920 && options.outWidth > 1080) {
						float scaleX = 1080.0f / options.outWidth;
						float scaleY = 1920.0f / options.outHeight;
						float scale = scaleX < scaleY ? scaleX : scaleY;
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale); //长和宽放大缩小的比例
						Bitmap source = BitmapFactory.decodeFile(takeImageFile);
						Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, options.outWidth, options.outHeight, matrix, false);
						// createBitmap may return the source itself, and recycling it then would
						// destroy the bitmap about to be saved.
						if (resizeBmp != source)
							source.recycle();
						BitmapUtils.saveSmallBitmap2SDCard(resizeBmp, temp);
						resizeBmp.recycle();
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(takeImageFile);
						BitmapUtils.saveSmallBitmap2SDCard(bitmap, temp);
					}
					//保存图片的路径
					addPic.add(temp);
					upPic(addPic);
				}
			}
		}
	}

	private void upPic(final List<String> list) {
		// On success the server's userinfor becomes the app-wide infoBean, and a subset of its
		// fields is saved to "userEntry"; pic is stored as a JSON string.
		MineModel.addPic(activity, list, new JsonCallback<BaseEntry<UserEntry>>() {
			@Override
			public void onSuccess(Response<BaseEntry<UserEntry>> response) {
				if (response.isSuccessful()) {
					BaseEntry<UserEntry> body = response.body();
					// The server message is shown whether or not stat is "ok".
					TipsUtil.showToast(context, body.msg);
					if (TextUtils.equals(body.stat, "ok")) {
						final UserEntry infoBean = body.userinfor;
						application.infoBean = infoBean;
						Map<String, Object> userMap = new HashMap<>();
						userMap.put("nick", infoBean.nick);
						userMap.put("birth", infoBean.birth);
						userMap.put("sex", infoBean.sex);
						userMap.put("card", infoBean.card);
						userMap.put("careers", infoBean.careers);
						userMap.put("face", infoBean.face);
						userMap.put("uid", infoBean.uid);
						userMap.put("topic", infoBean.topic);
						userMap.put("city", infoBean.city);
						userMap.put("edu", infoBean.edu);
						userMap.put("weight", infoBean.weight);
						userMap.put("height", infoBean.height);
						userMap.put("xz", infoBean.xz);
						userMap.put("latitude", infoBean.latitude);
						userMap.put("longitude", infoBean.longitude);
						userMap.put("pic", new Gson().toJson(infoBean.pic));
						StorageUtil.SPSave(context, "userEntry", userMap);
						// Cleared only after the server reports "ok", after the refresh and
						// after the uploaded local files are deleted.
						setInfo();
						// Only the app's own copies are deleted; a small picked photo comes back
						// uncompressed as the user's original file.
						for(String path : list){
							// A path is deleted only if it lies under the temp or store
							// directories, where this class writes its own compressed or resized
							// copies.
							if (path.startsWith(FileUtils.getTempFilePath(context)) || path.startsWith(FileUtils.getStoreFilePath(context)))
								FileUtil.deleteFile(path);
						}
						addPic.clear();
					}
				}
			}
		});
	}

	private void modifyInfo(String key, String value) {
		// Sends one key and value; on "ok" it stores the same fields as upPic plus sign, object,
		// label and spacebg. It does not call setInfo, since dialogList has already updated the
		// goal text.
		MineModel.modifyInfo(activity, key, value, new JsonCallback<BaseEntry<UserEntry>>() {
			@Override
			public void onSuccess(Response<BaseEntry<UserEntry>> response) {
				if (response.isSuccessful()) {
					BaseEntry<UserEntry> body = response.body();
					TipsUtil.showToast(context, body.msg);
					if (TextUtils.equals(body.stat, "ok")) {
						//保存个人信息至sp中
						final UserEntry infoBean = body.userinfor;
						application.infoBean = infoBean;
						Map<String, Object> userMap = new HashMap<>();
						// stat is written only when the reply carries a non-empty value.
						if (!TextUtils.isEmpty(infoBean.stat)) {
							userMap.put("stat", infoBean.stat);
						}
						userMap.put("sign", infoBean.sign);
						userMap.put("object", infoBean.object);
						userMap.put("label", infoBean.label);
						userMap.put("nick", infoBean.nick);
						userMap.put("birth", infoBean.birth);
						userMap.put("sex", infoBean.sex);
						userMap.put("card", infoBean.card);
						userMap.put("careers", infoBean.careers);
						userMap.put("face", infoBean.face);
						userMap.put("uid", infoBean.uid);
						userMap.put("topic", infoBean.topic);
						userMap.put("city", infoBean.city);
						userMap.put("edu", infoBean.edu);
						userMap.put("weight", infoBean.weight);
						userMap.put("height", infoBean.height);
						userMap.put("xz", infoBean.xz);
						userMap.put("spacebg", infoBean.spaceback);
						userMap.put("latitude", infoBean.latitude);
						userMap.put("longitude", infoBean.longitude);
						userMap.put("pic", new Gson().toJson(infoBean.pic));
						StorageUtil.SPSave(context, "userEntry", userMap);
					}
				}
			}
		});
	}

	/**
	 * Both child fragments are created once, in the constructor. getCount reads tabs while getItem
	 * reads list, so the two lists must stay the same length.
	 */
	class TabPageAdapter extends FragmentPagerAdapter {
		List<Fragment> list = new ArrayList<>();
		ArrayList<String> tabs = new ArrayList<>();

		public TabPageAdapter(FragmentManager fm) {
			super(fm);
			tabs.add("聊聊");
			tabs.add("动态");
			list.add(QsFragment.getInstance());
			// Passes the user's uid as a string, or "" when no profile is loaded yet.
			list.add(DtFragment.userInstance(application.infoBean == null ? "" : application.infoBean.uid + ""));
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position);
		}
	}
}
