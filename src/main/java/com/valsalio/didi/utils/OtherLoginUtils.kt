/*
 * Runs Facebook, Twitter and Google sign-in for a RegisterAccountActivity and exchanges each
 * provider's token for a session from the app's own login API. Each entry method stores the
 * activity in the shared `activity` field, then either reuses an existing provider session or
 * starts the provider's sign-in flow. Provider results arrive through onActivityResult, which the
 * host activity must forward. The *LoginToken methods send the token along with device and
 * deep-link data, then pass the returned LoginBean to loginSuccess, which saves tokens and
 * isNewUser. The UserBean later given to success decides between key upload and otherLoginSuccess,
 * which navigates according to isNewUser.
 */
package com.valsalio.didi.utils

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.app.MainAppBase
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.main.register.LtPassActivity
import com.valsalio.didi.main.register.RegisterAccountActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.model.event.AppEventType
import com.valsalio.didi.otherlogin.GetUserCallback
import com.valsalio.didi.otherlogin.User
import com.valsalio.didi.services.core.IncomingMessageObserver
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies
import com.valsalio.didi.services.core.dependencies.ApplicationDependencyProvider
import com.valsalio.didi.services.util.TextSecurePreferences
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.kochava.base.Tracker
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Arrays

/**
 * 第三方登录（facebook、google、twitter）
 */
object OtherLoginUtils : GetUserCallback.IGetUserResponse {
  /**
   * Created on the first twitterLogin call and kept afterwards, because onActivityResult forwards
   * every activity result to it.
   */
  var mTwitterAuthClient: TwitterAuthClient? = null

  //region ==================================Facebook==================================

  val GOOGLE_SIGNIN_CODE = 1001
  /**
   * Read permissions requested from Facebook in faceBookLogin, together with USER_FRIENDS.
   */
  val PUBLIC_PROFILE = "public_profile"
  val USER_FRIENDS = "user_friends"
  /**
   * Created on the first faceBookLogin call; the Facebook login callback fires only after
   * onActivityResult passes the result to this manager.
   */
  var callbackManager: CallbackManager? = null

  //初始化设备id
  init {
    // Runs once, the first time the object is used: it keeps a stored device id, or generates one
    // when the stored value is empty, and writes the result back so every login request sends the
    // same id.
    try {
      var uniskedId: String = SpUtil.getDeviceId()
      if (TextUtils.isEmpty(uniskedId)) uniskedId = DeviceUtil.getUniquePsuedoID("OtherLoginUtils")
      SpUtil.setDeviceId(uniskedId)

      //deep link（渠道码）处理
      val deepLink=SpUtil.getDeepLink()
      // "no_link" counts as having no deep link. Only a non-empty ChannelCode query parameter is
      // saved, together with sdk type "FB". Any exception is swallowed, so the object still loads.
      if ("no_link"!=deepLink&&!deepLink.isNullOrEmpty()) {
        val uri = Uri.parse(deepLink)
        val ChannelCode = uri.getQueryParameter("ChannelCode")
        if (!ChannelCode.isNullOrEmpty()) {
          SpUtil.setChannelName(ChannelCode)
          SpUtil.setSdkType("FB")
        }
      }
    } catch (e: Exception) {

    }
  }


  /**
   * Set from the server response in loginSuccess. otherLoginSuccess acts only on 0 or 1, so null
   * or any other value skips navigation.
   */
  var isNewUser: Int? = null

  /**
   * 调用facebook登录
   */
  fun faceBookLogin(activity: RegisterAccountActivity) {
    // Stored so the asynchronous callbacks below can reach the screen's loading UI and presenter.
    this.activity = activity
    if (null == callbackManager) {
      callbackManager = CallbackManager.Factory.create()
    }
    //如果还没有登录
    if (AccessToken.getCurrentAccessToken() == null) {
      // The Facebook dialog opens only when there is no current access token; otherwise the else
      // branch goes straight to the server login with the existing token.
      LoginManager.getInstance().logInWithReadPermissions(
              activity,
              Arrays.asList(
                      PUBLIC_PROFILE,
                      USER_FRIENDS
              )
      )
      // Cancellation is ignored and errors are only logged, so neither case reaches the server.
      LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult?> {
        override fun onSuccess(loginResult: LoginResult?) {
          Log.d("OtherLoginUtils", "**********已登录成功！******")
          facebookLoginToken()
        }
        override fun onCancel() {
        }
        override fun onError(arg0: FacebookException) {
          Log.d("OtherLoginUtils", arg0.toString())
        }
      })

    } else {
      Log.d("OtherLoginUtils", "**********已登录******")
      facebookLoginToken()
    }
  }
  //endregion

  //region ==================================Twitter==================================
  /**
   * 调用Twitter登录
   */
  fun twitterLogin(activity: RegisterAccountActivity) {
    this.activity = activity
    if (null == mTwitterAuthClient) mTwitterAuthClient = TwitterAuthClient()
    // An existing active session skips authorization and is sent to the server directly.
    var session = TwitterCore.getInstance()?.sessionManager?.activeSession
    if (null == session) {
      // Any authorization still pending on the shared client is cancelled before a new client
      // starts authorizing.
      mTwitterAuthClient?.cancelAuthorize()
      val loginButton = TwitterAuthClient()
      loginButton.authorize(activity, object : Callback<TwitterSession?>() {
        override fun success(result: Result<TwitterSession?>) {
          // The session is read back from the session manager rather than from the callback
          // result.
          val session = TwitterCore.getInstance().sessionManager.activeSession
          twitterLoginToken(session)
        }
        override fun failure(exception: com.twitter.sdk.android.core.TwitterException?) {
          Log.d("OtherLoginUtils", "Twitter failure=" + exception!!.message)
        }
      })
    } else {
      twitterLoginToken(session)
    }
  }

  /**
   * 获取twitter的个人资料
   */
  fun getTwitterUserInfo(session: TwitterSession) {
    // Requests the signed-in account's details; the result is only logged and failures are
    // ignored.
    val twitterApiClient = TwitterApiClient(session)
    val accountService = twitterApiClient.accountService
    val call =  accountService?.verifyCredentials(false, false, false)
    call?.enqueue(object :Callback<com.twitter.sdk.android.core.models.User?>(){
      override fun success(result: Result<com.twitter.sdk.android.core.models.User?>?) {
        val user = result?.data
        if (user != null) {
          Log.d("OtherLoginUtils", "Twitter " + (session.authToken != null))
          Log.d("OtherLoginUtils", "twitter_user: " + JSON.toJSONString(user))
        }
      }
      override fun failure(exception: TwitterException?) { }
    })
  }

  //endregion

  //region ==================================Google Login==================================
  var googleSignIn: GoogleSignInClient? = null
  /**
   * Google Play Services are checked first. Any status other than 0 shows either a
   * resolvable-error dialog (request code 100) or a toast, and then returns. An exception thrown
   * by the check is swallowed and sign-in continues.
   */
  fun googleLogin(activity: RegisterAccountActivity) {
    try {
      val googleApi = GoogleApiAvailability.getInstance()
      val isAvailable = googleApi.isGooglePlayServicesAvailable(activity)
      if (isAvailable != 0) {
        if (googleApi.isUserResolvableError(isAvailable)) {
          googleApi.showErrorDialogFragment(activity, isAvailable, 100)
        } else {
          ToastUtil.showToast(activity.getString(R.string.Universal_0465))
        }
        return
      }
    } catch (e: Exception) {

    }
    this.activity = activity
    // requestIdToken makes the signed-in account carry the idToken that googleLoginToken sends to
    // the server.
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestEmail()
            .requestIdToken(
                    "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
            )
            .build()
    googleSignIn = GoogleSignIn.getClient(activity, gso)
    // The result comes back through onActivityResult with GOOGLE_SIGNIN_CODE.
    activity.startActivityForResult(googleSignIn?.signInIntent, GOOGLE_SIGNIN_CODE)
  }

  /*
   *  在执行Intent对应的 Activity 后，会返回到当前 Activity 来执行 onActivityResult()
   *  .startActivityForResult(,)  底层是 Activity.onActivityResult
   */
  fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    // Every result goes to both the Facebook and the Twitter handlers, whatever the request code.
    callbackManager?.onActivityResult(requestCode, resultCode, data)
    mTwitterAuthClient?.onActivityResult(requestCode, resultCode, data)//twitter 回调
    if (requestCode == GOOGLE_SIGNIN_CODE) {
      try {
        val signInTask = GoogleSignIn.getSignedInAccountFromIntent(data)
        // getResult throws ApiException when sign-in fails or is cancelled; the catch block only
        // logs it, so no server login follows.
        val signedInAccount = signInTask?.getResult(ApiException::class.java)
        googleLoginToken(signedInAccount)
      } catch (e: Exception) {
        Log.d("OtherLoginUtils", "" + e.toString())
        Log.d("OtherLoginUtils", "google_loging==" + e.message)
      }
    }
  }

  //endregion

  /**
   *   接口返回的用户信息 在 onCompleted 回调
   */
  override fun onCompleted(user: User?) {
    // Only logs the Facebook user and whether a token is present.
    if (user != null) {
      Log.d("OtherLoginUtils", "facebook_token: " + (AccessToken.getCurrentAccessToken()?.token != null))
      Log.d("OtherLoginUtils", "facebook_user: " + JSON.toJSONString(user))
    }
  }


  /**
   * Does nothing when there is no current Facebook token. The device id fills both of the first
   * two device arguments.
   */
  fun facebookLoginToken() {
    //拿着getAccessToken到服务器中登录
    val accessToken = AccessToken.getCurrentAccessToken()
    Log.d("OtherLoginUtils", "facebook_token: " + (accessToken?.token != null))
    if(accessToken!=null){
      // The request runs on the IO scheduler and is observed on the main thread. Loading is shown
      // on start and dismissed here only on error; a successful response goes to loginSuccess.
      RetrofitClient.get().retrofit.create(ApiService::class.java)
        .facebookLogin(
          accessToken.token,
          SpUtil.getDeviceId(),
          SpUtil.getDeviceId(),
          DeviceUtil.getManufacturerName(),
          DeviceUtil.getModelName(),
          DeviceUtil.getOSVersionName(),
          SpUtil.getDeepLinkInviteCode(),
          SpUtil.getDeepLinkChannelCode(),
          SpUtil.getDeepLinkOpinionCode(),
          SpUtil.getDeepLinkActivityCode(),
          SpUtil.getDeepLinkGroupCode()
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : BaseObserver<LoginBean>() {
          override fun onStart() {
            activity?.showLoading()
          }
          override fun onSuccess(data: LoginBean?) {
            loginSuccess(data)
          }

          override fun onError(e: Throwable) {
            super.onError(e)
            activity?.dismissLoading()
          }
        })


    }
  }

  /**
   * A null account sends nothing. A non-null account can still send a null idToken.
   */
  fun googleLoginToken(googleSignInAccount: GoogleSignInAccount?) {
    //google token:
    //拿着getAccessToken到服务器中登录
    Log.d("OtherLoginUtils", "google_idToken==" + (googleSignInAccount?.idToken != null))
    if(null!=googleSignInAccount){
      RetrofitClient.get().retrofit.create(ApiService::class.java)
        .googleLogin(
          googleSignInAccount.idToken,
          SpUtil.getDeviceId(),
          SpUtil.getDeviceId(),
          DeviceUtil.getManufacturerName(),
          DeviceUtil.getModelName(),
          DeviceUtil.getOSVersionName(),
          SpUtil.getDeepLinkInviteCode(),
          SpUtil.getDeepLinkChannelCode(),
          SpUtil.getDeepLinkOpinionCode(),
          SpUtil.getDeepLinkActivityCode(),
          SpUtil.getDeepLinkGroupCode()
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : BaseObserver<LoginBean>() {
          override fun onStart() {
            activity?.showLoading()
          }
          override fun onSuccess(data: LoginBean?) {
            loginSuccess(data)
          }
          override fun onError(e: Throwable) {
            super.onError(e)
            activity?.dismissLoading()
          }
        })

    }
  }

  /**
   * Unlike the Google and Facebook paths, this always sends a request; token and secret go as null
   * when the session has no authToken.
   */
  fun twitterLoginToken(session: TwitterSession) {
    //twitter token:
    //拿着getAccessToken到服务器中登录
    Log.d("OtherLoginUtils", "google_idToken==" + (session.authToken != null))
    RetrofitClient.get().retrofit.create(ApiService::class.java)
      .twitterLogin(
        session.authToken?.token,
        session.authToken?.secret,
        SpUtil.getDeviceId(),
        SpUtil.getDeviceId(),
        DeviceUtil.getManufacturerName(),
        DeviceUtil.getModelName(),
        DeviceUtil.getOSVersionName(),
        SpUtil.getDeepLinkInviteCode(),
        SpUtil.getDeepLinkChannelCode(),
        SpUtil.getDeepLinkOpinionCode(),
        SpUtil.getDeepLinkActivityCode(),
        SpUtil.getDeepLinkGroupCode()
      )
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(object : BaseObserver<LoginBean>() {
        override fun onStart() {
          activity?.showLoading()
        }
        override fun onSuccess(data: LoginBean?) {
          loginSuccess(data)
        }
        override fun onError(e: Throwable) {
          super.onError(e)
          activity?.dismissLoading()
        }
      })
  }

  /**
   * When data is null, tokens, the event and limitPersonal are all skipped, but the deep-link
   * clearing below still runs.
   */
  fun loginSuccess(data: LoginBean?) {
    data?.apply {
      SpUtil.setAccessToken(accessToken)
      SpUtil.setAuthToken(authToken)
      SpUtil.setRefreshToken(refreshToken)
      SpUtil.setExpiresAt(expiresAt)
      SpUtil.setUserId(userId)
      SpUtil.setCurrUserId(userId)
      OtherLoginUtils.isNewUser=this.isNewUser
      //通知登录成功
      EventBusUtil.sendEvent(EventBusBean(888))
      activity?.presenter?.limitPersonal()
    }
    // Group and channel codes are always cleared. The invite code survives only while an activity
    // code exists: with activity code "" the invite code is cleared, and with any non-empty
    // activity code it is kept.
    SpUtil.setDeepLinkGroupCode("")
    SpUtil.setDeepLinkChannelCode("")
    if (TextUtils.isEmpty(SpUtil.getDeepLinkActivityCode()))SpUtil.setDeepLinkInviteCode("")
  }

  /**
   *获取记录限制个人信息-成功
   */
  fun success(userBean: UserBean) {
    // userBean has a non-null type, so this block always runs.
    userBean?.let {
      SpUtil.setUserId(userBean.userId)
      //判断是否初始化，如果没有就初始化一次
      if (!TextUtils.isEmpty(SpUtil.getUserId())) if (ApplicationDependencies.application == null || ApplicationDependencies.provider == null) {
        ApplicationDependencies.init(
          MainAppBase.instance, ApplicationDependencyProvider(MainAppBase.instance)
        )
        IncomingMessageObserver(MainAppBase.instance)
        ApplicationDependencies.getJobManager().beginJobLoop()
      }
      //需要上传密钥并且没有提交过密钥的状态下
      Log.e("userid1111111", SpUtil.getUserId() + "   " + TextSecurePreferences.isSignedPreKeyRegistered(MainApp.context))

      // Upload required and signed pre-key not yet registered → setKey. Upload required and
      // already registered → setkey_Again. No upload → navigate now, with deviceEq true.
      if (SpUtil.getIsUploadSignalKeys() && !TextSecurePreferences.isSignedPreKeyRegistered(MainApp.context)) {
        activity?.presenter?.setKey(userBean)
      } else if (SpUtil.getIsUploadSignalKeys()) {
        activity?.presenter?.setkey_Again(userBean)
      } else {
        otherLoginSuccess(userBean, true)
      }
    }
  }

  /**
   * 登录成功后跳转
   */
  fun otherLoginSuccess(userBean: UserBean?, deviceEq: Boolean) {
    // Handler() binds to the calling thread's looper, so this method needs a looper thread such as
    // the main thread.
    val handler = Handler()
    //判断是否为新用户
    if (isNewUser==0) {
      // isNewUser 0 opens LtPassActivity at once and keeps the current screen open.
      activity?.startActivity(LtPassActivity::class.java)
    }else if(isNewUser==1 && userBean != null){
      // Both branches log a Firebase LOGIN event with method "password" and open MainActivity with
      // deviceEq. googleAuthStatus 1 waits 500 ms and keeps this activity. Any other status waits
      // 100 ms and finishes it.
      if (userBean.googleAuthStatus == 1){
        handler.postDelayed({
          val bundle = Bundle()
          bundle.putString(FirebaseAnalytics.Param.METHOD, "password")
          FirebaseAnalytics.getInstance(MainApp.context).logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
          val intent=Intent(activity, MainActivity::class.java)
          intent.putExtra("deviceEq", deviceEq)
          activity?.startActivity(intent)
        }, 500)
      }else{
        handler.postDelayed({
          val bundle = Bundle()
          bundle.putString(FirebaseAnalytics.Param.METHOD, "password")
          FirebaseAnalytics.getInstance(MainApp.context).logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
          val intent=Intent(activity, MainActivity::class.java)
          intent.putExtra("deviceEq", deviceEq)
          activity?.startActivity(intent)
          activity?.finish()
        }, 100)
      }
    }

    // Sent on every call, including when isNewUser matches neither branch and nothing is opened.
    Tracker.sendEvent(
      AppEventType.LOGIN,
      AppEventType.LOGIN
    )
  }

  /**
   * Held by the singleton and overwritten by each login entry method. Every use goes through a
   * safe call, so a null activity silently skips the UI and presenter steps.
   */
  var activity: RegisterAccountActivity? = null
}
