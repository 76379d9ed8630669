/*
 * Holds string action identifiers for meeting features, plus key names and integer result values
 * that go with a few of them; it has no behavior, only constants that are compared by value.
 */
package pelbezo.imeeting;

public class VPActionDef {
    public static final String VP_ACTION_DOC                  = "vpdoc";
    /**
     * The actions with a 2 suffix are separate identifiers with their own strings, not aliases of
     * the ones without it.
     */
    public static final String VP_ACTION_DOC2                 = "vpdoc2";
	public static final String VP_ACTION_ASKQUESTION          = "vpask";
	public static final String VP_ACTION_ASKQUESTION_ANSWER   = "vpaska";
	public static final String VP_ACTION_ASKQUESTION_SELECTED = "vpasks";

	public static final String VP_ACTION_ASKQUESTION2          = "vpask2";
	public static final String VP_ACTION_QUICKTEST            = "vpqts";
	public static final String VP_ACTION_QUICKTEST_RES        = "vpqtsr";
	public static final String VP_ACTION_EXAM                 = "vpexm";
	public static final String VP_ACTION_EXAM_RES             = "vpexmr";
	public static final String VP_ACTION_ROLLCALL             = "vprcl";
	public static final String VP_ACTION_ROLLCALL_RES         = "vprclr";

    public static final String VP_ACTION_HANDSUP              = "vphds";

	public static final String VP_ACTION_NETDISK              = "vpdsk";
	public static final String VP_ACTION_CHAT                 = "vpcht";
	public static final String VP_ACTION_NOTE                 = "vpnte";
	public static final String VP_ACTION_MEDIA                = "vpmed";
	public static final String VP_ACTION_SEND_NOTARRIVE_SMS   = "vpsmsn";
	public static final String VP_ACTION_SEND_OFFLINE_SMS     = "vpsmso";
	public static final String VP_ACTION_CHAT_DENY            = "vpchtd";
	/**
	 * This is a key name rather than an action identifier, like VP_ACTION_SEND_SMS_INFO_COUNT
	 * below.
	 */
	public static final String VP_ACTION_CHAT_DENY_INFO_USERID= "uid";
	/**
	 * These are consecutive codes 1 to 4, not bit flags: 0x3 equals ALLOWPUB | DENYPUB, so compare
	 * them for equality instead of masking.
	 */
	public static final int    VP_ACTION_CHAT_DENY_VALUE_ALLOWPUB  = 0x00001;
	public static final int    VP_ACTION_CHAT_DENY_VALUE_DENYPUB   = 0x00002;
	public static final int    VP_ACTION_CHAT_DENY_VALUE_ALLOWPRIV = 0x00003;
	public static final int    VP_ACTION_CHAT_DENY_VALUE_DENYPRIV  = 0x00004;
	public static final String VP_ACTION_SEND_SMS_INFO_COUNT  = "num";
	/**
	 * Two distinct result codes, 1 and 2, which are also compared for equality rather than tested
	 * as flags.
	 */
	public static final int    VP_ACTION_SEND_SMS_VALUE_FAILED  = 0x00001;
	public static final int    VP_ACTION_SEND_SMS_VALUE_SUCCESS = 0x00002;
	public static final String VP_ACTION_VOTE                   = "vpvte";
	public static final String VP_ACTION_VOTE_RES               = "vpvter";
	public static final String VP_ACTION_CARMERA = "vpcam";
	public static final String VP_ACTION_MIC     = "vpmic";

	public static final String VP_ACTION_CARMERA2 = "vpcam2";
	public static final String VP_ACTION_MIC2     = "vpmic2";
}
