/*
 * Shows an in-app update dialog that lists release notes, downloads the new APK to a download
 * folder on external storage and opens the system installer for it. Callers build it with an
 * Activity, set the URL, flags and version data, then call init and show. The confirm button
 * passes a storage permission check before confirm starts the download. A background thread
 * streams the file and sends message codes to the handler, which updates the bar, launches
 * installation or handles failure on the UI thread. The progress field and the volatile
 * cancelUpdate flag are shared between that thread and the UI, and a downloaded APK whose version
 * code matches the offered one skips the network.
 */
package com.jaldanor.yunji.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.VersionBo;
import com.jaldanor.yunji.listener.PermissionListener;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class UpdateVersionView implements View.OnClickListener,PermissionListener
{

	private Activity context;

	private LinearLayout contentLayout;
	private TextView versionNumTv;
	private TextView versionSizeTv;

	private TextView titleTv;
	private TextView cancelTv;
	private TextView confirmTv;

	private ProgressBar bar;
	private VersionBo bo;
	private ScrollView contentScrollView;

	private Dialog dialog;

	/**
	 * When nonzero it overrides the server's Content-Length as the total used for the percentage;
	 * it starts at 0.
	 */
	private int filelength = 0;

	/**
	 * Message codes for handler: DOWNLOAD refreshes the bar, DOWNLOAD_FINISH installs,
	 * DOWNLOAD_EXTENDS runs the short wait for a reused file, DOWNLOAD_TIMEOUT handles any
	 * connection or I/O failure.
	 */
	private final int DOWNLOAD = 1;
	private final int DOWNLOAD_FINISH = 0;
	private final int DOWNLOAD_EXTENDS = 2;
	private final int DOWNLOAD_TIMEOUT = 3;

	private boolean isCancel = true;
	private boolean isOnTouchoutside = true;
	private boolean showCancel = true;
	/**
	 * Read by the download loop on its own thread and written from the UI by cancel and show; the
	 * loop also sets it itself when the stream ends.
	 */
	private volatile boolean cancelUpdate;

	private String filename;
	private String mSavePath;

	/**
	 * Screen size in pixels and density, used to cap the release-notes area at a third of the
	 * screen height.
	 */
	private int layoutWidth;
	private int layoutHidth;
	private float dpi;

	/**
	 * Percent from 0 to 100, written by the download thread before each DOWNLOAD message and read
	 * by the handler.
	 */
	private float progress;

	private String downUrl;
	/**
	 * 1 while the dialog only offers the update, 2 once confirm has started a download; cancel
	 * stores preferences only in state 1.
	 */
	private int cancelStatus;
	/**
	 * 0 lets failures and a denied permission close the dialog; 1 keeps it open for a retry and
	 * dismisses it after a reused package is handed to the installer.
	 */
	private int isForceUpdate = 0;

	public UpdateVersionView(Activity context)
	{
		super();
		this.context = context;
		// The permission callbacks only reach this object when the host is ACT_Main; under any
		// other activity permissionGranted is not wired up here.
		if (context instanceof ACT_Main){
			((ACT_Main) context).setPermissionListener(this);
		}
		cancelStatus = 1;
		layoutWidth = context.getResources().getDisplayMetrics().widthPixels;
		layoutHidth = context.getResources().getDisplayMetrics().heightPixels;
		dpi = context.getResources().getDisplayMetrics().density;

		dialog = new Dialog(context, R.style.Dialog);

		dialog.setContentView(R.layout.update_version_view);

		titleTv = (TextView) dialog.findViewById(R.id.update_version_title_tv);
		cancelTv = (TextView) dialog.findViewById(R.id.update_version_cancel_tv);//下一次
		cancelTv.setOnClickListener(this);
		confirmTv = (TextView) dialog.findViewById(R.id.update_version_confirm_tv);
		confirmTv.setOnClickListener(this);

		bar = (ProgressBar) dialog.findViewById(R.id.update_version_progressbar);

		versionNumTv = (TextView) dialog.findViewById(R.id.update_version_num);
		versionSizeTv = (TextView) dialog.findViewById(R.id.update_version_size);

		contentLayout = (LinearLayout) dialog.findViewById(R.id.update_version_content_layout);
		contentScrollView = (ScrollView) dialog.findViewById(R.id.update_version_content_scrollview);

	}

	public void setIsForceUpdate(int isForceUpdate)
	{
		this.isForceUpdate = isForceUpdate;
	}

	/**
	 * Resets the buttons and bar to the pre-download state and applies the cancel flags, so
	 * setCancel, setOnTouchoutside and setShowCancel take effect only when this runs after them.
	 */
	public void init()
	{
		cancelStatus = 1;
		confirmTv.setText(context.getString(R.string.soft_update_updatebtn));
		cancelTv.setText(context.getString(R.string.soft_update_nextbtn));
		bar.setProgress(0);
		bar.setVisibility(View.INVISIBLE);
		dialog.setCancelable(isCancel);
		dialog.setCanceledOnTouchOutside(isOnTouchoutside);
		if (showCancel)
		{
			cancelTv.setVisibility(View.VISIBLE);
		}
		else
		{
			cancelTv.setVisibility(View.GONE);
		}
	}

	public void setCancel(boolean isCancel)
	{
		this.isCancel = isCancel;
	}

	public void setOnTouchoutside(boolean isOnTouchoutside)
	{
		this.isOnTouchoutside = isOnTouchoutside;
	}

	public void setDownUrl(String downUrl)
	{
		this.downUrl = downUrl;
	}

	public void setShowCancel(boolean showCancel)
	{
		this.showCancel = showCancel;
	}

	/**
	 * Must run before a download starts, since isDownLoad compares against bo's version number.
	 */
	public void setData(VersionBo bo)
	{
		this.bo = bo;
		addLayoutContent(bo.getReleasenote());
		versionNumTv.setText(String.format(context.getString(R.string.soft_update_version), bo.getTitle()));
		versionSizeTv.setText(String.format(context.getString(R.string.soft_update_size), bo.getSize()));
	}

	private void addLayoutContent(String content)
	{
		contentLayout.removeAllViews();
		if (StringUtils.isEmpty(content))
			return;
		// Items are separated by semicolons, one TextView each; split drops trailing empty items,
		// so "a;b;" gives two lines, but an empty item in the middle, as in "a;;b", ends the
		// method after "a" and the height listener below is not added.
		String[] str = content.split(";");
		if (str != null && str.length > 0)
		{
			for (int i = 0; i < str.length; i++)
			{
				if (StringUtils.isEmpty(str[i]))
					return;
				TextView tv = new TextView(context);
				tv.setText(str[i]);
				tv.setTextColor(context.getResources().getColor(R.color.text_black_03));
				tv.setPadding(0, 3, 0, 0);
				contentLayout.addView(tv);
			}
		}

		ViewTreeObserver observer = contentScrollView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				// Heights compared in dp: on a 1920 px screen at density 3 the limit is 640 px,
				// about 213 dp, so a 900 px (300 dp) notes area is fixed at 640 px. The listener
				// stays registered and repeats this on each layout pass.
				int height = (int) (contentScrollView.getMeasuredHeight() / dpi);
				if (height > layoutHidth / 3 / dpi)
				{
					@SuppressWarnings("deprecation")
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, layoutHidth / 3);
					contentScrollView.setLayoutParams(params);
				}
			}

		});
	}

	public void show()
	{
		try
		{
			// An already visible dialog is left alone; otherwise the flag and confirm button are
			// reset, since a finished or failed download may have changed them.
			if (dialog != null && !dialog.isShowing())
			{
				cancelUpdate = false;
				confirmTv.setOnClickListener(this);
				confirmTv.setBackgroundResource(R.drawable.update_dialog_confirm);
				dialog.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.update_version_cancel_tv:
			if (onCallBack != null)
			{
				onCallBack.onCancelListener();
			}
			cancel();
			break;
		case R.id.update_version_confirm_tv:
			// If storage permission is already held the download starts now; otherwise the request
			// result arrives later in permissionGranted or permissionDenied.
			if(PhoneUtil.permissionDownRequest(context)){
				confirm();
			}
			break;
		}
	}

	/**
	 * Removes the confirm listener while downloading so a second tap cannot start another thread,
	 * and turns the other button into a plain cancel.
	 */
	private void confirm()
	{
		cancelUpdate = false;
		cancelStatus = 2;
		confirmTv.setOnClickListener(null);
		confirmTv.setBackgroundResource(R.drawable.update_dialog_disable);
		confirmTv.setText(context.getString(R.string.soft_updateing));
		bar.setVisibility(View.VISIBLE);
		cancelTv.setText(context.getString(R.string.cancel));
		downApk(downUrl);
	}

	public void cancel()
	{
		if (dialog != null)
		{
			// Setting the flag before dismissing stops the download loop at its next check.
			cancelUpdate = true;
			dialog.dismiss();
			// Only a dismissal before downloading records the choice, saving status 1 together
			// with the installed version code.
			if (cancelStatus == 1)
			{
				YJPreference.getInstance().saveInt(YJPreference.DOWNLOAD_STATUS, cancelStatus);
				YJPreference.getInstance().saveInt(YJPreference.VERSION_NUM, getAPPVersionNum(context));
			}
		}
	}

	/**
	 * 获取应用版本号
	 * @return int
	 */
	public int getAPPVersionNum(Context context)
	{
		// Stays 0 if the package manager cannot find this app's own package.
		int versionCode = 0;

		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try
		{
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	@SuppressWarnings("deprecation")
	private void installApk()
	{
		File apkfile = new File(mSavePath, filename);
		if (!apkfile.exists())
		{
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	private void downApk(final String downloadurl)
	{
		if (!StringUtils.isEmpty(downloadurl))
		{
			// The file is named after the URL's last path segment, so a URL ending in
			// /files/app.apk saves as download/app.apk under external storage.
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			mSavePath = sdpath + "download";
			File file = new File(mSavePath);
			if (!file.exists())
			{
				file.mkdirs();
			}
			int pos = downloadurl.lastIndexOf("/");
			filename = downloadurl.substring(pos + 1);
			final File apkFile = new File(mSavePath, filename);
			try
			{
				if (!apkFile.exists())
				{
					apkFile.createNewFile();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// A local file with a matching version code is reused: progress jumps to 100 and
			// DOWNLOAD_EXTENDS leads to installation without a network request.
			if (isDownLoad(context, filename))
			{
				progress = 100;
				handler.sendEmptyMessage(DOWNLOAD_EXTENDS);
			}
			else
			{
				new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							// 判断SD卡是否已挂载
							String storageState = Environment.getExternalStorageState();
							if (storageState.equals(Environment.MEDIA_MOUNTED))
							{
								URL url = new URL(downloadurl);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								conn.setConnectTimeout(5 * 1000);
								conn.setRequestMethod("GET");
								conn.connect();

								// Total bytes for the percentage: filelength when nonzero,
								// otherwise Content-Length.
								int length = (filelength != 0) ? filelength : conn.getContentLength();

								InputStream is = conn.getInputStream();
								FileOutputStream fos = new FileOutputStream(apkFile);
								KLog.i("文件路径:" + filename);
								int count = 0;
								byte buf[] = new byte[1024];

								do
								{
									int numread = is.read(buf);
									count += numread;
									// A read of zero or fewer bytes marks the end of the stream;
									// setting cancelUpdate ends the loop and DOWNLOAD_FINISH
									// triggers installation.
									if (numread <= 0)
									{
										cancelUpdate = true;
										handler.sendEmptyMessage(DOWNLOAD_FINISH);
										break;
									}
									// Example: 512000 of 2048000 bytes gives 25.
									progress = (int) (((float) count / length) * 100);
									handler.sendEmptyMessage(DOWNLOAD);
									fos.write(buf, 0, numread);
								} while (!cancelUpdate);
								fos.close();
								is.close();
							}
						}
						catch (MalformedURLException e)
						{
							handler.sendEmptyMessage(DOWNLOAD_TIMEOUT);
							e.printStackTrace();
						}
						catch (ConnectTimeoutException e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(DOWNLOAD_TIMEOUT);
						}
						catch (IOException e)
						{
							handler.sendEmptyMessage(DOWNLOAD_TIMEOUT);
							e.printStackTrace();
						}

					}
				}).start();
			}
		}
	}

	/**
	 * Takes the looper of the thread that constructs the view, so messages posted from the
	 * download thread are handled there.
	 */
	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWNLOAD:
				bar.setProgress((int) progress);
				break;
			case DOWNLOAD_FINISH:
				confirmTv.setText(context.getString(R.string.soft_updating_success));
				confirmTv.setOnClickListener(UpdateVersionView.this);
				confirmTv.setBackgroundResource(R.drawable.update_dialog_confirm);
				installApk();
				break;
			case DOWNLOAD_EXTENDS:
				new Thread(runnable).start();
				break;
			case DOWNLOAD_TIMEOUT:
				// An optional update just closes, and as cancelStatus is 2 by now nothing is saved
				// to preferences; a forced one returns to its starting state.
				if (isForceUpdate == 0)
					cancel();
				else
				{
					// A forced update cannot be put off: the dialog offers the download again.
					init();
					confirmTv.setOnClickListener(UpdateVersionView.this);
					confirmTv.setBackgroundResource(R.drawable.update_dialog_confirm);
				}
				CommonTools.showToast(context, context.getString(R.string.network_failure));
				break;
			}
		}
	};

	/**
	 * Percent rounded down, last computed by the download or set to 100 for a reused file.
	 */
	public int getProgress()
	{
		return (int) progress;
	}

	/**
	 * 下载文件夹中是否已有与当前版本号相同的安装包
	 * @param filename
	 */
	private boolean isDownLoad(Context context, String filename)
	{
		// True only when storage is mounted, a file with this name is in the download folder, the
		// package manager reads it as an archive and its version code equals bo's; any exception
		// gives false.
		boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		try
		{
			if (flag)
			{
				String sdpath = Environment.getExternalStorageDirectory() + "/download";
				File file = new File(sdpath);
				if (file.exists())
				{
					File[] files = file.listFiles();
					if (files == null)
						return false;
					for (int i = 0; i < files.length; i++)
					{
						File f = files[i];
						String apk_path = f.getAbsolutePath();
						if (f.getName().equals(filename))
						{
							PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
							if (packageInfo != null)
							{
								int vesionNum = packageInfo.versionCode;
								return vesionNum == bo.getVersionNum();
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 模拟下载过程
	 */
	Runnable runnable = new Runnable()
	{
		// Runs on a new thread for a reused file: sets the full bar, waits 300 ms, then asks the
		// handler to install; a forced update also dismisses the dialog.
		public void run()
		{
			try
			{
				bar.setProgress((int) progress);
				Thread.sleep(300);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			handler.sendEmptyMessage(DOWNLOAD_FINISH);
			if (isForceUpdate == 1)
			{
				dialog.dismiss();
			}
		}
	};

	/**
	 * Notified only when the user taps the cancel button, not for dismissals caused by failures or
	 * a denied permission.
	 */
	private CallBack onCallBack;

	public void setOnCallBack(CallBack onCallBack)
	{
		this.onCallBack = onCallBack;
	}

	public static interface CallBack
	{
		public void onCancelListener();
	}

	@Override
	public void permissionGranted(int reqestcode) {
		if (reqestcode == PhoneUtil.REQUEST_CODE_STORAGE){
			confirm();
		}

	}

	@Override
	public void permissionDenied(int reqestcode) {
		if (reqestcode == PhoneUtil.REQUEST_CODE_STORAGE){
			CommonTools.showToast(context, R.string.permision);
			if (isForceUpdate == 0) {
				cancel();
			}
		}

	}
}
