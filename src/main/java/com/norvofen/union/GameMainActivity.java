package com.norvofen.union;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class GameMainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorvofenUnity.onCreate(savedInstanceState);

    }

    /**
     * Returns true only when this app's own package holds the permission. A denial or any
     * exception returns false.
     */
    public boolean checkPermission(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            int result = pm.checkPermission(permission, context.getPackageName());
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback runs the Unity player's handling through super first, then
        // forwards the event to NorvofenUnity.
        NorvofenUnity.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NorvofenUnity.restart();
    }

    @Override
    public void onResume(){
        super.onResume();
        NorvofenUnity.resume(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorvofenUnity.newIntent(intent);
    }
    @Override
    public void onPause(){
        super.onPause();
        NorvofenUnity.pause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        NorvofenUnity.stop();
    }
    @Override
    protected void onDestroy(){
        // Teardown runs in reverse order: NorvofenUnity is released before the Unity player is
        // destroyed.
        NorvofenUnity.destroy();
        super.onDestroy();
    }
    @Override
    public void finish(){
        super.finish();
        NorvofenUnity.finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NorvofenUnity.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorvofenUnity.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorvofenUnity.onConfigurationChanged(newConfig);
    }
    @Override
    public void onBackPressed(){
        // super is not called, so the activity does not close on back unless NorvofenUnity closes it.
        NorvofenUnity.onBackPressed();
    }
    @Override
    protected void  onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        NorvofenUnity.onSaveInstanceState(outState);
    }

    @Override
   public void attachBaseContext(Context base) {
        // The base context is attached first, so NorvofenUnity receives an activity whose context is
        // already set up.
        super.attachBaseContext(base);
        NorvofenUnity.attachBaseContext(base);
    }

}
