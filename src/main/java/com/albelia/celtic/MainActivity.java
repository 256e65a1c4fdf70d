/*
 * Hosts the React Native root component "mycheck". It shows a splash screen before the React view
 * is created. Runtime permission results go to the base class first and then to the
 * MyCheckAssabloyProvider singleton.
 */
package com.albelia.celtic;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.albelia.mycheck_assabloy.MyCheckAssabloyProvider;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is shown before super.onCreate so that it is already up while React
        // starts.
        SplashScreen.show(this,true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs after the base handler, so React's own permission handling and the key
        // provider both receive the same result.
        MyCheckAssabloyProvider.INSTANCE.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }
    @Override
    protected String getMainComponentName() {
        return "mycheck";

    }
}
