package zentefen.platform;

/**
 * Names of the PLATFORM configuration items, review states of users and roles, and the
 * organisation-management operation.
 */
public class PlatformConst {
	/** "true": passwords are checked */
	public static final String FLAG_PASSWORDCHECK = "FLAG_PASSWORDCHECK";
	/** "true": warn when the password is older than SEPARATE_PASSWORDWARN days */
	public static final String FLAG_PASSWORDWARN = "FLAG_PASSWORDWARN";
	public static final String SEPARATE_PASSWORDWARN = "SEPARATE_PASSWORDWARN";
	/** "true": lock the account after COUNT_PASSWORDERROR wrong passwords for SEPARATE_PASSWORDERROR minutes */
	public static final String FLAG_PASSWORDERROR = "FLAG_PASSWORDERROR";
	public static final String COUNT_PASSWORDERROR = "COUNT_PASSWORDERROR";
	public static final String SEPARATE_PASSWORDERROR = "SEPARATE_PASSWORDERROR";
	/** "true": an account that is logged in cannot log in again elsewhere */
	public static final String FLAG_LOGINCONCURRENT = "FLAG_LOGINCONCURRENT";
	/** comma list of the accounts exempt from FLAG_LOGINCONCURRENT */
	public static final String LOGINCONCURRENT_USERID = "LOGINCONCURRENT_USERID";
	/** "true": separation of duties, changes wait for review */
	public static final String FLAG_SEPARATION = "FLAG_SEPARATION";
	/** comma list of the users hidden from administration when separation is on */
	public static final String SEPARATION_USERID = "SEPARATION_USERID";

	/** the organisation-management operation of PLATFORM */
	public static final String PLATFORM_FUNC_ORG = "PLATFORM_FUNC_ORG";

	/** review states: normal, waiting for review, refused, waiting for deletion */
	public static final String USER_ROLE_STATE_0 = "0";
	public static final String USER_ROLE_STATE_1 = "1";
	public static final String USER_ROLE_STATE_2 = "2";
	public static final String USER_ROLE_STATE_3 = "3";
	public static final String USER_ROLE_STATECN_0 = "正常";
	public static final String USER_ROLE_STATECN_1 = "待审核";
	public static final String USER_ROLE_STATECN_2 = "审核未通过";
	public static final String USER_ROLE_STATECN_3 = "待删除";
}
