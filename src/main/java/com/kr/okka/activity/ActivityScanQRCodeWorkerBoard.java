/*
 * Runs a full-screen scan screen that accepts a QR code from the camera or from CipherLab reader
 * broadcasts and submits it to the worker board-finish endpoint. The launching intent's
 * job_worker_id extra is sent along with it. Every scan goes through handleResult. It drops a
 * repeat of the previous code, takes the first two comma-separated fields, posts them with the
 * extra, and shows the reply in a dialog. The camera is opened on resume and closed on pause, with
 * cameraStarted letting only one of the two start paths run. The reader receiver lives from
 * onCreate to onDestroy.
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

public class ActivityScanQRCodeWorkerBoard extends ActivityMy implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    // Set by the camera start of a resume and cleared when onPause stops the camera, so that the
    // permission callback and the direct start open the camera once between them.
    private boolean cameraStarted = false;
    private ReaderManager mReaderManager;
    private IntentFilter filter;
    private ServiceApi serviceConnection;
    private com.kr.okka.utils.ServiceConnection serviceConnectionHelper;
    /**
     * Trimmed text from the previous handleResult call, good or bad. An equal scan is ignored, and
     * the field is never cleared, so resending one code needs a different code scanned in between.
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
        // The ServiceApi is set up before the receiver is registered and before onResume opens the
        // camera, so any scan reaching handleResult can post through it.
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
        // Registered for the activity's full life, so reader scans are processed even while the
        // activity is paused with the camera off.
        this.registerReceiver(myDataReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Both cleanup steps share one try, so a throw from unregistering also skips Release,
            // and the exception is dropped.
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
        // The camera permission is checked on each resume, since each pause closes the camera.
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted() && !cameraStarted) {
                            cameraStarted = true;
                            scannerView.setResultHandler(ActivityScanQRCodeWorkerBoard.this);
                            scannerView.startCamera();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on with the request without explaining it to the user
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();

        // Immediate attempt unless the grant callback has just started the camera; any exception
        // is dropped, and the grant callback starts the camera later.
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
        scannerView.stopCamera();
        // Clearing the flag is what lets the next onResume open the camera again; if it stayed
        // true, both start paths would be skipped.
        cameraStarted = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives the three CipherLab actions from onCreate's filter; the two data actions hand their
     * text to handleResult, and the service-connected action is ignored.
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
        // A repeat of the last handled text is not parsed or posted; only the field update and
        // preview resume at the end run.
        if (result.equals(rawResult.getText().trim())) {

        } else {
            String qrCode = rawResult.getText().trim();
            try {
                // Expects "job_id,type": "9,D" gives job_id "9" and type "D", and later fields are
                // ignored. Text with no comma makes a one-element array, so separated[1] throws
                // into the outer catch.
                String[] separated = qrCode.split(",");
                String job_id = separated[0];
                String type = separated[1];
                try {
                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    // No extras on the intent makes bundle null and throws a NullPointerException,
                    // which skips the JSONException catch and shows the invalid-code dialog. A
                    // missing key gives null, and put then leaves job_worker_id out.
                    String job_worker_id = bundle.getString("job_worker_id");
                    JSONObject maps = new JSONObject();
                    maps.put("job_id", job_id);
                    maps.put("type", type);
                    maps.put("job_worker_id", job_worker_id);
                    // Posts {job_id, type, job_worker_id}; within the listener the parameter
                    // result hides the field, so callback and fail see the reply body.
                    serviceConnection.post(true, Constants.URL_WORKER_FINISH_BOARD, maps, new ServiceApi.CallBackListener() {
                        @Override
                        public void callback(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                Boolean status = JsonData.getBooleanData(json, "status");
                                String message = JsonData.getStringData(json, "message");
                                // A true status shows a non-cancelable confirmation whose OK
                                // closes the screen; a false status opens the contact-staff dialog
                                // and keeps the screen open.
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
                                    // contexts is cast to this activity to reach its support
                                    // fragment manager for showing the fragment.
                                    dialogFragment.show(((ActivityScanQRCodeWorkerBoard)contexts).getSupportFragmentManager(), "MyCustomFragment");
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                        @Override
                        public void fail(String result) {
                            try {
                                // On a failure reply the contact-staff dialog opens only when the
                                // body parses and status is false; otherwise the exception is
                                // printed and nothing shows.
                                JSONObject json = new JSONObject(result);
                                Boolean status = JsonData.getBooleanData(json, "status");
                                String message = JsonData.getStringData(json, "message");
                                if(!status){
                                    DialogContactStaff2 dialogFragment = new DialogContactStaff2();
                                    dialogFragment.show(((ActivityScanQRCodeWorkerBoard)contexts).getSupportFragmentManager(), "MyCustomFragment");
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    });
                } catch (JSONException e) {
                    // Only a JSONException from building the body is caught here; other exceptions
                    // in the block reach the outer catch.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Shown for a code that cannot be split or for missing intent extras; it cannot be
                // dismissed, and OK closes the screen.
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
        // Stored for repeated, accepted and rejected codes alike, so one bad code scanned twice
        // shows its dialog once.
        result = rawResult.getText().trim();
        // The scanner waits after each result until this call before decoding again; it runs on
        // every path, hardware scans included.
        scannerView.resumeCameraPreview(this);
    }
}
