/*
 * Keeps a local copy of the address data current and then stops itself. Each start first makes
 * sure address.json exists in private storage, copying it from assets if absent, and loads it into
 * the AppContext cache. When online, it then asks for the server's version list. handler records
 * the APK version info and compares the address version with the cached one. Only when the two
 * differ does addressUpdateHandler download the new data, cache it and overwrite address.json.
 * Failures, a matching version and a finished download each end with stopSelf.
 */
package com.brasatia.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brasatia.app.AppContext;
import com.brasatia.app.api.AddressApi;
import com.brasatia.app.api.SysVersionApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.SysVersionAck;
import com.brasatia.app.bean.SysVersionInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.utils.FileUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.TDevice;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;

public class AddressUpdateService extends Service {

	/**
	 * Handles the version-list response: ansyJson turns the body into a SysVersionAck, and
	 * onSuccess walks its entries by upd_type.
	 */
	private BaseHttpPostHandler handler = new BaseHttpPostHandler() {
		@Override
		public AckBase ansyJson(String json) throws Exception {
			return SysVersionApi.sysVersionParse(json);
		}
	
		@Override
		public void onSuccess(AckBase re) {
			int status = re.getStatus();
			// The status checked is the one inside the parsed reply, not the HTTP code; any other
			// value is logged and the service stops.
			if (status == 200) {
				SysVersionAck ack = (SysVersionAck) re;
				List<SysVersionInfo> listSysVerInfo = ack.getData();
	
				for (SysVersionInfo sysVerInfo : listSysVerInfo) {
					// Type "1" entries describe the APK. When both version and URL are present,
					// they are stored as the serverVersion and appUrl properties, and a mismatch
					// with the installed version name is only logged here.
					if ("1".equals(sysVerInfo.getUpd_type())) {// Apk
						if (!StringUtils.isEmpty(sysVerInfo.getVersion())
								&& !StringUtils.isEmpty(sysVerInfo.getAppurl())) {
							String serverVersion = sysVerInfo.getVersion();
							String localVer = TDevice.getVersionName();
							AppContext.getInstance().setProperty("serverVersion",serverVersion);
							String appUrl = sysVerInfo.getAppurl();
							AppContext.getInstance().setProperty("appUrl",appUrl);
							if(!localVer.equals(serverVersion)){
								L.i("发现新版本:"+serverVersion);
								
							}else {
								L.i("apk已经是最新版本了");
							}
						}
					} else if ("4".equals(sysVerInfo.getUpd_type())) {// address
						
						// Type "4" entries describe the address data. The cached version comes
						// from the Address that initAddress put into AppContext at the start of
						// onStartCommand, which is why initAddress runs before updateAddressData.
						String oldVersion = AppContext.getInstance().getAddressList().getVersion();
						String newVersion = sysVerInfo.getVersion();
						
						L.d("address old version:" + oldVersion);
						L.d("address new version:" + newVersion);
						
						// Any difference, older or newer, triggers a download; equal strings end
						// the service.
						if (!oldVersion.equals(newVersion)) {
							L.d("new version is " + newVersion);
							AddressApi.getAddressUpdate(addressUpdateHandler);
						} else {
							L.d("current version is new");
							stopSelf();
						}
					}
				}
			} else {
				L.d("result code error,code:" + re.getStatus() + "!!!");
				stopSelf();
			}
		}
	
		@Override
		public void onFailure(int statusCode, String responseString,
				Throwable throwable) {
			if (!StringUtils.isEmpty(responseString)) {
				L.e(responseString);
			} else if (throwable != null) {
				L.e(throwable.getMessage());
			}
			stopSelf();
		}
	};
	/**
	 * Downloads the full address data. ansyJson keeps the raw body in result so that onSuccess can
	 * write exactly that text to address.json. Later starts then read that file instead of the
	 * asset copy, since moveAddressFile finds it present.
	 */
	private BaseHttpPostHandler addressUpdateHandler = new BaseHttpPostHandler() {

		@Override
		public AckBase ansyJson(String json) throws Exception {
			result = json;
			return Address.parserAddress(json);
		}
		
		private String result;
		
		@Override
		public void onSuccess(AckBase response) {
			// Only a reply whose parsed status is 200 replaces the cache and the file; either way
			// the service stops afterwards.
			if(response.getStatus() == 200){
				AppContext.getInstance().setAddressList((Address)response);
				FileUtils.write(AppContext.getInstance().getApplicationContext(), "address.json", result);
				L.d("address json file saved success");

			}else {
				L.d("update address error "+response.getStatus());
			}
			stopSelf();
		}
		
		@Override
		public void onFailure(int statusCode, String responseString,Throwable throwable) {
			if (!StringUtils.isEmpty(responseString)) {
				L.e(responseString);
			} else if (throwable != null) {
				L.e(throwable.getMessage());
			}
			stopSelf();
		}
		
	};
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		L.i("Service onCreate()");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		L.i("Service onDestroy()");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Loads the local copy before checking the server, so the version comparison in handler
		// has a cached Address to read.
		initAddress(this);
		updateAddressData();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Returns the parsed Address and caches it, or returns null when the copy, the read or the
	 * JSON parse fails; on null the cache is left as it was.
	 */
	public Address initAddress(Context context){
		
		boolean isSuccess = moveAddressFile(context, "address.json");
		String addressStr = null;
		if(isSuccess){
			addressStr = readAddressFile(context, "address.json");
		}
		if(addressStr != null){
			Address add;
			try {
				add = Address.parserAddress(addressStr);
				//更新到 application 缓存里
				AppContext.getInstance().setAddressList(add);
				return add;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	/*
	   * 移动资源文件里的城市选择文件
	  */
	  private boolean moveAddressFile(Context context,String filename)
	  {
	    // Returns true when the file already exists or the asset was copied. On any exception the
	    // partly written file is deleted and false is returned, so the next start copies again.
	    // Lines are written without the separators readLine strips, so the copy holds the asset's
	    // lines joined together.
	    try {
	      File data = context.getFileStreamPath(filename);
	      if (!data.exists())
	      {
	        //如果文件不存在的话，那么就将assets资源文件里的数据文件拷贝到系统中
	    	 FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
	        //将资源文件里的数据内容转换成输入流
	        InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(filename));
	        BufferedReader bufReader = new BufferedReader(inputReader);
	        String line ="";
	        while((line=bufReader.readLine())!=null){
	        	fos.write(line.getBytes());
	        }
	        
	        fos.close();
	        bufReader.close();
	        inputReader.close();
	        return true;
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	      context.deleteFile(filename);
	      return false;
	    }
	    return true;
	  }
	  
	  /*
	   * 从内部存储读取地址数据
	   */
	  private String readAddressFile(Context context,String filename){
		  // Collects all bytes in 1024-byte chunks before decoding, so a UTF-8 character split
		  // across two reads is still decoded whole; returns null if the file is missing or
		  // unreadable.
		  try {
				FileInputStream fis = context.openFileInput(filename);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while((len = fis.read(buffer)) != -1){
					baos.write(buffer, 0, len);
				}
				String json = new String(baos.toByteArray(),"UTF-8");
				baos.close();
				fis.close();
				
				return json;
				
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		  
		  return null;
	  }
	  
	  private void updateAddressData(){
		  // Without a connection the service stops at once; otherwise it stays started until one
		  // of the handlers calls stopSelf.
		  if(TDevice.hasInternet()){
			  SysVersionApi.sysVersionCall(handler);
			  L.d("start update address!!!");
		  }else {
			  L.d("no network, update address end!!!");
			  stopSelf();
		}
	  }
}
