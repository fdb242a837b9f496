// Stand-in for the attribution SDK's conversion listener (com.appsflyer.AppsFlyerConversionListener, AppsFlyer 6.x shape).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
