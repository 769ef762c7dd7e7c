/*
 * Sends form parts and local files as one multipart POST on a background thread, reports upload
 * progress as whole percentages, and hands the server's reply to a callback on the activity's UI
 * thread. onPreExecute rejects URLs that are not http or https before any work starts.
 * doInBackground builds the entity, records its total length and executes the request.
 * onProgressUpdate forwards each percentage to CallBack. onPostExecute starts a new thread that
 * reads the reply and parses it as JSON, then posts the outcome back through the activity.
 */
package com.zennolio.tool.httputil;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zennolio.tool.util.CommUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<HttpResponse, Integer, HttpResponse> {

    private static final String TAG = "HttpMultipartPost";
    /**
     * Form fields added to the body ahead of any file, in the order given to the constructor.
     */
    private FormBodyPart[] parts;
    private String encode = "UTF-8";
    private CallBackMsg mCallBackMsg;
    /**
     * Byte length of the whole entity, set once every part and file has been added; progress
     * percentages divide by it.
     */
    private long totalSize;
    private String url;
    private CallBack mCallBack;
    /**
     * Local file paths; each becomes a file part named "data".
     */
    private String[] files;
    private Activity mActivity;
    /**
     * Kept in a field so the progress listener can reach the entity it is attached to.
     */
    private CustomMultiPartEntity multipartContent;

    /**
     * @param url        the url to post to
     * @param filepaths  the files to post to the server
     * @param activity   the activity whose UI thread receives the result callback
     * @param fileEncode null or empty, the encode default is UTF-8
     * @param parts      the parts of the posted params
     */
    public HttpMultipartPost(String url, String[] filepaths, Activity activity,
                             String fileEncode, FormBodyPart... parts) {
        this.url = url;
        this.files = filepaths;
        this.parts = parts;
        mActivity = activity;
        // A null or empty encoding falls back to UTF-8.
        encode = TextUtils.isEmpty(fileEncode) ? "UTF-8" : fileEncode;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so a URL that is not http or https stops
        // the task by throwing here.
        if (!URLUtil.isNetworkUrl(url))
            throw new IllegalArgumentException("unvalid url for post!");
    }

    @Override
    protected HttpResponse doInBackground(HttpResponse... arg0) {
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpContext localContext = new BasicHttpContext();
        final HttpPost httpPost = new HttpPost(url);
        HttpResponse response = null;

        try {
            multipartContent = new CustomMultiPartEntity(
                    new CustomMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            if (isCancelled()) {
                                try {
                                    multipartContent.writeTo(null);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The float cast keeps the division from truncating to zero; for
                            // example, 512 bytes sent of a totalSize of 2048 gives 0.25 × 100 =
                            // 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            // Parts are added before files, so form fields come first in the body.
            for (FormBodyPart pair : parts) {
                CommUtil.logD(TAG, "part = " + pair.getName()
                        + " body = "
                        + pair.getBody().getContentLength());
                multipartContent.addPart(pair);
            }

            // Every file shares the part name "data", so the server receives them as repeated
            // fields under one name.
            for (String file : files) {
                multipartContent
                        .addPart("data", new FileBody(new File(file)));
            }

            // Measured only after all parts are added, so the length covers the full body.
            totalSize = multipartContent.getContentLength();
            CommUtil.logD(TAG, "totalSize = " + totalSize);
            // Send the request
            httpPost.setEntity(multipartContent);
            // Blocks this background thread until the server replies; if an IOException is thrown,
            // response stays null and is returned as null.
            response = httpClient.execute(httpPost, localContext);

        } catch (IOException e) {

        }

        return response;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Progress is dropped when no CallBack is set.
        if (mCallBack != null) {
            mCallBack.update(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(final HttpResponse response) {
        CommUtil.logD(TAG, "url = " + url
                + " mCallBackMsg = " + mCallBackMsg
                + " response = " + response);

        // Reading the entity is network I/O, so it runs on a separate thread; every outcome is
        // then posted back with runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // With no CallBackMsg set, the reply body is never read.
                if (mCallBackMsg != null) {
                    if (response != null) {
                        try {
                            // The body must be a JSON object; on any read or parse failure, the
                            // callback still gets the raw response but a null object.
                            final String serverResponse = EntityUtils.toString(
                                    response.getEntity());

                            CommUtil.logD(TAG, "serverResponse = " + serverResponse);
                            final JSONObject object = new JSONObject(serverResponse);
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mCallBackMsg.callBack(response, url, object);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mCallBackMsg.callBack(response, url, null);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();

                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mCallBackMsg.callBack(response, url, null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mCallBackMsg.callBack(response, url, null);
                                }
                            });
                        }
                    } else {
                        // A request that produced no response still notifies the callback, with a
                        // null response and a null object.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mCallBackMsg.callBack(response, url, null);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Receives whole percent values on the UI thread.
     */
    public interface CallBack {
        public void update(Integer val);
    }

    /**
     * Gets the raw response, the posted URL and the parsed JSON object, or null when there was no
     * reply or it could not be parsed.
     */
    public interface CallBackMsg {
        public void callBack(HttpResponse response, String url, JSONObject object);
    }

    /**
     * Read at each progress update, so it can be set or replaced while the upload is running.
     */
    public void setCallBack(CallBack cb) {
        this.mCallBack = cb;
    }

    public void setCallBackMsg(CallBackMsg msg) {
        this.mCallBackMsg = msg;
    }
}
