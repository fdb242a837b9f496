/*
 * Cocos2d-x game activity. After the engine's own onCreate, it hands itself, a Cocos2dxAdJsBridge
 * and the root content view to the AdsLifecycleManager singleton. It also forwards every activity
 * result to that singleton once the superclass has handled the result.
 */
package com.android.game;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import GarteNo.Cocos2dxAdJsBridge;
import ads.AdsLifecycleManager;

public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsLifecycleManager.getInstance().init(this, new Cocos2dxAdJsBridge(),
                findViewById(android.R.id.content));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdsLifecycleManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
