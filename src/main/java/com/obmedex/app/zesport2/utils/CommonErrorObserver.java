/*
 * Base RxJava observer for network calls: it keeps the subscription from onSubscribe, passes a
 * value to the subclass's onSuccess and then disposes the subscription in onFinish. On an error it
 * shows a short toast chosen by exception type and also calls onFinish. Subclasses implement
 * onSuccess and may override onFinish.
 */
package com.obmedex.app.zesport2.utils;

import android.net.ParseException;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class CommonErrorObserver<T> implements Observer<T> {

   /**
    * Set in onSubscribe, which RxJava calls before onNext or onError; onFinish depends on it being
    * non-null.
    */
   private Disposable disposable;

   @Override
   public void onSubscribe(Disposable d) {
      disposable = d;
   }

   public abstract void onSuccess(T value);

   @Override
   public void onNext(T t) {
      // onFinish runs only if onSuccess returns normally; disposing after the first value means
      // later values are not expected.
      onSuccess(t);
      onFinish();
   }

   @Override
   public void onError(Throwable e) {
      // Checked in order: HTTP errors, no connection or unknown host, timeouts
      // (InterruptedIOException, which covers socket timeouts), parse errors, then SSL. Other
      // exception types show no toast but still reach onFinish.
      if (e instanceof HttpException) {
         HttpException httpException = (HttpException) e;
         Toast.makeText(ZeApplication.getInstance(), httpException.getMessage(), Toast.LENGTH_SHORT)
             .show();

      } else if (e instanceof ConnectException ||
          e instanceof UnknownHostException) {
         Toast.makeText(ZeApplication.getInstance(), R.string.check_network_message, Toast.LENGTH_SHORT).show();
      } else if (e instanceof InterruptedIOException) {
         Toast.makeText(ZeApplication.getInstance(), "connection timed out", Toast.LENGTH_SHORT).show();
      } else if (e instanceof JsonParseException
          || e instanceof JSONException
          || e instanceof ParseException) {
         Toast.makeText(ZeApplication.getInstance(), "parse error", Toast.LENGTH_SHORT).show();
      } else if (e instanceof SSLHandshakeException) {
         Toast.makeText(ZeApplication.getInstance(), "ssl error", Toast.LENGTH_SHORT).show();
      }
      onFinish();
   }

   @Override
   public void onComplete() {

   }

   public void onFinish() {
      disposable.dispose();
   }
}
