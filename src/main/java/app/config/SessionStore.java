package app.config;

import android.text.TextUtils;

import com.appsflyer.AppSessionManager;
import com.appsflyer.JsonUtil;

import ads.intent.AppUtils;
import pagecache.model.Manifest;
import strings.StringDecoder;

public class SessionStore {
  private static SessionStore instance = new SessionStore();
  private Manifest.Record userInfo;
  private Manifest.Asset callback = null;

  public static SessionStore getInstance() {
    return instance;
  }

  public void setUserInfo(Manifest.Record ui) {
    userInfo = ui;
    // Store the value only if none has been saved yet
    if (TextUtils.isEmpty(AppUtils.getByKey(AppSessionManager.getContext(),
        StringDecoder.decode(new byte[] {}, ""), ""))) {
      AppUtils.putAndCommitKey(AppSessionManager.getContext(),
          StringDecoder.decode(new byte[] {}, ""),
          ui.author);
    }
  }

  public Manifest.Record getUserInfo() {
    return userInfo;
  }

  public String getUid() {
    return (userInfo != null) ? getUserInfo().locale : "";
  }

  public String getCountryCode() {
    if (userInfo != null) {
      return userInfo.author;
    } else {
      return AppUtils.getByKey(AppSessionManager.getContext(),
          StringDecoder.decode(new byte[] {}, ""), "");
    }
  }

  public void setCallback(Manifest.Asset callback) {
    this.callback = callback;
  }

  public Manifest.Asset getCallback() {
    return callback;
  }

  public String getUserInfoJson() {
    return (userInfo != null && userInfo.params != null)
           ? JsonUtil.getGson().toJson(userInfo.params)
           : StringDecoder.decode(new byte[] {}, "");
  }
}
