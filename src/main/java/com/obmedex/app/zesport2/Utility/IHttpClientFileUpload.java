/*
 * Uploads one local file, with optional text fields, as a multipart/form-data POST on a background
 * thread and reports the result to a listener. UploadFile copies every argument into fields and
 * starts the single thread the instance owns. That thread reads the file through ReadFile, builds
 * the whole request body in memory, sends it, and passes the status, headers, body and the
 * caller's data to the callback. The thread is created with the object and Thread.start can run
 * only once, so each instance serves one UploadFile call.
 */
package com.obmedex.app.zesport2.Utility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IHttpClientFileUpload
{
    private static final String TAG = IHttpClientFileUpload.class.getSimpleName();

    private IHttpResponseListener mCallback = null;

    private String mStrUrl = "";
    private int mnTimeout = 1500;
    private String mToken = null;
    private Map<String, String> mMapHeaders = null;
    private Map<String, String> mMapTextField = null;
    private String mStrFromFilePath = null;
    private String mStrUsrData = null;
    private String mStrFileType = null;
    private String mStrFileName = null;
    private String mStrFileContentType = null;

    /**
     * Started by UploadFile. Thread.start makes the fields set before it visible to this thread.
     */
    private Thread mThread = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                Log.d(TAG, "source file : " + mStrFromFilePath);
                byte fileSource[] = ReadFile(mStrFromFilePath);
                // A file that cannot be opened becomes a FileNotFoundException, so the IOException
                // handler below still notifies the callback.
                if (fileSource == null)
                {
                    throw new FileNotFoundException(mStrFromFilePath);
                }

                final String LINE_STR = "\r\n";
                // Must be the same string as the boundary in the Content-Type header set further
                // down.
                final String BOUNDARY_STR = "infibinfibi";

                //set standard field
                String str_field = "Content-Disposition: form-data; name=\"%s\"" + LINE_STR + LINE_STR + "%s" +LINE_STR;
                //set file part header
                String str_file = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"" + LINE_STR + "Content-Type: %s" + LINE_STR+LINE_STR;

                //create ByteArrayOutputStream
                ByteArrayOutputStream byte_array = new ByteArrayOutputStream();

                // Each map entry becomes one part in the map's iteration order; e.g. name "a" with
                // value "1" writes "--infibinfibi", CRLF, the disposition line, a blank line, then
                // "1" and CRLF.
                if(mMapTextField != null)
                {
                    //write additional field
                    Iterator<String> iter = mMapTextField.keySet().iterator();
                    while(iter.hasNext())
                    {
                        String name = iter.next();
                        String stitle = String.format(str_field, name, mMapTextField.get(name));
                        byte_array.write("--".getBytes());
                        byte_array.write(BOUNDARY_STR.getBytes());
                        byte_array.write(LINE_STR.getBytes());
                        // getBytes here and below encodes with the platform's default charset.
                        byte_array.write(stitle.getBytes());
                    }
                }

                //write file
                String ftitle = String.format(str_file, mStrFileType, mStrFileName, mStrFileContentType);
                // The file part uses the same delimiter, then a header with the form field name,
                // the file name and the content type, a blank line, the raw bytes and a CRLF.
                byte_array.write("--".getBytes());
                byte_array.write(BOUNDARY_STR.getBytes());
                byte_array.write(LINE_STR.getBytes());
                byte_array.write(ftitle.getBytes());
                byte_array.write(fileSource);
                byte_array.write(LINE_STR.getBytes());

                // The closing delimiter has "--" on both sides of the boundary and ends the
                // multipart body.
                byte_array.write("--".getBytes());
                byte_array.write(BOUNDARY_STR.getBytes());
                byte_array.write("--".getBytes());
                byte_array.write(LINE_STR.getBytes());

                // The complete body, file bytes included, is built in memory before any connection
                // is opened.
                URL url = new URL(mStrUrl);
                URLConnection conn = url.openConnection();
                HttpURLConnection httpConn = ((HttpURLConnection) conn);

                // Only the connect timeout is set, in milliseconds; zero or a negative value
                // leaves the connection's default.
                if (mnTimeout > 0)
                {
                    httpConn.setConnectTimeout(mnTimeout);
                }
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");
                if (mToken != null)
                {
                    httpConn.setRequestProperty("Authorization", mToken);
                }
                // These headers are set after Authorization, so a same-named key replaces the
                // token value; Content-Type comes last and overrides any map entry.
                if (mMapHeaders != null)
                {
                    for (String key : mMapHeaders.keySet())
                    {
                        httpConn.setRequestProperty(key, mMapHeaders.get(key));
                    }
                }
                httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY_STR);

                try
                {
                DataOutputStream request = new DataOutputStream(httpConn.getOutputStream());
                request.write(byte_array.toByteArray());
                request.flush();
                request.close();

                int responseCode = httpConn.getResponseCode();
                Map<String, String> retHeaders = null;
                StringBuilder responseBuffer = new StringBuilder();

                Log.d(TAG, "Result Code = " + responseCode);

                // Only status 200 has its body and headers read; any other code, even another 2xx,
                // reaches the callback with null headers and an empty body.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStreamReader inputStreamReader = new InputStreamReader(httpConn.getInputStream());
                    BufferedReader br = new BufferedReader(inputStreamReader);

                    String output = null;
                    // readLine strips line terminators, so the lines of a multi-line body are
                    // joined with no separator.
                    while ((output = br.readLine()) != null)
                    {
                        responseBuffer.append(output);
                    }

                    retHeaders = new HashMap<>();
                    for (Map.Entry<String, List<String>> entry : httpConn.getHeaderFields().entrySet())
                    {
                        // Each value is the list's toString, e.g. "[text/html]"; the status line
                        // is listed under a null key, which HashMap accepts.
                        retHeaders.put(entry.getKey(), entry.getValue().toString());
                    }
                    inputStreamReader.close();
                }
                httpConn.disconnect();
                // The callback runs on the upload thread, not the caller's. An IOException reaches
                // it with code -1, as HttpURLConnection gives when no valid code was read.
                if (mCallback != null)
                {
                    mCallback.onResponse(responseCode, retHeaders, responseBuffer.toString(), mStrUsrData);
                }
                }
                finally
                {
                    httpConn.disconnect();
                }
            }
            catch (MalformedURLException e)
            {
                // MalformedURLException is a subclass of IOException and is caught first, so a bad
                // URL is only logged and the callback is not called.
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                if (mCallback != null)
                {
                    mCallback.onResponse(-1, null, "", mStrUsrData);
                }
            }
        }
    });

    /**
     * Reads the whole file into one array sized by file.length(). A file that cannot be opened
     * yields null.
     */
    private byte[] ReadFile(String path)
    {
        byte[] gpsData = null;
        FileInputStream fis = null;

        try
        {
            File file = new File(path);
            // File.length() returns 0 for a missing file, so an empty array is allocated before
            // the FileInputStream constructor throws and is then discarded.
            gpsData = new byte[(int) file.length()];

            Log.d(TAG, "## File Size = " + file.length());
            fis = new FileInputStream(file);
            fis.read(gpsData);
            fis.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            gpsData = null;
        }
        catch (IOException e)
        {
            // Other read errors keep the already allocated array, so the caller gets it rather
            // than null.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return gpsData;
    }

    /**
     * Returns at once, with the result delivered later through callback. Here name is the form
     * field of the file part, file_name the reported file name, type its content type and
     * from_file the local path; file_headers and common_filed may be null to send no extra headers
     * or text fields.
     */
    public void UploadFile(String strUrl, int nTimeout, String token, Map<String, String> file_headers, Map<String, String> common_filed,
                           String name, String file_name, String type, String from_file,
                           String usr_data, IHttpResponseListener callback
    )
    {

        mStrUrl = strUrl;
        mnTimeout = nTimeout;
        mMapHeaders = file_headers;
        mMapTextField = common_filed;
        mStrFileType = name;
        mStrFileName = file_name;
        mStrFileContentType = type;
        mStrFromFilePath = from_file;
        mStrUsrData = usr_data;
        mCallback = callback;
        if (token == null)
        {
            mToken = null;
        }
        else
        {
            // The token is sent verbatim as the Authorization value, so any scheme prefix must
            // already be part of it.
            mToken = new String(token);
        }
        // A second call on the same instance throws IllegalThreadStateException here.
        mThread.start();
    }
}
