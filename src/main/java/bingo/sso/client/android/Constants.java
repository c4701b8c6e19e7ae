/*
 * Holds the string constants for parameter names and protocol values exchanged with the SSO
 * server. They fall into bare keys, ex.-prefixed extension keys, mode values, openid.-prefixed
 * request and response keys, and error codes. Nothing here holds state or logic; other classes
 * read these fields directly, as UserNamePasswordCredentials does when it adds the openid.ex.get_*
 * flags with the value "y" to its login map.
 */
package bingo.sso.client.android;

public class Constants {
	/**
	 * Bare key names without a prefix; several reappear below with the openid. prefix, such as
	 * assoc_handle and service_url.
	 */
	public static final String SERVICES = "services";
	public static final String ASSOC_HANDLE = "assoc_handle";
	public static final String SECRET_ALG = "secret_alg";
	public static final String SECRET_KEY = "secret_key";
	public static final String MAC_KEY = "mac_key";
	public final static String SERVICE_URL = "service_url";

	/**
	 * Two client-type strings, one for a browser-based client and one for a desktop client.
	 */
	public static final String WEB_CLIENT = "web";
	public static final String DESKTOP_CLIENT = "desktop";

	/**
	 * Keys carrying the ex. prefix; string keys compare case-sensitively, so the upper-case E_CODE
	 * in ex.E_CODE must be kept exactly as written.
	 */
	public final static String EX_LOGIN_TICKET = "ex.login_ticket";
	public final static String EX_TOKEN = "ex.token";
    public static final String EX_TOKEN_EXPIRES = "ex.token_expires";
	public final static String EX_SERVICE_TICKET = "ex.service_ticket";
	public final static String EX_APP_SPECIFIED_SECRET = "ex.spec_secret";
    public final static String EX_APP_SPECIFIED_SECRET_EXPIRES = "ex.spec_secret_expires";
	public final static String EX_OAUTH_ECODE = "ex.E_CODE";
	public final static String EX_OAUTH_ACCESS_TOKEN = "ex.oauth_access_token";
	public final static String EX_OAUTH_REFRESH_TOKEN = "ex.oauth_refresh_token";
	public final static String EX_OAUTH_ACCESS_TOKEN_EXPIRES = "ex.oauth_access_token_expires";
	public static final String JMTCP_KEY = "jmtcp";


	/**
	 * Values for a mode parameter, covering request modes (authentication checks, ticket setup and
	 * the checkid variants) and response or lifecycle modes such as id_res, cancel, token_refresh
	 * and logout_res.
	 */
	public static final String MODE_CHECK_AUTHENTICATION = "check_authentication";
	public static final String MODE_LOGIN_TICKET_SETUP = "login_ticket_setup";
	public static final String MODE_SERVICE_TICKET_SETUP = "service_ticket_setup";
	public final static String MODE_SETUP_NEED_RESP = "setup_needed";

	public static final String MODE_CHECKID_SETUP = "checkid_setup";
	public static final String MODE_CHECKID_IMMEDIATE = "checkid_immediate";

	public static final String MODE_CHECKID_RESP = "id_res";
	public static final String MODE_CHECKID_CANCEL = "cancel";
	public static final String MODE_ERROR = "error";
	public static final String MODE_TOKEN_REFRESH = "token_refresh";
	public static final String MODE_TOKEN_INVALID = "token_invalid";
	public static final String MODE_LOGOUT = "logout";
	public static final String MODE_LOGOUT_RES = "logout_res";

	/**
	 * Communication-style values, paired by name with the openid.ex.communication key below.
	 */
	public static final String DIRECT_COMMUNICATE = "direct";
	public static final String INDIRECT_COMMUNICATE = "indirect";

	/**
	 * Generic success and failure values.
	 */
	public static final String MODE_OK = "ok";
	public static final String MODE_FAIL = "fail";

	/**
	 * Login-view type values; the hyphens are part of the strings and must match exactly.
	 */
	public static final String LOGIN_VIEW_TYPE_CUSTOM_BUILT = "custom-built";
	public static final String LOGIN_VIEW_TYPE_BUILT_IN = "built-in";

	/**
	 * Full parameter names with the openid. prefix; many are the bare keys of this class with that
	 * prefix prepended, e.g. "openid." + MODE ("mode") gives OPENID_MODE ("openid.mode").
	 */
	public static final String OPENID_IDENTITY = "openid.identity";
	public static final String OPENID_EX_LOGIN_TICKET = "openid.ex.login_ticket";
	public static final String OPENID_EX_TOKEN = "openid.ex.token";
    public static final String OPENID_EX_TOKEN_EXPIRES = "openid.ex.token_expires";
	public static final String OPENID_ASSOC_HANDLE = "openid.assoc_handle";
	public static final String OPENID_RETURN_TO = "openid.return_to";
	public static final String OPENID_RESP_NONCE = "openid.response_nonce";
	public static final String OPENID_SERVICE_URL = "openid.service_url";
	public static final String OPENID_SIGNED = "openid.signed";
	public static final String OPENID_EX_PRE_OPEINID_MODE = "openid.ex.pre_openid_mode";
	public static final String OPENID_EX_COMMUNICATION = "openid.ex.communication";
	public static final String OPENID_EX_CLIENT_ID = "openid.ex.client_id";
	public static final String OPENID_EX_CLIENT_TYPE = "openid.ex.client_type";
	public static final String OPENID_EX_CLIENT_SECRET = "openid.ex.client_secret";
	public static final String OPENID_EX_SERVICE_TICKET = "openid.ex.service_ticket";
	/**
	 * Request flags; UserNamePasswordCredentials puts each one with the value "y" when the
	 * matching mark method was called with true.
	 */
	public final static String OPENID_EX_GET_SERVICE_TICKET = "openid.ex.get_service_ticket";
	public final static String OPENID_EX_GET_SPEC_SECRET = "openid.ex.get_spec_secret";
	public final static String OPENID_EX_GET_OAUTH_ACCESS_TOKEN = "openid.ex.get_oauth_access_token";
	public static final String OPENID_EX_LOGIN_URL = "openid.ex.login_url";
	public static final String OPENID_EX_LOGIN_VIEW_TYPE = "openid.ex.login_view_type";
	public static final String OPENID_EX_AUTH_TYPE = "openid.ex.auth_type";
	public static final String OPENID_LOGOUT_URL = "openid.logout_url";
	public static final String OPENID_MODE = "openid.mode";
	public static final String OPENID_ERROR = "openid.error";
	/**
	 * INVLIDATE_HANDLE keeps the openid. prefix in its value even though its name lacks it.
	 */
	public static final String INVLIDATE_HANDLE = "openid.invalidate_handle";
	public static final String OPENID_SIGN = "openid.sig";
	public static final String SIGN = "sig";
	/**
	 * Prefix for attribute-exchange value keys; it ends in a dot, so a full key is this prefix
	 * plus an attribute name, e.g. "openid.ax.value." + "name".
	 */
	public static final String OPEINID_AX_VALUE_RREFIX = "openid.ax.value.";
	/**
	 * Unprefixed forms of several openid. keys above; AUTH_TYPE differs in using an ext. prefix
	 * rather than ex.
	 */
	public static final String RETURN_TO = "return_to";
	public static final String RESP_NONCE = "response_nonce";
	public static final String SIGNED = "signed";
	public static final String ERROR = "error";
	public static final String MODE = "mode";
	public static final String IDENTITY = "identity";
	public static final String LOGOUT_URL = "logout_url";
	public static final String AUTH_TYPE = "ext.auth_type";

	/**
	 * Error code values whose names and values differ, e.g. ERROR_INVALID_REQUEST is
	 * "bad_request".
	 */
	public static final String ERROR_ASSOC_EXPIRED = "assoc_expired";
	public static final String ERROR_SERVER_EXCEPTION = "server_error";
	public static final String ERROR_INVALID_REQUEST = "bad_request";

}
