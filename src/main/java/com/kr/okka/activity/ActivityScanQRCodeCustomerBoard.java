/*
 * Runs a full-screen scan screen that takes a QR code from the camera or from a CipherLab hardware
 * reader's broadcasts and submits it to the customer board-finish endpoint. Both sources end in
 * handleResult. It skips a code equal to the last one handled, splits the text at commas, and
 * posts the first two fields with the launching intent's job_worker_id extra. It then shows the
 * reply in a dialog. onResume starts the camera, onPause stops it, and the receiver stays
 * registered from onCreate to onDestroy.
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

public class ActivityScanQRCodeCustomerBoard extends ActivityMy implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    // Set by the camera start of a resume and cleared when onPause stops the camera, so that the
    // permission callback and the direct start open the camera once between them.
    private boolean cameraStarted = false;
    private ReaderManager mReaderManager;
    private IntentFilter filter;
    private ServiceApi serviceConnection;
    private com.kr.okka.utils.ServiceConnection serviceConnectionHelper;
    /**
     * Trimmed text of the last code handled, whether it was accepted or rejected. handleResult
     * ignores a scan equal to it, and it is never cleared, so the same code is only sent again
     * after a different one has been read.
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
        // Registered for the whole life of the activity rather than from resume to pause, so
        // hardware scans still reach handleResult while the camera is stopped.
        this.registerReceiver(myDataReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering and releasing share one try, so an exception from unregistering also
            // skips Release, and any exception is dropped.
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
                        if (report.areAllPermissionsGranted() && !cameraStarted) {
                            cameraStarted = true;
                            // Starts the camera once the permission is granted, unless the
                            // direct start below has already run since the last pause.
                            scannerView.setResultHandler(ActivityScanQRCodeCustomerBoard.this);
                            scannerView.startCamera();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();

        // Direct start without waiting for the permission callback, skipped when that callback
        // has just started the camera. Any exception is swallowed, and once a missing permission
        // is granted the Dexter callback starts the camera.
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
        // Clearing the flag after stopping lets the next onResume start the camera again; if it
        // stayed true, neither start path would run after returning to this screen.
        scannerView.stopCamera();
        cameraStarted = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Listens for the three CipherLab actions added to the filter in onCreate; the two data
     * actions pass their text on, and a service-connected broadcast does nothing.
     */
    private final BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")) {
                String data = intent.getStringExtra("Decoder_Data");
                // Hardware scans go through the same handling as camera scans.
                // A missing Decoder_Data extra throws on trim.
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
        if (result.equals(rawResult.getText().trim())) {

        } else {
            String qrCode = rawResult.getText().trim();
            try {
                // Expects "job_id,type": "12,B" gives job_id "12" and type "B", and fields after
                // the second are ignored. A code with no comma yields one element, so separated[1]
                // throws into the outer catch and the invalid-code dialog.
                String[] separated = qrCode.split(",");
                String job_id = separated[0];
                String type = separated[1];
                try {
                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    // With no extras on the launching intent, bundle is null and this throws a
                    // NullPointerException, which passes the JSONException catch and ends in the
                    // invalid-code dialog. A missing key gives null, and JSONObject.put then
                    // leaves job_worker_id out of the body.
                    String job_worker_id = bundle.getString("job_worker_id");
                    JSONObject maps = new JSONObject();
                    maps.put("job_id", job_id);
                    maps.put("type", type);
                    maps.put("job_worker_id", job_worker_id);
                    // Posts {job_id, type, job_worker_id}. Inside the listener the parameter named
                    // result hides the field, so callback and fail read the response body, not the
                    // last scan.
                    serviceConnection.post(true, Constants.URL_CUSTOMER_FINISH_BOARD, maps, new ServiceApi.CallBackListener() {
                        @Override
                        public void callback(String result) {
                            // Any exception here, including a response that is not JSON, is only
                            // printed, and no dialog is shown.
                            try {
                                JSONObject json = new JSONObject(result);
                                Boolean status = JsonData.getBooleanData(json, "status");
                                String message = JsonData.getStringData(json, "message");
                                // A true status shows a confirmation that cannot be cancelled and
                                // whose OK button closes the screen. A false status opens the
                                // contact-staff dialog and leaves the screen open for another
                                // scan.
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
                                    dialogFragment.show(((ActivityScanQRCodeCustomerBoard)contexts).getSupportFragmentManager(), "MyCustomFragment");
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                        @Override
                        public void fail(String result) {
                            // On a failure reply the contact-staff dialog appears only when the
                            // body parses as JSON and its status is false; otherwise the exception
                            // is printed and nothing is shown.
                            try {
                                JSONObject json = new JSONObject(result);
                                Boolean status = JsonData.getBooleanData(json, "status");
                                String message = JsonData.getStringData(json, "message");
                                if(!status){
                                    DialogContactStaff2 dialogFragment = new DialogContactStaff2();
                                    dialogFragment.show(((ActivityScanQRCodeCustomerBoard)contexts).getSupportFragmentManager(), "MyCustomFragment");
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    });
                } catch (JSONException e) {
                    // Only a JSONException from building the body lands here and is printed; other
                    // exceptions from this block go to the outer catch.
                    e.printStackTrace();
                }
            } catch (Exception e) {

                // Shown for a code that fails splitting or for missing intent extras; it cannot be
                // cancelled, and OK closes the screen instead of returning to scanning.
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
        // Recorded for duplicate, accepted and rejected codes alike, so scanning the same bad code
        // twice shows its dialog once.
        result = rawResult.getText().trim();
        // The scanner view delivers one result and then waits for this call before decoding more
        // frames; it runs after every path, duplicates and hardware scans included.
        scannerView.resumeCameraPreview(this);
    }
}
