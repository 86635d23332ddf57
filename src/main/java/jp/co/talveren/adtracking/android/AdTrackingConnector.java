/*
 * Exposes static entry points that pass app-start, event and course calls on to Rest. Each method
 * first calls Logger.setup with the given context. It then starts a new thread that builds its own
 * Rest and sends one request. Any exception on that thread is caught and logged, so callers get
 * neither a result nor an exception. track also runs TrackVirgin.openBrowser on the calling thread
 * before its thread starts, and logs any failure of that step. Every call creates its own thread
 * and Rest, so calls share no state here and may complete in any order.
 */
package jp.co.talveren.adtracking.android;

import android.content.Context;

import jp.co.talveren.adtracking.android.bland.Service;
import jp.co.talveren.adtracking.android.utils.Logger;

/**
 * Adtrackingと自アプリの連携に必要な機能を提供します.
 */
public final class AdTrackingConnector {

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private AdTrackingConnector() {
    }

    /**
     * Adtrackingと自アプリの連携を行う場合、本メソットを呼び出してください<br>
     * 本メソットを呼ばない場合、連携は行われません<br>
     * (アプリ起動の集計が行われません）<br>
     *
     * @param applicationContext コンテキスト
     */
    public static void track(final Context applicationContext) {
        // ログセットアップ
        Logger.setup(applicationContext);

        // The browser step runs synchronously on the caller's thread, and a failure there is only
        // logged, so the track request below is still sent.
        try {
            // Virgin
            final TrackVirgin virgin = new TrackVirgin();
            // openBrowser may itself make a network request through Rest.getAppInfo, on this same
            // thread.
            virgin.openBrowser(applicationContext);

        } catch (final Exception e) {
            Logger.error(Service.name.getText() + " Track", "アプリ起動に失敗しました", e);
        }

        // track
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The response string returned by rest.track is discarded. A network failure,
                // which Rest.send wraps in a RuntimeException, ends up in the log here.
                try {
                    final Rest rest = new Rest(applicationContext);
                    rest.track();

                } catch (final Exception e) {
                    Logger.error(Service.name.getText() + " Track", "trackのデータ送信が失敗しました", e);
                }
            }

        }).start();

    }

    /**
     * 実績を登録します.
     *
     * @param applicationContext コンテキスト
     * @param eventCode          実績のイベントコード
     */
    public static void event(final Context applicationContext, final String eventCode) {
        // Delegates with a null member id, which Rest passes to Reference.addQueryParameter as it
        // is.
        event(applicationContext, eventCode, null);
    }

    /**
     * 実績を登録します.
     *
     * @param applicationContext コンテキスト
     * @param eventCode          実績のイベントコード
     * @param memberId           可変値
     */
    public static void event(final Context applicationContext, final String eventCode, final String memberId) {
        // ログセットアップ
        Logger.setup(applicationContext);

        //event
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as track: one new thread per call, the result is dropped, and
                // exceptions are logged under Service.name text plus " Event".
                try {
                    final Rest rest = new Rest(applicationContext);
                    rest.event(eventCode, memberId);

                } catch (final Exception e) {
                    Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", e);
                }
            }

        }).start();

    }

    /**
     * コースを開始します.
     *
     * @param applicationContext コンテキスト
     * @param courseCode         コースコード
     * @param memberId           任意
     */
    public static void addCourse(final Context applicationContext, final String courseCode, final String memberId) {
        // ログセットアップ
        Logger.setup(applicationContext);

        //event
        new Thread(new Runnable() {
            @Override
            public void run() {
                // addCourse, changeCourse and removeCourse differ only in the Rest method they
                // call, and they log with the same tag and message as event.
                try {
                    final Rest rest = new Rest(applicationContext);
                    rest.addCourse(courseCode, memberId);

                } catch (final Exception e) {
                    Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", e);
                }
            }

        }).start();

    }

    /**
     * コースを変更します.
     *
     * @param applicationContext コンテキスト
     * @param courseCode         コースコード
     * @param memberId           任意
     */
    public static void changeCourse(final Context applicationContext, final String courseCode, final String memberId) {
        // ログセットアップ
        Logger.setup(applicationContext);

        //event
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Rest rest = new Rest(applicationContext);
                    rest.changeCourse(courseCode, memberId);

                } catch (final Exception e) {
                    Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", e);
                }
            }

        }).start();

    }

    /**
     * コースを終了します.
     *
     * @param applicationContext コンテキスト
     * @param courseCode         コースコード
     * @param memberId           任意
     */
    public static void removeCourse(final Context applicationContext, final String courseCode, final String memberId) {
        // ログセットアップ
        Logger.setup(applicationContext);

        //event
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Rest rest = new Rest(applicationContext);
                    rest.removeCourse(courseCode, memberId);

                } catch (final Exception e) {
                    Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", e);
                }
            }

        }).start();

    }
}
