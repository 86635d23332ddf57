/*
 * Stores each market order in two SQLite tables keyed by order id. The history table holds product
 * id, name, state text and purchase time for listing; the receipt table holds the raw signed data
 * and signature. Each instance opens a writable connection in its constructor, and its owner
 * closes it. insertOrder writes both tables, while the update methods change only the history row.
 */
package net.talveren.asdk.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The orders the market reported, with their signed data; written by the purchase flow and read
 * by the purchase history.
 */
public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    /**
     * onUpgrade below does nothing, so raising this number leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String HISTORY_TABLE = "history";
    private static final String RECEIPT_TABLE = "receipt";
    /**
     * The order id is stored in a column named _id, the row-key name that Android's CursorAdapter
     * requires.
     */
    private static final String ORDER_ID = "_id";
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_NAME = "productName";
    private static final String STATE = "state";
    private static final String PURCHASE_TIME = "purchaseTime";
    private static final String SIGNED_DATA = "signedData";
    private static final String SIGNATURE = "signature";

    private final DatabaseHelper mHelper;
    private final SQLiteDatabase mDb;

    public PurchaseDatabase(Context context) {
        mHelper = new DatabaseHelper(context);
        // Opening the database creates both tables on first use, through DatabaseHelper.onCreate.
        mDb = mHelper.getWritableDatabase();
    }

    /**
     * Order id, product id, product name, status and time of every order, newest first.
     */
    public Cursor queryAllOrderHistoryItemOrderByTimeStamp() {
        // Sorted by purchase time in descending order, so the most recent order comes first.
        return mDb.query(HISTORY_TABLE, new String[] {ORDER_ID, PRODUCT_ID, PRODUCT_NAME, STATE, PURCHASE_TIME},
                null, null, null, null, PURCHASE_TIME + " DESC");
    }

    /**
     * Order id, signed data and signature of one order.
     */
    public Cursor queryJSONRow(String orderId) {
        // Matches at most one row, since the order id is the primary key; the caller owns the
        // returned cursor.
        return mDb.query(RECEIPT_TABLE, new String[] {ORDER_ID, SIGNED_DATA, SIGNATURE}, ORDER_ID + "=?",
                new String[] {orderId}, null, null, null);
    }

    public void insertOrder(String orderId, String productId, String productName, String state, long purchaseTime,
            String signedData, String signature) {
        ContentValues history = new ContentValues();
        history.put(ORDER_ID, orderId);
        history.put(PRODUCT_ID, productId);
        history.put(PRODUCT_NAME, productName);
        history.put(STATE, state);
        history.put(PURCHASE_TIME, purchaseTime);
        // replace deletes any row with the same order id before inserting, so a repeated broadcast
        // overwrites the earlier state and time.
        mDb.replace(HISTORY_TABLE, null, history);
        ContentValues receipt = new ContentValues();
        receipt.put(ORDER_ID, orderId);
        receipt.put(SIGNED_DATA, signedData);
        receipt.put(SIGNATURE, signature);
        mDb.replace(RECEIPT_TABLE, null, receipt);
    }

    public void updateState(String orderId, String state) {
        ContentValues values = new ContentValues();
        values.put(STATE, state);
        // An unknown order id updates no rows and raises no error.
        mDb.update(HISTORY_TABLE, values, ORDER_ID + "=?", new String[] {orderId});
    }

    public void updateProductName(String orderId, String productName) {
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME, productName);
        mDb.update(HISTORY_TABLE, values, ORDER_ID + "=?", new String[] {orderId});
    }

    public void close() {
        // Closing the helper also closes mDb, so the instance cannot be used afterwards.
        mHelper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (" + ORDER_ID + " TEXT PRIMARY KEY, " + PRODUCT_ID
                    + " TEXT, " + PRODUCT_NAME + " TEXT, " + STATE + " TEXT, " + PURCHASE_TIME + " INTEGER)");
            db.execSQL("CREATE TABLE " + RECEIPT_TABLE + " (" + ORDER_ID + " TEXT PRIMARY KEY, " + SIGNED_DATA
                    + " TEXT, " + SIGNATURE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
