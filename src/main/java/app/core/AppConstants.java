/*
 * Holds process-wide mutable state as public static fields that any code can read and overwrite:
 * flags, labels, counters and timestamps about startup, login, the offer wall and tracking.
 * Nothing here synchronizes access. Apart from the two volatile fields, a write on one thread has
 * no visibility guarantee for reads on another.
 */
package app.core;

public final class AppConstants {

    public static boolean flagGg = false;
    public static String firstLabel = "";

    public static String secondLabel = "";

    public static boolean flagC = false;
    public static boolean flagD = false;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static boolean flagG = false;
    public static boolean flagEe = false;
    public static String currentPageName = "";
    public static String lastSource = "";
    public static String lastTarget = "";
    public static long launchTimestamp = 0L;
    /**
     * These three fields start with the same empty_data text. They are plain mutable fields, not
     * constants, so any writer can change them.
     */
    public static String emptyDataLabel = "empty_data";
    public static String emptyDataValue = "empty_data";
    public static int launchCount = 0;
    public static String emptyDataStatus = "empty_data";
    /**
     * The app-link and link-type strings are also non-final and can be reassigned at runtime.
     */
    public static String appLinkTypePop = "app_link_type_pop";
    public static String appLinkTypeOfferWall = "app_link_type_offer_wall";
    public static String userIdLabel = "";

    public static String valueR = "";
    public static String valueS = "";
    public static String valueT = "";
    public static int valueU = 0;
    public static String valueV = "";
    public static String valueW = "";
    /**
     * trackingEnabled and showLoginPopup are the only booleans here that start true.
     */
    public static boolean trackingEnabled = true;
    public static boolean flagP = false;
    /**
     * Volatile, so a write from one thread is seen by later reads on any other thread.
     */
    public static volatile boolean launchFlag = false;

    public static volatile boolean readyFlag = false;

    public static String linkTypeWithdraw = "link_type_withdraw";
    public static String linkTypeInvite = "link_type_invite";
    public static String linkTypeWheel = "link_type_wheel";

    public static String appVersionName = "";
    public static String tokenLabel = "";
    public static String sessionLabel = "";
    public static boolean adSdkInitialized = false;
    public static boolean autoShowTalentPop = false;
    public static boolean initSucceeded = false;
    public static boolean initialized = false;
    public static boolean isNewbie = false;
    public static boolean isOfferWallInit = false;
    public static boolean justLoggedIn = false;
    public static boolean kocApply = false;
    public static boolean loginSuccess = false;
    public static boolean needLogin = false;
    public static boolean newbieTaskDisabled = false;
    public static boolean noOfferFeedbackEnabled = false;
    public static boolean noviceCashEnabled = false;
    public static boolean offerEntryEnabled = false;
    public static boolean offerWallEnabled = false;
    public static boolean offerwallInitialized = false;
    public static boolean pendingFcmTokenDelete = false;
    public static boolean sessionInitialized = false;
    public static boolean sessionLinkReady = false;
    public static boolean showLoginPopup = true;
    public static boolean startupCompleted = false;
    public static boolean talentHidden = false;
    public static boolean welcomeCompleted = false;
}
