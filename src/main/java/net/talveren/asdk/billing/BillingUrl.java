package net.talveren.asdk.billing;

import net.talveren.asdk.core.util.CoreData;

/**
 * <p>
 * This class is a utility for building url.
 * </p>
 */
public class BillingUrl {
    // This constant is a development mode definition.
    public static final String MODE_DEVELOP = "develop";

    /**
     * "develop" prepends "-dev-" to serverUrlSuffix and appends ".dev", e.g. suffix "abc" gives
     * "-dev-abc.dev".
     */
    public static final String MODE_DEVELOPSANDBOX = "developSandbox";

    public static final String MODE_STAGING = "staging";

    public static final String MODE_STAGINGSANDBOX = "stagingSandbox";

    public static final String MODE_SANDBOX = "sandbox";

    private static final String SUFFIX_PRODUCTION = "";

    private static final String SUFFIX_SANDBOX = "-sb";

    private static final String SCHEME_HTTP = "http://";

    private static final String SCHEME_HTTPS = "https://";

    private static final String ROOT_FQDN = "talveren.net";

    private static final String ROOT_DEV_FQDN = "gree-dev.net";

    private static final String TPAY_PREFIX = "payment";

    private static final String ENV_PRODUCTION = "production";

    private static final String ENV_SANDBOX = "sandbox";

    private static final String ID_PREFIX = "id";

    private static final String ID_POSTFIX_RELOGIN = "action=relogin";

    private static final String TPAY_POSTFIX_COIN_SHOP = "mode=top&course=coin_once";

    private static final String TPAY_POSTFIX_PRODUCT_LIST = "product_list";

    private static final String TPAY_POSTFIX_COMMIT = "commit";

    private static final String TPAY_POSTFIX_PURCHASE_COMPLETED = "ok";

    private static final String TPAY_POSTFIX_RESOURCE_LIST = "mode=static&act=page&page=resources_purchase_list";

    private static final String HELP_PREFIX = "help";

    private static final String OPEN_PREFIX = "open";

    private static final String OPEN_POSTFIX_OAUTH = "oauth/";

    private static final String HELP_POSTFIX = "action=form";

    /**
     * Starts as the production suffix, so URLs point at production until initialize() runs.
     */
    private static String sDevSuffix = SUFFIX_PRODUCTION;

    // add parameter of once iab
    public static final String PURCHASE_PARAM_PRODUCT_ID = "product_id";

    /**
     * Turns the configured development mode and server suffix into sDevSuffix; call this before
     * building any URL.
     */
    public static void initialize() {
        String mode = CoreData.get("developmentMode");
        String suffix = CoreData.get("serverUrlSuffix");
        // With no development mode configured, the sandbox suffix is used, not production.
        if (mode == null) {
            mode = MODE_SANDBOX;
        }
        if (mode.equals(MODE_DEVELOP)) {
            setDevSuffix("-dev-" + suffix + ".dev");
        } else if (mode.equals(MODE_DEVELOPSANDBOX)) {
            setDevSuffix("-sb-dev-" + suffix + ".dev");
        } else if (mode.equals(MODE_STAGINGSANDBOX)) {
            // No separator is added before the suffix here, so suffix "abc" gives "-sbabc".
            setDevSuffix("-sb" + suffix);
        } else if (mode.equals(MODE_STAGING)) {
            setDevSuffix("-" + suffix);
        } else if (mode.equals(MODE_SANDBOX)) {
            // Becomes "-sb", which setDevSuffix stores as-is and which equals SUFFIX_SANDBOX, so
            // isSandbox() is true.
            setDevSuffix("-sb");
        } else {
            // An unknown mode is itself taken as the suffix; "production" or "" map to production,
            // "sandbox" or "sb" map to "-sb".
            setDevSuffix(mode);
        }
    }

    /**
     * Set a development suffix.
     * 
     * @param string
     */
    private static void setDevSuffix(String string) {
        // In the develop and staging modes a missing serverUrlSuffix is appended as the text
        // "null", so this check only sees a null mode string.
        if (string == null) {
            throw new RuntimeException("Pass the suffix strings for your application!");
        }

        // The suffix is lowercased, so the mode names are matched without regard to case.
        String lowString = string.toLowerCase();
        if (lowString.equals(ENV_SANDBOX) || lowString.equals("sb")) {
            sDevSuffix = SUFFIX_SANDBOX;
        } else if (lowString.equals(ENV_PRODUCTION) || lowString.equals("")) {
            sDevSuffix = SUFFIX_PRODUCTION;
        } else {
            sDevSuffix = lowString;
        }
    }

    /**
     * Check whether it is a sandbox environment or not.
     * 
     * @return true or false
     */
    public static boolean isSandbox() {
        return sDevSuffix.equals(SUFFIX_SANDBOX);
    }

    /**
     * Get the scheme string for secure connection.
     * 
     * @return url string
     */
    private static String getSecureScheme() {
        // Only production (empty suffix) uses https; every development, staging or sandbox suffix
        // falls back to plain http.
        return (sDevSuffix.length() == 0) ? SCHEME_HTTPS : SCHEME_HTTP;
    }

    /**
     * Get production url or developer url.
     * 
     * @return rootFqdn
     */
    public static String getRootFqdn() {
        // Only the develop modes end with ".dev", so only they use the dev root domain.
        return sDevSuffix.endsWith(".dev") ? ROOT_DEV_FQDN : ROOT_FQDN;
    }

    /**
     * Get fqdn(Fully Qualified Domain Name)
     * 
     * @param prefix
     * @return fqdn
     */
    private static String getFqdn(String prefix) {
        String devSuffix = sDevSuffix;
        // An empty prefix would otherwise leave a leading hyphen, e.g. "-sb.talveren.net", which is
        // not a valid host label.
        if (prefix.equals("") && sDevSuffix.startsWith("-")) {
            devSuffix = sDevSuffix.substring(1);
        }
        // Example: prefix "payment" with suffix "-sb" gives "payment-sb.talveren.net".
        return new StringBuilder(prefix) // prefix
                .append(devSuffix) // suffix
                .append(".") // .
                .append(getRootFqdn()) // root fqdn
                .toString();
    }

    /**
     * Get secure url string.
     * 
     * @param prefix
     * @return url
     */
    private static String getSecureUrl(String prefix) {
        return getUrl(prefix, true);
    }

/**
     * Get server urls.
     * 
     * @param prefix
     * @param isSecure
     * @return
     */
    private static String getUrl(String prefix, boolean isSecure) {
        // Even with isSecure set, https is only used in production; see getSecureScheme().
        String scheme = isSecure ? getSecureScheme() : SCHEME_HTTP;
        return new StringBuilder(scheme) // Scheme(http or https)
                .append(getFqdn(prefix)) // fqdn
                .append("/") // /
                .toString();
    }

    /**
     * Get tpay url string for gree coin.
     * 
     * @return url
     */
    public static String getCoinShopUrl() {
        return new StringBuilder(getTpay()) // tpay
                .append("?")
                .append(TPAY_POSTFIX_COIN_SHOP).toString();
    }

    public static String getCommitUrl() {
        return getTpayOnceGoogleIAB(TPAY_POSTFIX_COMMIT);
    }

    public static String getProductListUrl() {
        return getTpayOnceGoogleIAB(TPAY_POSTFIX_PRODUCT_LIST);
    }

    public static String getPurchaseCompletedUrl(String productId) {
        // The product id is appended without URL encoding.
        return getTpayOnceGoogleIAB(TPAY_POSTFIX_PURCHASE_COMPLETED + "&" + BillingUrl.PURCHASE_PARAM_PRODUCT_ID + "=" + productId);
    }

    private static String getTpayOnceGoogleIAB(String postFix) {
        return new StringBuilder(getTpay()).append("?mode=once&act=google_iab_").append(postFix).toString();
    }

    private static String getTpay() {
        return getSecureUrl(TPAY_PREFIX);
    }

    public static String getHelpUrl() {
        return new StringBuilder(getHelp())
                .append("?")
                .append(HELP_POSTFIX).toString();
    }

    private static String getHelp() {
        return getSecureUrl(HELP_PREFIX);
    }

    public static String getWalletResourceUrl() {
        return new StringBuilder(getTpay())
                .append("?")
                .append(TPAY_POSTFIX_RESOURCE_LIST).toString();
    }

    public static String getReloginUrl() {
        return new StringBuilder(getId())
                .append("?")
                .append(ID_POSTFIX_RELOGIN).toString();
    }

    /**
     * The platform's sign-in (OAuth) endpoint of the path, on the configured mode's host.
     */
    public static String getOAuthUrl(String path) {
        return new StringBuilder(getSecureUrl(OPEN_PREFIX)).append(OPEN_POSTFIX_OAUTH).append(path).toString();
    }

    private static String getId() {
        return getSecureUrl(ID_PREFIX);
    }
}
