/*
 * Launches, installs, updates and uninstalls apps described by AppModel records, choosing the
 * behaviour from the model's framework type. A guarded launch enters at startAppAuchCheck, which
 * checks the network, the URL, the terminal version, the user rank and card properties, in that
 * order. It then hands off to startAppAfterCheck, which sends BINGO_TOUCH apps through a
 * presence-and-version check and every other type straight to startAppCore. startAppCore logs the
 * open and then starts a native activity, a BTExecuter or a built-in screen. Missing or outdated
 * BINGO_TOUCH packages are fetched on background threads and installed by
 * downloadBingoTouchAndRun, while other types are stored by saveAppModel and downloaded by
 * DownloadManager. UI work from those threads is posted back through BingoApplication.uiHandler,
 * and the static dialog field is shared by showLoading, dismiss and startBingoTouchAppWidthModel.
 */
package com.quaviro.sled.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import bingo.touch.link.DecompressZip;
import bingo.touch.link.TaskObject;

import com.activeandroid.query.Select;
import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.quaviro.http.HttpRequest;
import com.quaviro.io.ExternalStorage;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.BTInstaller;
import com.quaviro.sled.BTUninstaller;
import com.quaviro.sled.PushApplication;
import com.quaviro.sled.activity.CardInfoActivity;
import com.quaviro.sled.activity.JmtNewsListActivity;
import com.quaviro.sled.activity.home.AffairsGuideDetailsActivity;
import com.quaviro.sled.activity.home.PoliceMediaActivity;
import com.quaviro.sled.activity.home.PoliceTipsListActivity;
import com.quaviro.sled.activity.home.PolicyUnderStandListActivity;
import com.quaviro.sled.activity.login.JmtLoginActivity;
import com.quaviro.sled.activity.login.RealNameGradesActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.db.ModelHelper;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.thread.CommonThread;
import com.quaviro.util.Method;
import com.quaviro.util.NetworkUtil;
import com.quaviro.util.OObject;
import com.quaviro.util.PercentProgressListener;
import com.quaviro.util.StringUtil;
import com.quaviro.view.AppWaitDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {
	/**
	 * Framework-type codes compared with AppModel.getFrameworkType(); saveOpenAppLog compares with
	 * the literal 4, which is the same value as WEB_HTML5.
	 */
	public static final int WEB = 1;
	public static final int NATIVE_APP = 2;
	public static final int BINGO_TOUCH = 3;
	public static final int WEB_HTML5 = 4;
	public static final int WEB_HTML5_ = 5;
	/**
	 * Value of getIsLimitTerminalVersion() that switches on the minimum-version check in
	 * startAppAuchCheck; any other value skips that check.
	 */
	public static final int ISLIMITTERMINALVERSION=1;
	public static final String RANKNOMATCH="您当前的用户等级过低，没有权限使用该应用！";
	public static final String LASTTERMINALVERSIONNUMNOMATCH="您当前使用的版本过低，请更新版本然后使用！";
	/**
	 * Suffix appended to the card name, or to the raw card code when no name is found, in the
	 * property-check toast.
	 */
	public static final String PROPERTIESNOTENOUGH = "属性不完整";

	/**
	 * One shared loading dialog: each showLoading call overwrites it, and dismiss() closes
	 * whichever one was stored last.
	 */
	private static AppWaitDialog dialog;
	/**
	 * Made non-cancelable so the user cannot back out while the property request in
	 * startAppAuchCheck is running; dismiss() is the matching close.
	 */
	private static void showLoading(final Context context, final String msg) {
		dialog = new AppWaitDialog.Builder(context).setMsg(msg).setCancelable(false).create();
		dialog.show();
	}
	/**
	 * When AppVersionChecker reports a newer version, a three-button prompt is shown. Update
	 * fetches the server model and downloads it instead of launching. Cancel launches the current
	 * copy. Ignore passes the code to addIngore and then launches.
	 */
	public static void startApp(final Context context, final AppModel appModel, final HashMap<String, String> param) {
        boolean has_news = AppVersionChecker.getInstance().checkHasNews(appModel);

        if (has_news) {
            new AlertDialog.Builder(context)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The server lookup runs off the UI thread; the OObject holder carries its
                        // result into the Runnable, because anonymous classes can only capture
                        // effectively final locals.
                        new Thread() {
                            @Override
                            public void run() {
                                final OObject<AppModel> remoteAppModel = new OObject<>();
                                try {
                                    remoteAppModel.set(getRemoteAppModel(appModel.getAppCode()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The toast and the download touch the UI, so they are posted to
                                // the main thread. A null holder means either an empty server list
                                // or an exception caught above.
                                BingoApplication.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (remoteAppModel.get() == null) {
                                            Toast.makeText(context, "更新失败！", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // downloadApp needs a BaseActivity, so this path requires
                                        // the caller's context to be one.
                                        downloadApp((BaseActivity) context, remoteAppModel.get());
                                    }
                                });
                            }
                        }.start();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startAppCore(context, appModel, param);
                    }
                })
                .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppVersionChecker.getInstance().addIngore(appModel.getAppCode());
                        startAppCore(context, appModel, param);
                    }
                })
                .setTitle("提示")
                .setMessage("检查到有新的版本，是否立即更新？")
                .create()
                .show();
        } else {
            startAppCore(context, appModel, param);
        }
    }

	/**
	 * Runs the checks in a fixed order: network, non-empty URL, terminal version, rank, then
	 * properties. Each failure shows a toast and stops. A rank failure opens
	 * RealNameGradesActivity, a property failure opens CardInfoActivity and a logged-out user is
	 * sent to JmtLoginActivity. Only a model that passes every check reaches startAppAfterCheck.
	 */
	public static void startAppAuchCheck(final Context context, final HashMap<String, String> param,
								 final AppModel appModel){
		if (!NetworkUtil.checkNetwork(context)) {
			Toast.makeText(context, "当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(appModel.getAppUrl())) {
				BingoApplication.getInstance().postToast("启动异常，请稍后再试！", Toast.LENGTH_SHORT);
				return;
			}
			//如果设置了平台版本号的限制
			if (appModel.getIsLimitTerminalVersion() == ISLIMITTERMINALVERSION &&
					appModel.getLastTerminalVersionNum() > AppGlobal.versionCode) {
				// Reached only when limiting is on and the required build is higher than the
				// running one. For example, lastTerminalVersionNum 30 with AppGlobal.versionCode
				// 28 blocks the launch, while equal values pass.
				BingoApplication.getInstance().postToast(LASTTERMINALVERSIONNUMNOMATCH, Toast.LENGTH_SHORT);
				return;
			}
			//设置了等级限制
			int rankNum = appModel.getIsLimitRank();
			// Rank gating applies only when getIsLimitRank() is exactly 1; any other value goes
			// straight to startAppAfterCheck.
			if (rankNum == 1) {
				//是否已经登录
				if (AuthManager.isLogin()) {
					//是否与后台设置的等级相符合
					if (appModel.getLastRankNum() > AuthManager.getLoginInfo().getUserModel().getRank()) {
						// A non-empty mobile number only changes which message is shown; both
						// branches open RealNameGradesActivity. An equal rank passes: required 2
						// with user rank 2 continues to the property check.
						if (AuthManager.getLoginInfo().getUserModel().getMobile() != null &&
								!TextUtils.isEmpty(AuthManager.getLoginInfo().getUserModel().getMobile())) {
							Toast.makeText(context, "该应用需要您的真实个人信息，请先进行认证", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, "您当前的用户等级过低，请先绑定手机号再认证", Toast.LENGTH_SHORT).show();
						}
						Intent intent =new Intent(context,RealNameGradesActivity.class);
						context.startActivity(intent);
					}
					//当符合用户等级的时候进行的属性的检验
					else {
						//如果设置了属性限制
						if (appModel.getIsLimitProperty() == 1) {
							//进行属性的检验，需要显示加载弹窗
							showLoading(context, "启动中...");
							//加载中
							new CommonThread<Boolean>() {
								// These fields carry the reply parsed in loadData (background
								// thread) into success, which builds the toast from them.
								public String cardCode;
								public String name;
								public JSONObject jsonValue;
								//做提示信息用
								@Override
								public Boolean loadData() throws Exception {
									// The reply must be a JSON object with a boolean dataIsNull;
									// true leads straight to the launch, and false means a data
									// object holding cardCode is read in success.
									String	value	= HttpRequestClient.doWebRequest("app/checkAppForProperty?appId=" + appModel.getAppId());
									jsonValue =  new JSONObject(value);
									boolean dataIsNull = jsonValue.getBoolean("dataIsNull");
									return dataIsNull;
								}

								@Override
								public void success(Boolean data) {
									if (data) {
										AppUtil.dismiss();
										startAppAfterCheck(context, param,appModel);
									}else {
										try {
											//获得了某些用来做提示的信息
											JSONObject jsonData = jsonValue.getJSONObject("data");
											// name stays null when CardTypeModel doesn't know the
											// code, so the toast falls back to the code. If
											// parsing throws before this line, cardCode is also
											// null and the concatenated text begins with "null".
											cardCode = jsonData.getString("cardCode");
											//获得了信息后，得到缺少的属性名
											if (CardTypeModel.getCardTypeByCode(cardCode) != null) {
												name = CardTypeModel.getCardTypeByCode(cardCode).getCardName();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// The finally block closes the loading dialog even
											// when parsing throws; the toast and CardInfoActivity
											// still follow.
											AppUtil.dismiss();
										}
										BingoApplication.getInstance().postToast(TextUtils.isEmpty(name) ? cardCode+PROPERTIESNOTENOUGH : name+PROPERTIESNOTENOUGH, Toast.LENGTH_SHORT);
										Intent intent = new Intent(context,CardInfoActivity.class);
										context.startActivity(intent);
									}
								}
								// On a request or parse failure only the dialog is closed; no
								// message is shown and nothing is launched.
								@Override public void error(Exception e){
									AppUtil.dismiss();
								}
							}.start();
						}else {
							startAppAfterCheck(context, param,appModel);
						}
					}
				} else {
					Toast.makeText(context, "该应用需要登录才可使用，请先登录", Toast.LENGTH_SHORT).show();
					// Opens login with not_go_main set to false; the app is not resumed after
					// login by this code.
					Intent intent = new Intent(context, JmtLoginActivity.class).putExtra("not_go_main",false);
					context.startActivity(intent);
				}
			} else {
				startAppAfterCheck(context, param,appModel);
			}
		}
	}
	/**
	 * Guards the case where showLoading has never been called.
	 */
	private static void dismiss(){
		if(dialog != null)
			dialog.dismiss();
	}
	/**
	 * BINGO_TOUCH apps go through startBingoTouchAppWidthModel so they are installed or updated on
	 * demand before launch; other types launch directly.
	 */
	private static void startAppAfterCheck(final Context context, final HashMap<String, String> param,
										   final AppModel appModel){
		//如果是bingotouch app
		if(appModel.getFrameworkType() == BINGO_TOUCH){
			startBingoTouchAppWidthModel(context, appModel.getAppCode(), appModel.getAppUrl(), param,appModel);
		}else{
			startAppCore(context, appModel, param);
		}
	}
	/**
	 * Logs the open first, then dispatches on the framework type. NATIVE_APP starts an explicit
	 * component; BINGO_TOUCH and WEB run a BTExecuter with param; WEB_HTML5 picks a built-in
	 * screen from frameworkKey; WEB_HTML5_ only shows a toast. Any other type is logged and
	 * nothing else happens.
	 */
	public static void startAppCore(final Context context, final AppModel appModel, final HashMap<String, String> param) {
		saveOpenAppLog(appModel);
		if (appModel.getFrameworkType() == NATIVE_APP) {
			String activityName = null;
			// With no stored URL, the activity class is taken from the first ACTION_MAIN match
			// that PackageManager resolves inside the package named by appCode; no match leaves
			// activityName null.
			if (TextUtils.isEmpty(appModel.getAppUrl())) {
				PackageManager packageManager = context.getPackageManager();
				Intent intent = new Intent();
				intent.setPackage(appModel.getAppCode());
				intent.setAction(Intent.ACTION_MAIN);
				List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

				if (activities != null && activities.size() > 0) {
					ResolveInfo resolveInfo = activities.get(0);
					activityName = resolveInfo.activityInfo.name;
				}
			} else {
				activityName = appModel.getAppUrl();
			}

			if (StringUtil.isNullOrWhiteSpace(activityName)) {
				BingoApplication.getInstance().postToast("本地找不到该应用！", Toast.LENGTH_SHORT);
				return;
			}
	
			// Trimmed so surrounding whitespace in a stored URL does not become part of the class
			// name passed to ComponentName.
			activityName = activityName.trim();
			try {
				ComponentName componet = new ComponentName(appModel.getAppCode(), activityName);
				Intent intent = new Intent();
				intent.setComponent(componet);
				// Every native launch carries the "from" extra with this fixed value.
				intent.putExtra("from", "com.quaviro.link");

				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				BingoApplication.getInstance().postToast("打开应用失败，请检查应用参数是否正确！", Toast.LENGTH_SHORT);
			}
		} else if (appModel.getFrameworkType() == BINGO_TOUCH) {
			// 已安装的BingoTouch应用：打开解压后的起始页
			BTExecuter executer = new BTExecuter(appModel);
			executer.setParam(param);
			executer.execute();
		} else if (appModel.getFrameworkType() == WEB) {
			BTExecuter executer = new BTExecuter(appModel);
			executer.setParam(param);
			executer.execute();
		} else if (appModel.getFrameworkType() == WEB_HTML5) {
			// The contains checks run in this order, so a key holding two markers uses the first
			// match, and a key matching none falls back to a BTExecuter.
			if(appModel.getFrameworkKey().contains("POLICE_ALERT")){
				Intent intent = new Intent(context, PoliceTipsListActivity.class);
				context.startActivity(intent);
			}else if(appModel.getFrameworkKey().contains("POLICE_NEWS")){
				Intent intent = new Intent(context, JmtNewsListActivity.class);
				context.startActivity(intent);
			}else if (appModel.getFrameworkKey().contains("POLITICSL_READING")){
				Intent intent = new Intent(context, PolicyUnderStandListActivity.class);
				context.startActivity(intent);
			}else if (appModel.getFrameworkKey().contains("POLICE_MEDIA")){
				Intent intent =new Intent(context, PoliceMediaActivity.class);
				context.startActivity(intent);
			}else if (appModel.getFrameworkKey().contains("WORD_GUIDE")){
				Intent intent = new Intent(context, AffairsGuideDetailsActivity.class);
				intent.putExtra("appUrl",appModel.getAppUrl());
				// The guide screen receives the stored URL and the currently selected area id;
				// saveOpenAppLog reads the same area for its log entry.
				intent.putExtra("cityId",Location.getSelectArea().getAreaId());
				context.startActivity(intent);
			} else {
				BTExecuter executer = new BTExecuter(appModel);
				executer.setParam(param);
				executer.execute();
			}
		}else if(appModel.getFrameworkType() == WEB_HTML5_){
			// No screen is opened for this type; the framework key itself is shown as the toast
			// text.
			PushApplication.getInstance().postToast(appModel.getFrameworkKey(), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 保存打开的app日志
     */
	private static void saveOpenAppLog(AppModel appModel) {
		//appType为4的应用使用frameworkKey进行区别
		if(appModel.getFrameworkType() == 4 && appModel.getFrameworkKey().contains("WORD_GUIDE")){
			JSONObject jsonLog=new JSONObject();
			try {
				jsonLog.put("指南名称",appModel.getAppName());
				jsonLog.put("区域id", Location.getSelectArea().getAreaId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogManager.savePlatLog("021",jsonLog.toString(),appModel.getAppCode());
		}else {
			JSONObject json = new JSONObject();
			try {
				if(AuthManager.isLogin()){
					json.put("账号",AuthManager.getLoginInfo().getUserId());
				}else{
					json.put("账号","");
				}
				json.put("应用code",appModel.getAppCode());
				json.put("应用名称",appModel.getAppName());
			}catch (Exception e){
				e.printStackTrace();
			}
			LogManager.savePlatLog("004",json.toString(),appModel.getAppCode());
		}
	}

	/**
	 * A BINGO_TOUCH app counts as present when its install directory exists and lists at least one
	 * entry; NATIVE_APP asks PackageUtil by package code. Every other type returns false.
	 */
	public static boolean isExistsApp(Context context, AppModel appModel) {
		boolean flag = false;
		switch (appModel.getFrameworkType()) {
		case AppUtil.BINGO_TOUCH:
			File dir = BTInstaller.getAppDir(appModel);
			if(dir.exists()){
				String[] names = dir.list();
				if(names != null && names.length> 0){
					flag = true;
				}
			}
			break;
		case AppUtil.NATIVE_APP:
			flag = PackageUtil.isExistsApp(context, appModel.getAppCode());
			break;
		}
		
		return flag;
	}
	
	/**
	 * BINGO_TOUCH files are removed synchronously by BTUninstaller. NATIVE_APP opens the system
	 * uninstall screen, and the callback runs when that screen returns, whatever its result code.
	 * The callback is used only in the native case.
	 */
	public static void uninstall(BaseActivity activity, AppModel appModel, Method.Action callback) {
		switch (appModel.getFrameworkType()) {
		case AppUtil.BINGO_TOUCH:
			BTUninstaller btUninstaller = new BTUninstaller(appModel);
			btUninstaller.uninstall();
			break;
		case AppUtil.NATIVE_APP:
			String packageName = appModel.getAppCode();
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			activity.startActivityForResult(uninstallIntent, activity.new ActivityResultAction() {
				@Override
				public void run(Integer requestCode, Integer resultCode, Intent data) {
					callback.invoke();
				}
			});
			break;
		}
	}
	
	/**
	 * The model is stored before the download starts; saveAppModel returns false only for a
	 * BINGO_TOUCH model without a download path, and in that case nothing is downloaded.
	 */
	public static void downloadApp(BaseActivity activity, AppModel appModel) {
		boolean result = saveAppModel(appModel);
		if(result){
			DownloadManager.downloadApp(activity, appModel);
		}
	}
	
	/**
	 * Replaces the local record for this app. It keeps the orderNum of any existing row with the
	 * same appCode, deletes rows matching the id or the code, clears MId and saves. Example: a
	 * local row with orderNum 3 and a fresh server model for the same code gives a saved row with
	 * orderNum 3.
	 */
	public static boolean saveAppModel(AppModel appModel) {
		boolean result = false;
		if (appModel.getFrameworkType() == AppUtil.BINGO_TOUCH) {
			if(TextUtils.isEmpty(appModel.getDownloadPath())){
				// Uses the application context, because this method is also called from a
				// background installer thread with no activity at hand.
				Toast.makeText(BingoApplication.getInstance(), "无权限访问或找不到该应用！", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		
		// A list's cached row is stored as an AppModel, in the table where installed apps are looked up.
		if (appModel instanceof AppCachModel) appModel = AppModel.transferAppModel((AppCachModel) appModel);
		// The lookup comes after the conversion, so it uses the converted model's appCode.
		AppModel tempAppModel = new Select().from(AppModel.class).where("appCode=?", appModel.getAppCode()).executeSingle();
		if(tempAppModel != null){
			int orderNum = tempAppModel.getOrderNum();
			appModel.setOrderNum(orderNum);
		}
		// Deleting by both id and code removes a stale row that matches on only one of them, so no
		// duplicate remains after save.
		AppModel.delete(appModel.getAppId());
		AppModel.deleteByCode(appModel.getAppCode());
		appModel.setMId(null);
		appModel.save();
		result = true;
		return result;
	}
	
	/**
	 * Queries the server for one app code with platform fixed at 2. An empty JSON array gives
	 * null; otherwise only the first element is copied into a new AppModel by ModelHelper.fill.
	 * Network and JSON errors propagate to the caller.
	 */
	public static AppModel getRemoteAppModel(String appCode) throws Exception{
		AppModel appModel = new AppModel();
		
		String url = String.format("app/getAppsVersion?platform=%s&appcodes=%s", 2, appCode);

		
		String str = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.GET, null, null);
		JSONArray jsonArray = new JSONArray(str);
		if(jsonArray.length() == 0){
			appModel = null;
		}else{
			JSONObject jsonAppModel = jsonArray.getJSONObject(0);
			ModelHelper.fill(appModel, jsonAppModel);
		}
		
		return appModel;
	}

    public static void startBingoTouchApp(final Context context, final String appCode, final String appUrl,
            final HashMap<String, String> param) {
        // The local record is tried first. A missing record falls back to an installed package,
        // wrapped as a NATIVE_APP model whose version is the package versionCode.
        AppModel appModel = AppModel.getByCode(appCode);
		if (appModel == null) {
			PackageInfo packageInfo = PackageUtil.getPackageInfo(context, appCode);
			if (packageInfo != null) {
				appModel = new AppModel();
                appModel.setAppCode(appCode);
                appModel.setFrameworkType(AppUtil.NATIVE_APP);
				appModel.setVersion(""+ packageInfo.versionCode);
            }
        }
        boolean exists = false;
        if (appModel != null) {
            exists = isExistsApp(context, appModel);
        }
        AppVersionChecker versionChecker = AppVersionChecker.getInstance();
        // checkHasNews is consulted only for an app that exists, so a missing app always goes to
        // the download path.
        boolean has_news = exists && versionChecker.checkHasNews(appModel);
        if (!exists || has_news) {
        	// Copied into a final local so the anonymous thread and the dialog can read it when
        	// choosing between the two message words.
        	final boolean _exists = exists;
            new Thread() {

                @Override
                public void run() {

                    try {
                        // This remote model shadows the outer local one; the download paths below
                        // use the server's data, not the stored record.
                        final AppModel appModel = getRemoteAppModel(appCode);

                        if (appModel == null) {
                            BingoApplication.getInstance().postToast("该应用不存在", Toast.LENGTH_SHORT);
                        } else if (appModel.getFrameworkType() == AppUtil.BINGO_TOUCH) {
                            BingoApplication.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo info = cManager.getActiveNetworkInfo();
                                    // With no active network or on Wi-Fi the download starts
                                    // without asking; any other connection type first shows a
                                    // confirmation with the size.
                                    if(info==null || info.getType() == ConnectivityManager.TYPE_WIFI){
                                        downloadBingoTouchAndRun(context, appModel, appUrl, param);
                                    }else{
                                        String msg = "下载";
                                        if(_exists){
                                            msg = "更新";
                                        }
                                        // getSize() is divided by 1024 twice; for example 5242880
                                        // becomes "5.00M".
                                        String size = String.format("%.2fM", appModel.getSize()/1024.0/1024.0);
                                        msg += "此应用将使用"+ size +"流量，您确定"+ msg +"吗？";
                                        final String _msg = msg;
                                        new AlertDialog.Builder(context)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                downloadBingoTouchAndRun(context, appModel, appUrl, param);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setTitle("提示")
                                        .setMessage(_msg)
                                        .create()
                                        .show();
                                    }
                                }
                            });

                        } else {
                            BingoApplication.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadApp((BaseActivity)context, appModel);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure in the lookup or the posting is only printed; the user gets
                        // no message on this path.
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // A non-empty URL from the caller replaces the stored start page before launch; an
            // empty one keeps the stored value.
            if (!TextUtils.isEmpty(appUrl)) {
                appModel.setAppUrl(appUrl);
            }
            startAppCore(context, appModel, param);
        }
    }
	
	/**
	 * Same flow as startBingoTouchApp, except that the caller's model replaces the server lookup.
	 * The local record adopts the caller's appFlag, and the download and launch paths use
	 * cAppModel.
	 */
	public static void startBingoTouchAppWidthModel(final Context context, final String appCode, final String appUrl,
													final HashMap<String, String> param, final AppModel cAppModel) {

		AppModel appModel = AppModel.getByCode(appCode);
		//沿用传入模型的appFlag
		if(appModel != null){
			appModel.setAppFlag(cAppModel.getAppFlag());
		}
		//appCode在手机查询不到
		if (appModel == null) {
			PackageInfo packageInfo = PackageUtil.getPackageInfo(context, appCode);
			if (packageInfo != null) {
				appModel = new AppModel();
				appModel.setAppCode(appCode);
				appModel.setFrameworkType(AppUtil.NATIVE_APP);
				appModel.setVersion(""+ packageInfo.versionCode);
			}
		}
		boolean exists = false;
		if (appModel != null) {
			exists = isExistsApp(context, appModel);
		}
		AppVersionChecker versionChecker = AppVersionChecker.getInstance();
		boolean has_news = exists && versionChecker.checkHasNews(appModel);
		// As in startBingoTouchApp, a missing app always takes the download branch and an existing
		// one takes it only when a newer version is reported.
		if (!exists || has_news) {
			final boolean _exists = exists;
			new Thread() {

				@Override
				public void run() {
					try {
						if (cAppModel == null) {
							BingoApplication.getInstance().postToast("该应用不存在", Toast.LENGTH_SHORT);
						} else if (cAppModel.getFrameworkType() == AppUtil.BINGO_TOUCH) {
							// Reloads the version checker on its own thread; nothing waits for it
							// to finish.
							new Thread() {
								@Override
								public void run() {
									AppVersionChecker.getInstance().load();
								}
							}.start();
							//判断installpath文件夹下是否存在apppCode下载的应用资源
							boolean isExistApp = checkAppExist(cAppModel);
							if(isExistApp){
								File appDir = BTInstaller.getAppDir(cAppModel);
								File tempFile = ExternalStorage.getSDCacheDir(BingoApplication.getInstance(), "temp");
								String filePath = tempFile.getPath() + File.separator + cAppModel.getAppCode() + "_" + cAppModel.getVersion() +".zip";
								File file = new File(filePath);

								DecompressZip mDecompressZip = new DecompressZip(file.getPath(), appDir + File.separator);
								mDecompressZip.unzip();//解压操作

								startAppCore(context, cAppModel, param);
								try {
									// Closes the shared static dialog; the try block covers the
									// case where no dialog was ever stored.
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
                            	BingoApplication.uiHandler.post(new Runnable() {
									@Override
									public void run() {
										ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
										NetworkInfo info = cManager.getActiveNetworkInfo();
										// Same network rule as in startBingoTouchApp: no network
										// or Wi-Fi downloads at once, other types ask first.
										if(info==null || info.getType() == ConnectivityManager.TYPE_WIFI){
											downloadBingoTouchAndRun(context, cAppModel, appUrl, param);
										}else{
											String msg = "下载";
											if(_exists){
												msg = "更新";
											}
											String size = String.format("%.2fM", cAppModel.getSize()/1024.0/1024.0);
											msg += "此应用将使用"+ size +"流量，您确定"+ msg +"吗？";
											final String _msg = msg;
											new AlertDialog.Builder(context)
													.setPositiveButton("确定", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
															downloadBingoTouchAndRun(context, cAppModel, appUrl, param);
														}
													})
													.setNegativeButton("取消", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													})
													.setTitle("提示")
													.setMessage(_msg)
													.create()
													.show();
										}
									}
								});
							}

						} else {
							// Non-BINGO_TOUCH models are stored and downloaded through downloadApp
							// on the main thread.
							BingoApplication.uiHandler.post(new Runnable() {
								@Override public void run() {
									downloadApp((BaseActivity) context, cAppModel);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			if (!TextUtils.isEmpty(appUrl)) {
				appModel.setAppUrl(appUrl);
			}
			startAppCore(context, appModel, param);
		}
	}

	/**
	 * Shows its own local loading dialog, not the shared static one. A caller URL overrides the
	 * start page, the version checker is reloaded on a separate thread, and the install runs on
	 * another thread that saves the model and launches when it finishes.
	 */
	protected static void downloadBingoTouchAndRun(final Context context, final AppModel appModel, final String appUrl,
                                                   final HashMap<String, String> param) {
        try {
            final AppWaitDialog dialog = new AppWaitDialog.Builder(context).setMsg("加载中...").create();
            dialog.show();

            if (!TextUtils.isEmpty(appUrl)) {
                appModel.setAppUrl(appUrl);
            }
			String url = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
			TaskObject taskObject = new TaskObject();
			taskObject.setAppId(appModel.getAppCode());
			taskObject.setAppName(appModel.getAppName());
			taskObject.setAppVersion(appModel.getVersionName());
			taskObject.setAppVersionCode(appModel.getVersion());
			taskObject.setStartPage(appModel.getAppUrl());
			taskObject.setDownloadUrl(url);
			taskObject.setSize(appModel.getSize());
			new Thread() {
				@Override
				public void run() {
					AppVersionChecker.getInstance().load();
				}
			}.start();
            new Thread() {

                @Override
                public void run() {
                    BTInstaller installer;
                    try {
                        installer = new BTInstaller(appModel);
                        // Progress arrives on the installer thread and is posted to the UI; 100
                        // switches the text from the percentage to the install message.
                        installer.setProgressListener(new PercentProgressListener() {

                            @Override
                            public void onPercentProgress(final int percent) {
                                BingoApplication.uiHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if(percent==100){
                                            dialog.setContent(null, "正在安装...");
                                        }else{
                                            dialog.setContent(null, "正在下载"+ percent +"%");
                                        }
                                    }
                                });
                            }
                        });
                        installer.install();
                        // If the dialog was closed while installing, the files stay installed, but
                        // the model is not saved and the app is not started.
                        if (dialog.isShowing()) {
                            saveAppModel(appModel);
                            startAppCore(context, appModel, param);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any install or launch exception becomes a long toast; the dialog is
                        // still closed below.
                        BingoApplication.getInstance().postToast("应用打开失败！", Toast.LENGTH_LONG);
                    }
                    try {
                        // Runs after both success and failure, so the dialog never outlives the
                        // install thread.
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            BingoApplication.getInstance().postToast("应用打开失败！", Toast.LENGTH_LONG);
        }
    }

	/**
	 * 检测appCode对应的应用在sd卡中是否存在
     */
	private static boolean checkAppExist(AppModel appModel) {
		// Same test as the BINGO_TOUCH branch of isExistsApp: the directory must exist and list at
		// least one entry. File.list() returns null when the path is not a readable directory, and
		// that counts as absent.
		File dir = BTInstaller.getAppDir(appModel);
		if(dir.exists()){
			String[] names = dir.list();
			if(names != null && names.length> 0){
                return true;
            }
		}
		return false;
	}
}
