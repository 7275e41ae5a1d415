/*
 * Runs a full-screen scan screen that reads a QR code from the camera or from CipherLab reader
 * broadcasts and submits it to the worker job-finish endpoint. Camera results and the receiver's
 * broadcasts both go to handleResult. It drops a repeat of the last code, splits the text at
 * commas, and posts only the first two fields, reading nothing from the launching intent. It then
 * reports the reply in a dialog. The camera runs between onResume and onPause, guarded by
 * cameraStarted, while the receiver lives from onCreate to onDestroy.
 */
package com.kr.okka.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cipherlab.barcode.ReaderManager;
import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kr.okka.ActivityMy;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogContactStaff2;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.JsonData;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.ServiceConnection;

import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityScanQRCodeWorker extends ActivityMy implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    // Set by the camera start of a resume and cleared when onPause stops the camera, so that the
    // permission callback and the direct start open the camera once between them.
    private boolean cameraStarted = false;
    private ReaderManager mReaderManager;
    private IntentFilter filter;
    private ServiceApi serviceConnection;
    private com.kr.okka.utils.ServiceConnection serviceConnectionHelper;
    /**
     * Last trimmed code text seen by handleResult, set on every call and never reset. A code equal
     * to it is not posted again, so holding one code in view sends a single request.
     */
    String result = "";

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scan);
        this.setContext(this);
        serviceConnectionHelper = new ServiceConnection(this);
        serviceConnection = new ServiceApi();
        serviceConnection.init(this);

        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scannerView = (ZXingScannerView) findViewById(R.id.scanner);
        mReaderManager = ReaderManager.InitInstance(this);
        filter = new IntentFilter();
        filter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA");
        filter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
        filter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
        // Kept registered until onDestroy, so reader scans are handled even when the activity is
        // paused and the camera is off.
        this.registerReceiver(myDataReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // One try covers both steps, so a throw from unregistering skips Release as well, and
            // the exception is discarded.
            this.unregisterReceiver(myDataReceiver);

            if (null != mReaderManager) {
                mReaderManager.Release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A grant starts the camera here only when the direct start below has not
                        // already run since the last pause.
                        if (report.areAllPermissionsGranted() && !cameraStarted) {
                            cameraStarted = true;
                            scannerView.setResultHandler(ActivityScanQRCodeWorker.this);
                            scannerView.startCamera();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Resumes the request immediately; no explanation is shown before the
                        // system prompt.
                        token.continuePermissionRequest();
                    }
                }).check();

        // Runs at once, whatever the permission state, unless the callback above has just
        // started the camera. Failures are ignored, and the Dexter callback starts the camera
        // after a grant.
        try {
            if (!cameraStarted) {
                cameraStarted = true;
                scannerView.setResultHandler(this);
                scannerView.startCamera();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag after stopping is what lets the next resume reopen the camera; left
        // true, both start paths would be skipped.
        scannerView.stopCamera();
        cameraStarted = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles the three CipherLab actions from onCreate's filter; the two data actions forward
     * their text, and the service-connected action is ignored.
     */
    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")) {
                String data = intent.getStringExtra("Decoder_Data");
                // Hardware scans go through the same handling as camera scans.
                // A null Decoder_Data extra throws in trim.
                handleResult(new Result(data, null, null, null));

            } else if (intent.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {//When calling intent API to issue scan command
                String data = intent.getStringExtra("Decoder_Data");
                handleResult(new Result(data, null, null, null));

            } else if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED")) {
            }
        }
    };

    @Override
    public void handleResult(Result rawResult) {
        // A repeat of the last handled text skips the parsing and posting; the field update and
        // preview resume below still run.
        if (result.equals(rawResult.getText().trim())) {

        } else {
            String qrCode = rawResult.getText().trim();
            try {
                // Expects "job_id,type": "7,C" yields job_id "7" and type "C"; extra fields are
                // ignored. Text without a comma gives a one-element array, and separated[1] throws
                // into the outer catch.
                String[] separated = qrCode.split(",");
                String job_id = separated[0];
                String type = separated[1];
                try {
                    JSONObject maps = new JSONObject();
                    maps.put("job_id", job_id);
                    maps.put("type", type);
                    // Posts {job_id, type} with no worker id. In this listener the parameter
                    // result hides the field, so callback and fail see the server reply, not the
                    // scanned text.
                    serviceConnection.post(true, Constants.URL_WORKER_FINISH_JOBS, maps, new ServiceApi.CallBackListener() {
                        @Override
                        public void callback(String result) {
                            try {
                                // Any exception in reading the reply, such as a body that is not
                                // JSON, is printed and no dialog opens.
                                JSONObject json = new JSONObject(result);
                                Boolean status = JsonData.getBooleanData(json, "status");
                                String message = JsonData.getStringData(json, "message");
                                // A true status shows a non-cancelable confirmation whose OK
                                // finishes the activity; a false status shows the contact-staff
                                // dialog and scanning can go on.
                                if(status){
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(contexts);
                                    builder1.setMessage(getResources().getString(R.string.confirmed_meet));
                                    builder1.setCancelable(false);
                                    builder1.setPositiveButton(
                                            getResources().getString(R.string.okay),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();
                                                }
                                            });

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                                else{
                                    DialogContactStaff2 dialogFragment = new DialogContactStaff2();
                                    dialogFragment.show(((ActivityScanQRCodeWorker)contexts).getSupportFragmentManager(), "MyCustomFragment");
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                        @Override
                        public void fail(String result) {
                            // The contact-staff dialog opens on a failure reply only if the body
                            // parses and status is false; a parse error is printed and nothing is
                            // shown.
                            try {
                                JSONObject json = new JSONObject(result);
                                Boolean status = JsonData.getBooleanData(json, "status");
                                String message = JsonData.getStringData(json, "message");
                                if(!status){
                                    DialogContactStaff2 dialogFragment = new DialogContactStaff2();
                                    dialogFragment.show(((ActivityScanQRCodeWorker)contexts).getSupportFragmentManager(), "MyCustomFragment");
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    });
                } catch (JSONException e) {
                    // Only JSONException from filling the body is caught here; with no intent
                    // extras read, the outer catch sees only array-index and other non-JSON
                    // errors.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Shown when the code cannot be split into two fields; it cannot be cancelled, and
                // OK closes the screen rather than resuming the scan.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(contexts);
                builder1.setMessage(getResources().getString(R.string.qr_code_invalid));
                builder1.setCancelable(false);
                builder1.setPositiveButton(
                        getResources().getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
        // Stored whether the code was a repeat, accepted or rejected, so the same bad code scanned
        // twice brings one dialog.
        result = rawResult.getText().trim();
        // Lets the scanner view decode the next frame; it waits after each result until this is
        // called, and it runs after every path here.
        scannerView.resumeCameraPreview(this);
    }
}
