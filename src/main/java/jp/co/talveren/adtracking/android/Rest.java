/*
 * Builds request URLs for the tracking API, performs them over HTTP and returns the response body
 * as a string. Each public call picks a Function and an EventType for createReference. That method
 * gathers access code, event data, device, locale, app version and SDK version into one query
 * string, then runs it through Crypto and Encoder. The result is sent as the single PARAM_AES
 * parameter on the endpoint path. send opens the connection with fixed timeouts and an auth
 * header, reads the body line by line, and turns any failure into a RuntimeException. Instances
 * hold only the context.
 */
package jp.co.talveren.adtracking.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import jp.co.talveren.adtracking.android.code.EventType;
import jp.co.talveren.adtracking.android.code.Function;
import jp.co.talveren.adtracking.android.utils.Crypto;
import jp.co.talveren.adtracking.android.utils.Encoder;
import jp.co.talveren.adtracking.android.utils.Logger;

/**
 * API連携.
 */
public class Rest {

    /**
     * 暗号化したパラメータのパラメータ名です.
     */
    public static final String PARAM_AES = "xa";

    /**
     * SDKバージョンです.
     */
    private static final String PARAM_SDK_VERSION_VALUE = "3.3.1";

    /**
     * イベントタイプのパラメータ名です.
     */
    private static final String PARAM_EVENT_TYPE = "eventType";

    /**
     * イベントコードのパラメータ名です.
     */
    private static final String PARAM_EVENT_CODE = "eventCode";

    /**
     * アプリケーションのバージョンのパラメータ名です.
     */
    private static final String PARAM_APP_VERSION = "appVersion";

    /**
     * OSのバージョンのパラメータ名です.
     */
    private static final String PARAM_OS_VERSION = "osVersion";

    /**
     * デバイス名のパラメータ名です.
     */
    private static final String PARAM_DEVICE_NAME = "deviceName";

    /**
     * デバイスタイプのパラメータ名です.
     */
    private static final String PARAM_DEVICE_TYPE = "deviceType";

    /**
     * 国名のパラメータ名です.
     */
    private static final String PARAM_COUNTRY_CODE = "countryCode";

    /**
     * 言語名のパラメータ名です.
     */
    private static final String PARAM_LANGUAGE_CODE = "languageCode";

    /**
     * SDKバージョンのパラメータ名です.
     */
    private static final String PARAM_SDK_VERSION = "sdkVersion";

    /**
     * 端末IDのパラメータ名です.
     */
    private static final String PARAM_UNIQUE_DEVICE_ID = "udid";

    /**
     * アクセスコードのパラメータ名です.
     */
    private static final String PARAM_ACCESS_CODE = "accessCode";

    /**
     * Parameter name for the caller-supplied member id; a null id is passed on as given.
     */
    private final static String PARAM_MEMBER_ID = "memberId";

    /**
     * データ取得時のタイムアウト時間です.
     */
    private static final int DATA_GETTING_TIMEOUT = 30000;

    /**
     * 標準接続タイムアウト時間です.
     */
    private static final int CONNECTION_TIMEOUT = 15000;

    /**
     * Set once in the constructor and used for the access code, the device id and the package
     * lookups.
     */
    private Context context = null;

    /**
     * コンストラクタ.
     *
     * @param applicationContext コンテキスト
     */
    public Rest(final Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * trackする.
     *
     * @return trackの結果
     */
    public final String track() {
        // An app-start track sends no event code or member id; both reach the query builder as
        // null.
        return send(createReference(Function.track, EventType.start));
    }

    /**
     * 実績を登録する.
     *
     * @param eventCode 実績を特定するコード
     * @param memberId  アプリユーザを特定するID
     * @return 実績の結果
     */
    public final String event(final String eventCode, final String memberId) {
        // The event code travels in the eventCode parameter, and the course methods reuse that
        // same slot for their course code.
        return send(createReference(Function.event, EventType.custom, eventCode, memberId));
    }

    /**
     * コースを追加する.
     *
     * @param courseCode コースコード
     * @param memberId   アプリユーザを特定するID
     * @return 実績の結果
     */
    public final String addCourse(final String courseCode, final String memberId) {
        // All course calls share the course endpoint and are told apart only by their EventType.
        return send(createReference(Function.course, EventType.courseAdd, courseCode, memberId));
    }

    /**
     * コースを変更する.
     *
     * @param courseCode コースコード
     * @param memberId   アプリユーザを特定するID
     * @return 実績の結果
     */
    public final String changeCourse(final String courseCode, final String memberId) {
        return send(createReference(Function.course, EventType.courseChange, courseCode, memberId));
    }

    /**
     * コースを終了する.
     *
     * @param courseCode コースコード
     * @param memberId   アプリユーザを特定するID
     * @return 実績の結果
     */
    public final String removeCourse(final String courseCode, final String memberId) {
        return send(createReference(Function.course, EventType.courseRemove, courseCode, memberId));
    }

    /**
     * Adtrackingに登録しているアプリの設定値を取得します.
     *
     * @return アプリの設定情報
     */
    public final String getAppInfo() {
        // 送信
        String responseBody = send(new Reference(Reference.API_URL + Function.information));
        // 改行削除
        responseBody = responseBody.trim().replaceAll("(\r\n|\n|\r)", "");
        // send ends every line with "\n", so after the trim and replace a body of "active\n"
        // becomes "active", the form TrackVirgin compares against. Unlike createReference, this
        // URL carries no encrypted parameters, only the auth header.
        return responseBody;
    }

    /**
     * 通信する.
     *
     * @param ref 参照情報
     * @return 通信結果文字列
     */
    private String send(final Reference ref) {
        // The full URL, including the encrypted parameter, is written to the debug log.
        final String requestUrl = ref.getUrl();
        Logger.debug("Request URL", requestUrl);

        // Declared outside the try so the finally block can close whatever was opened before a
        // later step threw.
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection httpConnection = null;
        try {
            // Execute HTTP Get Request
            final URL reqUrl = new URL(requestUrl);
            httpConnection = (HttpURLConnection) reqUrl.openConnection();
            // The connect phase may take at most 15 seconds and the read phase at most 30 seconds
            // before the request fails.
            httpConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            httpConnection.setReadTimeout(DATA_GETTING_TIMEOUT);
            // The access code goes out as the auth header on every request, in addition to the
            // encrypted copy in the query.
            httpConnection.setRequestProperty("auth", Reference.getAccessCode(this.context));
            // getResponseMessage already sends the request and reads the status line, so the
            // connection is open by the time connect() runs, and HttpURLConnection ignores
            // connect() on an open connection.
            httpConnection.getResponseMessage();
            httpConnection.connect();
            // HttpURLConnection.getInputStream throws for 4xx and 5xx statuses, so error responses
            // land in the catch below rather than being returned.
            inputStreamReader = new InputStreamReader(httpConnection.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            final StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators and each line gets "\n" back, so a body of "ok" or
            // "ok\r\n" both yield "ok\n".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            final String resultStr = sb.toString();
            // The status code is only logged after the body has been read successfully.
            Logger.debug("Http Status Code", String.valueOf(httpConnection.getResponseCode()));
            Logger.debug("Http Response Size", String.valueOf(resultStr.length()));
            Logger.verbose("Http Response Body", resultStr);
            return resultStr;

        } catch (final Exception e) {
            // Every failure, including a malformed URL or a timeout, leaves as an unchecked
            // RuntimeException wrapping the cause. AdTrackingConnector catches and logs it.
            throw new RuntimeException(e);

        } finally {
            // A failure to close is logged and not rethrown, so it never replaces the returned
            // body or the exception already in flight.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (final IOException e) {
                Logger.error("Stream Close", "Fail", e);
            }
            // The connection, and with it an unread error response, is let go as well.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

    /**
     * 参照情報を作成します.
     *
     * @param func    接続先情報
     * @param eventType イベントタイプ
     * @return 参照情報
     */
    private Reference createReference(final Function func, final EventType eventType) {
        // Passes null for both the event code and the member id.
        return createReference(func, eventType, null, null);
    }

    /**
     * 参照情報を作成します.
     *
     * @param func     接続先情報
     * @param eventType イベントタイプ
     * @param code     イベントコード
     * @param memberId アプリユーザを特定するID
     * @return 参照情報
     */
    private Reference createReference(final Function func, final EventType eventType, final String code, final String memberId) {
        // The outer reference holds only the endpoint path plus the encrypted blob; the inner ref
        // collects the plain parameters that get encrypted.
        final Reference reference = new Reference(Reference.API_URL + func.name());
        try {
            final Reference ref = new Reference();
            ref.addQueryParameter(PARAM_ACCESS_CODE, Reference.getAccessCode(this.context));
            ref.addQueryParameter(PARAM_EVENT_TYPE, eventType.name());
            ref.addQueryParameter(PARAM_EVENT_CODE, code);
            ref.addQueryParameter(PARAM_UNIQUE_DEVICE_ID, Reference.getUdid(this.context));
            ref.addQueryParameter(PARAM_DEVICE_NAME, android.os.Build.MODEL);
            ref.addQueryParameter(PARAM_DEVICE_TYPE, "android");
            ref.addQueryParameter(PARAM_OS_VERSION, android.os.Build.VERSION.RELEASE);
            ref.addQueryParameter(PARAM_COUNTRY_CODE, Locale.getDefault().getCountry());
            ref.addQueryParameter(PARAM_LANGUAGE_CODE, Locale.getDefault().getLanguage());
            final PackageManager packageManager = this.context.getPackageManager();
            // Looks up the app's own package; a NameNotFoundException here is the only checked
            // exception this method handles.
            ref.addQueryParameter(PARAM_APP_VERSION, packageManager.getPackageInfo(this.context.getPackageName(), 0).versionName);
            ref.addQueryParameter(PARAM_MEMBER_ID, memberId);
            // Once all parameters are added, the inner query string is passed to
            // Crypto.encryptAesWithBase64 and then Encoder.encode, and becomes the one PARAM_AES
            // value on the outer reference.
            ref.addQueryParameter(PARAM_SDK_VERSION, PARAM_SDK_VERSION_VALUE);
            // パラメータ一式を暗号化して送る
            reference.addQueryParameter(PARAM_AES, Encoder.encode(Crypto.encryptAesWithBase64(ref.getQueryString())));

        } catch (final PackageManager.NameNotFoundException e) {
            // Turns the checked lookup failure into an unchecked exception with a fixed message.
            throw new RuntimeException("アプリのバージョン取得に失敗しました");
        }

        // send requests this reference's getUrl(): the endpoint plus the encrypted parameter.
        return reference;
    }

}
