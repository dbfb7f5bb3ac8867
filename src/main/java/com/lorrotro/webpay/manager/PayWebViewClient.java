/*
 * A WebView client for a payment page that leaves most callbacks to the WebViewClient defaults and
 * acts in only two places. After a page finishes loading, it loads a decoded prefix joined with
 * the callback argument held in PayRuntimeState, as long as that argument is non-empty. During
 * navigation, shouldOverrideUrlLoading hands URLs that match one of three decoded prefixes to
 * another app through a new-task Intent, and lets the WebView load every other URL. Both of these
 * callbacks cast the view's context to Activity, so the WebView must be created with an Activity
 * context.
 */
package com.lorrotro.webpay.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.lorrotro.webpay.state.PayRuntimeState;
import com.lorrotro.webpay.payload.LogUtil;

final public class PayWebViewClient extends WebViewClient
{
  private boolean pageLoaded = false;

  @Override
  public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
  {
    super.doUpdateVisitedHistory(view, url, isReload);
  }

  @Override
  public final void onFormResubmission(WebView view, Message dontResend, Message resend)
  {
    super.onFormResubmission(view, dontResend, resend);
  }

  @Override
  public final void onLoadResource(WebView view, String url)
  {
    super.onLoadResource(view, url);
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {

    // A finishing Activity gets no follow-up load; a non-Activity context throws
    // ClassCastException here.
    if(((Activity)view.getContext()).isFinishing()){
      return;
    }
    super.onPageFinished(view, url);
    // This runs after every finished page while the argument stays set, so the stored argument is
    // what decides whether the follow-up load repeats.
    if(PayRuntimeState.getCallbackArgument() !=null && !PayRuntimeState.getCallbackArgument().equals("")){
      view.loadUrl(StringDecoder.decode("")+PayRuntimeState.getCallbackArgument());
    }
  }

  /**
   * The body is empty on purpose: page starts trigger no work and the base class is not called.
   */
  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
  {
    super.onReceivedHttpAuthRequest(view, handler, host, realm);
  }

  @Override
  public final void onReceivedLoginRequest(WebView view, String realm, String account, String args)
  {
    super.onReceivedLoginRequest(view, realm, account, args);
  }

  /**
   * The default WebViewClient implementation cancels the load on any certificate error.
   */
  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    super.onReceivedSslError(view, handler, error);
  }

  @Override
  public final void onScaleChanged(WebView view, float oldScale, float newScale)
  {
    super.onScaleChanged(view, oldScale, newScale);
  }

  @Deprecated
  @Override
  public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg)
  {
    super.onTooManyRedirects(view, cancelMsg, continueMsg);
  }

  @Override
  public final void onUnhandledKeyEvent(WebView view, KeyEvent event)
  {
    super.onUnhandledKeyEvent(view, event);
  }

  /**
   * The default returns null, which makes the WebView fetch the resource itself.
   */
  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
  {
    return super.shouldInterceptRequest(view, url);
  }

  @Override
  public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
    return super.shouldOverrideKeyEvent(view, event);
  }

  /**
   * Returning true keeps the WebView from loading the URL; returning false lets it load normally,
   * which is also the result while the Activity is finishing.
   */
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean handled = false;
    if(((Activity)view.getContext()).isFinishing()){
      return handled;
    }
    // Every URL is logged before matching, including the ones the WebView will load itself.
    LogUtil.logErrorWithPrefix(StringDecoder.decode(""), StringDecoder.decode("") + url);
    // The three branches differ only in their decoded constants; the first prefix that matches
    // wins, so overlapping prefixes depend on this order.
    if (url.startsWith(StringDecoder.decode("")))
    {
    	try{
    	LogUtil.logError(StringDecoder.decode(""));
        Intent intent = new Intent();  
        intent.setAction(StringDecoder.decode(""));
        Uri uri = Uri.parse(url);  
        intent.setData(uri); 
        // The flag starts the target app in its own task instead of this Activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        view.getContext().startActivity(intent);  
    	}catch( Exception e){
      	  e.printStackTrace();
    	}
      handled = true;
    }
    else if (url.startsWith(StringDecoder.decode("")))
    {
    	try{
    	LogUtil.logError(StringDecoder.decode(""));
        Intent intent = new Intent();  
        intent.setAction(StringDecoder.decode(""));
        Uri uri = Uri.parse(url);  
        intent.setData(uri); 
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        view.getContext().startActivity(intent);  
    	}catch( Exception e){
      	  e.printStackTrace();
    	}
      handled = true;
    }
    else if (url.startsWith(StringDecoder.decode("")))
    {
    	try{
    	LogUtil.logError(StringDecoder.decode(""));
        Intent intent = new Intent();  
        intent.setAction(StringDecoder.decode(""));
        Uri uri = Uri.parse(url);  
        intent.setData(uri); 
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        view.getContext().startActivity(intent);  
    	}catch( Exception e){
      	  e.printStackTrace();
    	}
     handled = true;
    }
    else
    {
      // handled stays false here, so the WebView loads the URL itself.
      LogUtil.logError(StringDecoder.decode(""));
    }
    return handled;
  }
}
