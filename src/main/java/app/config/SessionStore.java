package app.config;

import android.text.TextUtils;

import com.appsflyer.VcN9rWC_bgbox_2;
import com.appsflyer.hUt3YbZ_bgbox_2;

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
    if (TextUtils.isEmpty(AppUtils.getByKey(VcN9rWC_bgbox_2.getContext(),
        StringDecoder.decode(new byte[] {}, ""), ""))) {
      AppUtils.putAndCommitKey(VcN9rWC_bgbox_2.getContext(),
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

  public String getApiKey() {
    if (userInfo != null) {
      return userInfo.author;
    } else {
      return AppUtils.getByKey(VcN9rWC_bgbox_2.getContext(),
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
           ? hUt3YbZ_bgbox_2.GxoTIVa_bgbox().toJson(userInfo.params)
           : StringDecoder.decode(new byte[] {}, "");
  }
}
