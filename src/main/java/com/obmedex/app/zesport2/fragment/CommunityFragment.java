/*
 * Shows a community web page in one static MyWebview that survives fragment recreation. The URL
 * comes from the stored host plus the saved token, and it is loaded only when the WebView is first
 * built. A new WebChromeClient on each init sends the page's permission prompts, geolocation
 * prompts and file pickers to the current fragment. Permission and geolocation requests are
 * granted only when their scheme and host match the community host. A file pick stores the
 * WebView's callback, opens the camera or the gallery with startActivityForResult, and
 * onActivityResult later passes the result to that callback once and clears it.
 */
package com.obmedex.app.zesport2.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.MyWebview;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommunityFragment  extends BaseFragment implements View.OnClickListener{

    static boolean ASWP_EXTURL 	    = true;
    static boolean ASWP_RATINGS 	= true;
    static boolean ASWP_JSCRIPT		= true;

    static boolean ASWP_OFFLINE 	= true;
    static boolean ASWP_FUPLOAD 	= true;		// ASWP - File Uploading
    static boolean ASWP_CAMUPLOAD	= true;		// ASWP - Camera Image Uploading
    static boolean ASWP_PBAR		= true;
    static boolean ASWP_ZOOM		= false;
    static boolean ASWP_LOCATION	= true;
    static boolean ASWP_SFORM		= false;
    private static String ASWV_F_TYPE = "*/*";      // ASWV - Uploading File Types


    /**
     * Pending callback from the single-Uri chooser used below API 21; it is set in openFileChooser
     * and answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> asw_file_message; // for lower API
    /**
     * Pending callback from onShowFileChooser on API 21+. The WebView waits for one onReceiveValue
     * call per chooser, so the code clears it after answering to ready the next one.
     */
    private ValueCallback<Uri[]> asw_file_path;
    /**
     * "file:" URI of the last camera output file, used as the result when the camera returns
     * without data.
     */
    private String asw_cam_message;

    /**
     * Static, so a recreated fragment reuses the WebView that is already loaded instead of loading
     * the page again.
     */
    public static MyWebview webView;
    private FrameLayout frameLayout;

    private final static String TAG = "CommunityFragment";
    /**
     * Request code shared by the camera and gallery intents; loc_perm has the same value but is
     * only a selector for check_permission.
     */
    private final static int  asw_file_req=1;
    /**
     * Used both as the check_permission selector for storage and as the request code for every
     * runtime-permission request in get_file.
     */
    private final static int file_perm=2;
    private final static int loc_perm=1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.webview, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On API 21+ the result goes to the Uri[] callback; older versions use the single-Uri
        // callback. This branch also redraws the status bar in the primary color on each result.
        if (Build.VERSION.SDK_INT >= 21)
        {
            Uri[] results = null;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            //Check if response is positive
            if(resultCode== Activity.RESULT_OK)
            {
                if(requestCode== asw_file_req)
                {
                    // No chooser is pending, so there is no one to deliver the result to.
                    if (null == asw_file_path) {
                        return;
                    }
                    // The camera writes to the EXTRA_OUTPUT file and may return no Intent, so the
                    // saved camera path is the result in that case.
                    if (intent == null) {
                        //Capture Photo if no image available
                        if (asw_cam_message != null) {
                            results = new Uri[]{Uri.parse(asw_cam_message)};
                        }
                    } else {
                        // The gallery returns the picked item as data; if it is absent, the camera
                        // path is used instead.
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else if (asw_cam_message != null) {
                            results = new Uri[]{Uri.parse(asw_cam_message)};
                        }
                    }
                }
            }
            // Delivered even when results is null, which is a cancel or a non-OK result; that
            // releases the pending chooser so the page can open a new one.
            if (asw_file_path != null) {
                asw_file_path.onReceiveValue(results);
                asw_file_path = null;
            }
        }else
        {
            // The pre-21 path answers only its own request code; results for other codes are left
            // alone.
            if(requestCode==asw_file_req) {
                if (null == asw_file_message) return;
                // Null is passed on cancel or missing data, so the legacy callback is still
                // answered once.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                asw_file_message.onReceiveValue(result);
                asw_file_message = null;
            }
        }
    }

    /**
     * Builds and configures the static WebView on first use and always installs a new chrome
     * client. It loads the page only when the WebView is new, then moves it into this layout's
     * frame.
     */
    void init(View view){
        // Built and loaded only once. Later calls move the existing WebView into the new layout
        // and attach a chrome client that belongs to this instance.
        boolean created = webView == null;
        if(created){
            webView= new MyWebview(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());
        }
            // A new client is set on each init because its methods use this fragment instance, for
            // example to call startActivityForResult and store callbacks, and a reused WebView
            // would otherwise report to an old fragment.
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        // Resources such as camera or microphone are granted only when the
                        // requesting origin matches the community host's scheme and host; any
                        // other origin is denied.
                        if (isCommunityOrigin(request.getOrigin())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Grants geolocation to the community origin only; the third argument asks the
                    // WebView to remember the decision.
                    boolean allow = origin != null && isCommunityOrigin(Uri.parse(origin));
                    callback.invoke(origin,allow,allow);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                // Legacy chooser hook with no @Override; it stores the single-Uri callback and
                // opens a system picker filtered by ASWV_F_TYPE.
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
                    if (ASWP_FUPLOAD)
                    {
                    asw_file_message=uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType(ASWV_F_TYPE);
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), asw_file_req);
                    }
                }
                @SuppressLint("NewApi")
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                    // Permissions are requested without waiting for the answer, so the intents
                    // below start whether or not the user has granted them yet.
                    get_file();
                    if (ASWP_FUPLOAD) {
                        // Double check that we don't have any existing callbacks
                        if (asw_file_path != null) {
                            // Any earlier unanswered chooser is cancelled with null before its
                            // callback is replaced.
                            asw_file_path.onReceiveValue(null);
                        }
                        asw_file_path = filePath;
                        Intent takePictureIntent = null;
                        // If the page asks for capture, a camera intent is built; if no camera
                        // activity exists or the file cannot be made, the intent becomes null and
                        // the chooser is cancelled below.
                        if (fileChooserParams.isCaptureEnabled()) { // Launch the camera capturing based on the 'capture' parameter
                            if (ASWP_CAMUPLOAD) {
                                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Ensure that there's a camera activity to handle the intent
                                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    // Create the File where the photo should go
                                    File photoFile = null;
                                    try {
                                        // create_image throws IOException when the file cannot be
                                        // made, which leaves photoFile null.
                                        photoFile = create_image();
                                        takePictureIntent.putExtra("PhotoPath", asw_cam_message);
                                    } catch (IOException ex) {
                                        // Error occurred while creating the File
                                        Log.e(TAG, "Image file creation failed", ex);
                                    }
                                    // Continue only if the File was successfully created
                                    if (photoFile != null) {
                                        // Saved so onActivityResult can return this file when the
                                        // camera sends back no data.
                                        asw_cam_message = "file:" + photoFile.getAbsolutePath();
                                        // The camera app gets a content URI from FileProvider
                                        // rather than a file path; the authority string has to
                                        // match a provider declared for the app, or getUriForFile
                                        // throws.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.jph.photo.zesport2.provider", photoFile));
                                    } else {
                                        takePictureIntent = null;
                                    }
                                } else {
                                    takePictureIntent = null;
                                }
                            }
                            if (takePictureIntent != null) {
                                startActivityForResult(takePictureIntent, asw_file_req);
                            } else {
                                // Without a camera intent, the chooser is answered with null right
                                // away so the page is not left waiting.
                                asw_file_path.onReceiveValue(null);
                                asw_file_path = null;
                            }
                        } else {
                            // Without capture, the gallery's external image list is opened, so
                            // this branch offers images only.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, asw_file_req);
                        }
                    }
                    // Returning true tells the WebView this client handles the chooser and will
                    // call the callback.
                    return true;
                }
            });
        if(created){
            // Page URL is the stored community host with the saved token and a fixed id appended,
            // loaded once per WebView.
            String url=MySharedPreferences.getCommunityHost()+"token=" +MySharedPreferences.GetToken() +"&id=1";
            webView.loadUrl(url);
        }

        frameLayout=(FrameLayout)view.findViewById(R.id.fl);
        // A View can have only one parent; a WebView kept from an earlier instance is removed from
        // its old frame first, or addView would throw. removeAllViews also clears any other
        // children of that old frame.
        FrameLayout parent = (FrameLayout) webView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        frameLayout.addView(webView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private boolean isCommunityOrigin(Uri origin) {
        String communityHost = MySharedPreferences.getCommunityHost();
        if (origin == null || communityHost == null) {
            return false;
        }
        Uri community = Uri.parse(communityHost);
        return community.getHost() != null && community.getScheme() != null
                && community.getHost().equalsIgnoreCase(origin.getHost())
                && community.getScheme().equalsIgnoreCase(origin.getScheme());
    }

    /**
     * Creates an empty .jpg in the public Pictures folder. createTempFile inserts random digits
     * between the prefix and the suffix, so two calls with the same timestamp still get different
     * files.
     */
    private File create_image() throws IOException {
        DateFormat time_stamp = new SimpleDateFormat("yyyy_mm_ss");
        String new_image_name = "file_" + (time_stamp.format(new Date())) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(new_image_name, ".jpg", storageDir);
    }

    /**
     * Asks for storage and camera together when both are missing, otherwise only for the missing
     * one; nothing is asked when both are held.
     */
    public void get_file() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (ASWP_FUPLOAD && ASWP_CAMUPLOAD && (!check_permission(file_perm) && !check_permission(3)))
        {
            ActivityCompat.requestPermissions(getActivity(), perms, file_perm);
        }
        else if (ASWP_FUPLOAD && !check_permission(file_perm)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, file_perm);
        } else if (ASWP_CAMUPLOAD && !check_permission(3)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, file_perm);
        }
    }

    /**
     * Selector 1 checks fine location, 2 checks external-storage write and 3 checks camera; any
     * other value returns false.
     */
    public boolean check_permission(int permission) {
        switch (permission) {
            case loc_perm:
                return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            case file_perm:
                return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case 3:
                return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }
    @Override
    public void onClick(View v) {

    }
}
