package com.albelia.mycheck_assabloy.initilizers

import android.content.Context
import com.albelia.mycheck_assabloy.AssabloyConsts
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration

/**
 * Initializes the shared MobileKeysApi singleton once per process and enables HCE on every
 * construction.
 */
class AssabloyConfiguration(context: Context) {
    private val context: Context
    private val mobileKeysFactory: MobileKeysApi

    init {
        // Holds the application context so the SDK never keeps an Activity alive.
        this.context = context.applicationContext
        // Optional configuration for the BLE scanning
        val openingTriggers : Array<OpeningTrigger> = arrayOf(TapOpeningTrigger(this.context))
        val scanConfiguration = ScanConfiguration.Builder(
            openingTriggers,//the triggers
            AssabloyConsts.AAMK_LOCK_SERVICE_CODE)//lock service code
            .setBluetoothModeIfSupported(BluetoothMode.DUAL)//used when supported by the bluetooth device/android
            .setAllowBackgroundScanning(true)//allow scanning for readers when the app is in the background
            .build()

        val apiConfiguration = ApiConfiguration.Builder()
            .setApplicationId("YOUR_APPLICATION_ID")
            .setApplicationDescription("Sample SDK")
            .setNfcParameters(
                NfcConfiguration.Builder()
                    .unsafe_setAttemptNfcWithScreenOff(false)  //no NFC attempts while the screen is off
                    .build()
            )
            .build()


        // initialize is skipped when the singleton is already set up, so these configurations only
        // apply on the first construction.
        mobileKeysFactory = MobileKeysApi.getInstance()
        if (!mobileKeysFactory.isInitialized) {
            mobileKeysFactory.initialize(
                this.context,
                apiConfiguration,
                scanConfiguration
            )


            // Initialization is expected to succeed here
            if (!mobileKeysFactory.isInitialized) {
                // Thrown when initialize returned but the API still reports not initialized, so
                // callers never get a half-built instance.
                throw IllegalStateException()
            }
        }
        MobileKeysApi.getInstance().readerConnectionController.enableHce()
    }

    /**
     * Read on each access from the factory rather than cached.
     */
    fun getMobileKeys(): MobileKeys = mobileKeysFactory.mobileKeys
}
