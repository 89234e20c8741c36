/*
 * Reads and deletes purchase records left in an older on-device SQLite database, reusing its file
 * and table unchanged. The helper opens that database at version 1, and its create and upgrade
 * hooks only log, so it never builds or alters the table. loadRecords turns each complete row into
 * an Entry that holds the payment sequence and a parsed SignedPurchase. deleteRecord removes rows
 * by that payment sequence.
 */
package com.pridalio.android.iap.onestore.legacy;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pridalio.android.Logger;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 레거시 원스토어 로컬 데이터베이스를 읽기 위해 사용합니다.
 * 사용된 데이터베이스 테이블 및 데이터베이스 파일등을 그대로 사용합니다.
 */
@SuppressWarnings("WeakerAccess")
public class LegacyDatabase extends SQLiteOpenHelper {

    /**
     * Used to find the database file before the helper opens it.
     */
    private final Context context;

    public LegacyDatabase(final Context context) {
        // The same file name is checked in loadRecords, and version 1 is what the helper compares
        // against the file's stored version.
        super(context, "nhn_iap_onestore", null, 1);
        this.context = context;
    }

    private void logInfo(final String message) {
        Logger.info("LegacyOneStoreDatabase", message);
    }

    private void logWarning(final String message) {
        Logger.warn("LegacyOneStoreDatabase", message);
    }

    /**
     * 로컬 데이터베이스의 모든 정보를 읽어 옵니다.
     * @return 수행 결과를 반환
     */
    public List<Entry> loadRecords() {
        // The file is checked first because getReadableDatabase creates an empty database when
        // none exists, and onCreate here makes no table; null means no legacy data is present.
        final File databaseFile = context.getDatabasePath("nhn_iap_onestore");
        if (databaseFile == null || !databaseFile.exists()) {
            logWarning("Database file not exists.");
            return null;
        }
        final String TABLE_NAME = "nhn_iap_onestore_v17";
        logWarning(String.format("QUERY=%s", "SELECT * FROM " + TABLE_NAME));
        final List<Entry> entries = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.getReadableDatabase();
            if (database == null) {
                return null;
            }
            // If the table is missing, rawQuery throws SQLiteException, which the catch below
            // turns into the list collected so far, here empty.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                try {
                    final int dataIndex = cursor.getColumnIndex("purchaseData");
                    final int seqIndex = cursor.getColumnIndex("paymentSeq");
                    final int signIndex = cursor.getColumnIndex("purchaseSignature");
                    // getColumnIndex gives -1 for an absent column, and such a row is skipped.
                    if (dataIndex == -1 || seqIndex == -1 || signIndex == -1) {
                        continue;
                    }
                    final String purchaseData = cursor.getString(dataIndex);
                    final String paymentSeq = cursor.getString(seqIndex);
                    final String signature = cursor.getString(signIndex);
                    // A null or empty value in any of the three fields skips only this row.
                    if (TextUtils.isEmpty(paymentSeq) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
                        continue;
                    }
                    // SignedPurchase parses the purchase JSON; a JSONException drops just this row
                    // and the loop goes on.
                    final SignedPurchase purchase = new SignedPurchase(purchaseData, signature);
                    final Entry entry = new Entry(paymentSeq, purchase);
                    entries.add(entry);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return entries;
        } catch (final SQLiteException e) {
            e.printStackTrace();
            // Rows read before the failure are still returned, so a failed scan can yield a
            // partial list, while the early returns above give null.
            return entries;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * paymentSeq에 해당하는 결제 정보를 삭제 처리 합니다.
     */
    @SuppressWarnings("NullableProblems")
    public boolean deleteRecord(final String paymentSeq) {
        final String TABLE_NAME = "nhn_iap_onestore_v17";
        final String KEY_PAYMENT_SEQ = "paymentSeq";
        final StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DELETE FROM");
        sqlBuilder.append(" ");
        sqlBuilder.append(TABLE_NAME);
        sqlBuilder.append(" ");
        sqlBuilder.append("WHERE ");
        sqlBuilder.append(KEY_PAYMENT_SEQ);
        sqlBuilder.append("=");
        // the value is passed as a bind argument
        sqlBuilder.append("?");
        logWarning(String.format("QUERY=%s", sqlBuilder.toString()));
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            if (database == null) {
                return false;
            }
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; after an exception it rolls back.
            database.beginTransaction();
            database.execSQL(sqlBuilder.toString(), new Object[] {paymentSeq});
            database.setTransactionSuccessful();
            // true means the statement ran, not that a row matched: execSQL gives no row count, so
            // an unknown paymentSeq also returns true.
            return true;
        } catch (final SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * Only logs: the helper never creates the legacy table, so a database created through it has
     * no table to read.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        logInfo("[LegacyOneStoreDatabase] onCreate");
    }

    /**
     * Only logs, leaving any existing schema as it is.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        logInfo("[LegacyOneStoreDatabase] onUpgrade(" + oldVersion + ", " + newVersion + ")");
    }

    /**
     * Immutable pair of a row's payment sequence, the key deleteRecord takes, and the purchase
     * parsed from that row.
     */
    public static class Entry {
        private final String paymentSeq;
        private final SignedPurchase purchase;

        Entry(final String paymentSeq, final SignedPurchase purchase) {
            this.paymentSeq = paymentSeq;
            this.purchase = purchase;
        }

        public String getPaymentSeq() {
            return paymentSeq;
        }

        public SignedPurchase getPurchase() {
            return purchase;
        }
    }
}
