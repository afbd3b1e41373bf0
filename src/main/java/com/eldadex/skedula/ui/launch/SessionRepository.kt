package com.eldadex.skedula.ui.launch

import com.eldadex.skedula.network.IOCall
import com.eldadex.skedula.network.NetworkCallListener
import com.eldadex.skedula.network.RetrofitInstance
import com.eldadex.skedula.session.AuthSessionPref
import com.eldadex.skedula.session.StaticPref
import com.eldadex.skedula.session.UserPrefs
import com.eldadex.skedula.ui.launch.old.AuthServerInfoModel
import com.eldadex.skedula.ui.launch.old.Exchange
import com.eldadex.skedula.ui.launch.old.UserLogin
import com.eldadex.skedula.ui.launch.old.UserProfile
import com.torvetro.messenger.network.IOCallback
import retrofit2.Response

/**
 * Deals with User Authentication and Session Validation and Refresh
 *
 * *Login and Session Validation Callbacks:*
 * - [LoginAPIListener.needCredentials]
 * - [LoginAPIListener.onLoginFailure]
 * - [LoginAPIListener.onBadCredentials]
 * - [LoginAPIListener.onSessionSuccess]
 * - [LoginAPIListener.onSessionSuccessWithSchool]
 * - [LoginAPIListener.onNoData]
 * - [LoginAPIListener.triggerErrorMessage]
 *
 * PROCESS:
 * 1. [SessionRepository] created: begin gathering needed session info from server
 * 2. [validateSession]:
 *    1. session info not yet received: validate again once it arrives
 *    2. logged in:
 *       - not time for a session check: onSessionSuccess()
 *       - time for a session check: getProfile()
 *    3. not logged in:
 *       1. stored credentials:
 *          - biometrics: needCredentials()
 *          - no biometrics: loginWithCredentials()
 *       2. no credentials: onLoginFailure()
 * 3. Entered Credentials (user click, bio success): loginWithCredentials()
 *    - Get login code
 *    - Exchange code for auth token
 *    - Get user profile
 *       - good:
 *          - School Selected: onSessionSuccessWithSchool()
 *          - No School: onSessionSuccess()
 *       - invalid: onBadCredentials()
 *
 */
class SessionRepository(var listener: LoginAPIListener) {

    private val loginService: LaunchService
    private var state: String? = null
    private var userId: String
    private var password: String
    private var authServer: String? = null
    private var clientId: String? = null
    private var validatedProfile: UserProfile? = null
    private var enteredCredentials = false
    private var attemptingLoginAfterFailedSession = false
    private val calls = ArrayList<IOCall<*>>()
    private var tryValidateSessionAfterInit = false
    private var tryLoginAfterInit = false

    /**
     * Creates a [SessionRepository].
     *
     * @param listener
     * @return [SessionRepository]
     */
    companion object Factory {

        fun create(listener: LoginAPIListener): SessionRepository {
            return SessionRepository(listener)
        }
    }

    /**
     * Interface used by implementer to handle session and login state changes.
     */
    abstract class LoginAPIListener : NetworkCallListener {

        // called after verification that there is no session / credential is needed
        abstract fun needCredentials()

        // called when session information AND credential verification is invalid
        open fun onLoginFailure () {
            clearData()
        }

        // called when user-provided credentials fail verification
        abstract fun onBadCredentials()

        // called upon session and credential verification without a selected school
        abstract fun onSessionSuccess()

        // called upon session and credential verification with a previously selected school
        abstract fun onSessionSuccessWithSchool()

        override fun onNoData() {
            clearData()
        }

        override fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t: Throwable?) {
            clearData()
        }

        override fun updateUIOnCallFailure() {
            clearData()
        }

        // clears stored session and user data but keeps the user id
        private fun clearData() {
            val id = AuthSessionPref.userId
            AuthSessionPref.clear()
            AuthSessionPref.userId = id
            UserPrefs.clear()
        }
    }


    /**
     * Loads stored credentials and requests the auth server info needed for login
     */
    init {
        loginService = RetrofitInstance.getBaseUrlRetrofit().create<LaunchService>(LaunchService::class.java)

        userId = AuthSessionPref.userId
        password = AuthSessionPref.password

        val authInfoCall = loginService.getAuthServerInfo()
        calls.add(authInfoCall)
        authInfoCall.enqueue(object : IOCallback<AuthServerInfoModel>() {
            override fun success(response: retrofit2.Response<AuthServerInfoModel>) {
                calls.remove(authInfoCall)
                val authServerInfoModel = response.body()
                if (authServerInfoModel != null) {
                    state = authServerInfoModel.state
                    authServer = authServerInfoModel.authServer
                    clientId = authServerInfoModel.clientId
                } else {
                    listener.onLoginFailure()
                }

                if (tryValidateSessionAfterInit) {
                    validateSession()
                } else if (tryLoginAfterInit) {
                    // the credentials given before the server info arrived (typed or stored)
                    loginWithCredentials(userId, password, enteredCredentials)
                }
            }
        }, listener)
    }


    /**
     * called after constructor. Other login operations will fail before this has successfully executed
     */
    fun validateSession() {
        //session info not yet received, validate once it arrives
        if (state == null || clientId == null || authServer == null) {
            tryValidateSessionAfterInit = true
            return
        }

        if (AuthSessionPref.isLoggedIn) {
            if (AuthSessionPref.isTimeForSessionCheck.not()) {
                listener.onSessionSuccess()
            } else {
                getProfile()
            }
        } else {
            //no valid session, use stored credentials
            if (userId.isNotEmpty() && password.isNotEmpty()){
                if(StaticPref.useBiometrics){
                    //if using biometrics, have View request credentials with biometrics
                    listener.needCredentials()
                }else loginWithCredentials(this.userId, this.password)
            } else{
                //no credentials to use
                listener.onLoginFailure()
            }
        }
    }

    /**
     * called after a successful session check and the view has received the credentials
     * @param userId
     * @param password
     */
    fun loginWithCredentials(userId: String, password: String, userInput: Boolean = false) {
        enteredCredentials = userInput
        this.userId = userId
        this.password = password
        if (authServer.isNullOrEmpty() || clientId.isNullOrEmpty() || state.isNullOrEmpty()) {
            //state and etc havent been set
            tryLoginAfterInit = true
            return
        }

        val uId = if (userId.isEmpty() && this.userId.isNotEmpty()) this.userId else userId
        val pw = if (password.isEmpty() && this.password.isNotEmpty()) this.password else password

        val loginCall = loginService.getLoginAuthorization(authServer!!, uId, pw, clientId!!, state!!)
        calls.add(loginCall)
        loginCall.enqueue(object : IOCallback<UserLogin>() {
            override fun success(response: retrofit2.Response<UserLogin>) {
                calls.remove(loginCall)
                val userLogin = response.body()
                if (userLogin == null) {
                    listener.onBadCredentials()
                } else {
                    exchangeKey(userLogin.code ?: "", userLogin.state ?: "")
                }
            }

            override fun unauthenticated(response: Response<*>, listener: NetworkCallListener) {
                calls.remove(loginCall)
                if (attemptingLoginAfterFailedSession) {
                    attemptingLoginAfterFailedSession = false
                    super.unauthenticated(response, listener)
                    this@SessionRepository.listener.onLoginFailure()
                } else {
                    this@SessionRepository.listener.onBadCredentials()
                }
            }
        }, listener)
    }

    /**
     * @param code (from login)
     * @param state (from login)
     */
    private fun exchangeKey(code: String, state: String) {
        if (code.isNotEmpty() && state.isNotEmpty()) {
            val exchangeCall = loginService.postExchangeSKDKey(code, state)
            calls.add(exchangeCall)
            exchangeCall.enqueue(object : IOCallback<Exchange>() {
                override fun success(response: Response<Exchange>) {
                    calls.remove(exchangeCall)
                    val exchange = response.body()
                    val authToken = exchange?.authToken
                    if (authToken == null) {
                        listener.onLoginFailure()
                    } else {
                        AuthSessionPref.authToken = authToken
                        getProfile()
                    }
                }

            }, listener)
        } else {
            listener.onLoginFailure()
        }
    }

    private fun getProfile() {
        val userProfileCall = loginService.getUserProfile()
        calls.add(userProfileCall)
        userProfileCall.enqueue(object : IOCallback<UserProfile>() {
            override fun success(response: retrofit2.Response<UserProfile>) {
                calls.remove(userProfileCall)
                val userProfile = response.body()
                if (userProfile == null) {
                    AuthSessionPref.authToken = null
                    listener.updateUIOnCallFailure()
                } else {
                    validatedProfile = userProfile
                    if (enteredCredentials.not() && (attemptingLoginAfterFailedSession || AuthSessionPref.isTimeForSessionCheck) && StaticPref.useBiometrics)
                        listener.needCredentials() else {
                        sessionValidated()
                    }
                }
            }

            override fun unauthenticated(response: Response<*>, listener: NetworkCallListener) {
                AuthSessionPref.authToken = null
                if (attemptingLoginAfterFailedSession) {
                    attemptingLoginAfterFailedSession = false
                    super.unauthenticated(response, listener)
                    this@SessionRepository.listener.onLoginFailure()
                } else {
                    //attempt to reacquire new session
                    attemptingLoginAfterFailedSession = true
                    if (userId.isNotEmpty() && password.isNotEmpty()) {
                        loginWithCredentials(userId, password)
                    } else this@SessionRepository.listener.onLoginFailure()
                }
            }
        }, listener)
    }

    fun sessionValidated() {
        //successful login
        validatedProfile?.let {
            AuthSessionPref.userId = it.userId
            AuthSessionPref.password = this.password
            AuthSessionPref.isTimeForSessionCheck
            UserPrefs.firstName = it.firstName
            UserPrefs.lastName = it.lastName
            UserPrefs.email = it.email
            UserPrefs.userType = it.userType
            UserPrefs.authId = it.authId
            if (AuthSessionPref.schoolId != null) {
                var schoolIdMatch = false
                for (school in it.schools) {
                    if (school.schoolId == AuthSessionPref.schoolId) {
                        //update stored school and term
                        AuthSessionPref.schoolId = school.schoolId
                        AuthSessionPref.term = school.termId
                        // NetworkClient reads the school and term from UserPrefs (Session)
                        UserPrefs.schoolId = school.schoolId
                        UserPrefs.termId = school.termId
                        UserPrefs.schoolName = school.schoolName
                        RetrofitInstance.setSchoolAndTerm(school.schoolId, school.termId)
                        schoolIdMatch = true
                        break
                    }
                }
                if (schoolIdMatch) {
                    listener.onSessionSuccessWithSchool()

                } else {
                    //school list no longer contains previously chosen schoolId
                    listener.onSessionSuccess()
                }
            } else {
                //no school selected
                listener.onSessionSuccess()
            }
        } ?: listener.onLoginFailure()
    }

    fun cancel() {
        for (call in calls) {
            call.cancel()
        }
    }
}
