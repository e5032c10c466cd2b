/*
 * Hosts a one-off permission request and hands the outcome back to its caller as the activity
 * result.
 */
package com.lorvidor.calendar.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Requests the permissions named by the "APP_PERMISSIONS" extra, then finishes with RESULT_OK
 * only when all of them are granted.
 */
public class Permissions extends Activity {
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("APP_PERMISSIONS"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starting from false on an empty array means an interrupted request, which returns no
        // results, ends as RESULT_CANCELED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single denial makes the whole answer false; for example GRANTED then DENIED gives
            // RESULT_CANCELED.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        // Finishing at once returns the result to the caller; the activity shows nothing of its
        // own.
        finish();
    }
}
