/*
 * Resolves a service account's model by account id, first from local storage through
 * ServiceNoModel.getById and otherwise by a GET request whose JSON is parsed and saved. The
 * callback form of getServiceNoModel runs the blocking lookup on a new thread and reports through
 * success or failure callbacks. setServiceNoIcon builds on that callback form to draw the model's
 * icon as a circle into an ImageView with Glide. A per-account ReentrantLock taken from a shared
 * map makes concurrent fetches for one id run one after another.
 */
package com.quaviro.sled.util;

import android.os.Looper;
import android.widget.ImageView;

import com.quaviro.BingoApplication;
import com.quaviro.http.HttpRequest;
import com.quaviro.reslib.transform.GlideCircleTransform;
import com.quaviro.sled.common.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.ServiceNoModel;
import com.quaviro.util.Method;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class ServiceNoLoader {
    protected static ServiceNoLoader instance;

    /**
     * Holds one lock per account id; keys are held weakly, so an entry can disappear once no
     * strong reference to its key string remains.
     */
    private final Map<String, ReentrantLock> locks = new WeakHashMap<String, ReentrantLock>();

    public static ServiceNoLoader getInstance() {
        if (instance == null) {
            instance = new ServiceNoLoader();
        }

        return instance;
    }

    public void setServiceNoIcon(final String accountId, final ImageView imageView) {
        // A null failure callback means a missing model or a failed request leaves the view as it
        // was.
        getServiceNoModel(accountId, new Method.Action1<ServiceNoModel>() {
            @Override
            public void invoke(final ServiceNoModel model) {
                // The success callback runs on the caller's thread for a stored model but on the
                // worker thread after a fetch, so off-main calls are posted to the UI handler
                // before Glide binds the view.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Glide.with(imageView.getContext())
                            .load(HttpRequestClient.getFileUrl(model.getIcon()))
                            .placeholder(R.drawable.default_user_photo)
                            .error(R.drawable.default_user_photo)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(imageView.getContext())})
                            .into(imageView);
                } else {
                    BingoApplication.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(imageView.getContext())
                                    .load(HttpRequestClient.getFileUrl(model.getIcon()))
                                    .placeholder(R.drawable.default_user_photo)
                                    .error(R.drawable.default_user_photo)
                                    .transform(new BitmapTransformation[]{new GlideCircleTransform(imageView.getContext())})
                                    .into(imageView);
                        }
                    });
                }
            }
        }, null);
    }

    public void getServiceNoModel(final String accountId, final Method.Action1<ServiceNoModel> cbSuccess, final Method.Action cbFail) {
        // A stored model is delivered synchronously on the caller's thread, and no thread is
        // started.
        ServiceNoModel model = ServiceNoModel.getById(accountId);
        if (model != null) {
            if (cbSuccess != null)
                cbSuccess.invoke(model);

            return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Both a null result (the server reported no data) and a thrown error end in
                    // cbFail.
                    ServiceNoModel model = getServiceNoModel(accountId);
                    if (model != null) {
                        if (cbSuccess != null)
                            cbSuccess.invoke(model);
                    } else if (cbFail != null)
                        cbFail.invoke();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (cbFail != null)
                        cbFail.invoke();
                }
            }
        }.start();
    }


    public ServiceNoModel getServiceNoModel(String accountId)
            throws Throwable {
        // One lock per account so the same service is not fetched twice at once
        ReentrantLock lock;
        // The map is guarded because WeakHashMap is not thread-safe, and creating the lock inside
        // the guard gives every caller for one id the same lock.
        synchronized (locks) {
            lock = locks.get(accountId);
            if (lock == null) {
                lock = new ReentrantLock();
                locks.put(accountId, lock);
            }
        }

        lock.lock();
        try {
            // The lookup is repeated under the lock, so a thread that waited finds the model saved
            // by the previous holder and skips the request.
            ServiceNoModel model = ServiceNoModel.getById(accountId);
            if (model != null)
                return model;

            String url = "msgCenter/getServiceInfo?accountId=" + accountId;
            String response = HttpRequestClient
                    .doWebRequest(url, HttpRequest.HttpType.GET, null, null);
            JSONObject json = new JSONObject(response);
            // Nothing is saved when dataIsNull is true, so a later call will request this account
            // again.
            if (json.getBoolean("dataIsNull"))
                return null;

            JSONObject dataJson = json.getJSONObject("data");
            model = new ServiceNoModel();
            model.loadFromJSONObject(dataJson);
            model.save();
            return model;
        } catch (Throwable e) {
            e.printStackTrace();
            // The error is logged and then rethrown to the caller, while the finally block still
            // releases the lock.
            throw e;
        } finally {
            lock.unlock();
        }
    }
}
