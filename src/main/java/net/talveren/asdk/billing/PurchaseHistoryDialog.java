/*
 * Shows the user's purchase history in a popup web view and lets them contact support about an
 * order. show() registers a product-name listener and loads the history HTML with the cache
 * directory as base URL. When that page finishes loading, onPageFinished localizes it and fills in
 * the first ten orders through updateList. updateList reads orders from PurchaseDatabase, keeps
 * those isMyOrder accepts, and pushes each one into the page as a javascript:appendItem call. Page
 * commands come back through the command listener, either to load more rows or to post an order's
 * receipt to the help URL, and the back key walks help pages back to the history page.
 */
package net.talveren.asdk.billing;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

import net.talveren.asdk.api.GreePlatform;
import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.analytics.performance.PerformanceIndexMap;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.GreeWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;
import net.talveren.vendor.com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryDialog extends WebViewPopupDialog {
	private static final String TAG = PurchaseHistoryDialog.class
			.getSimpleName();
	/**
	 * Event codes handed to the superclass through getOpenedEvent and getClosedEvent.
	 */
	public static final int OPENED = 0;
	public static final int CLOSED = 1;

	/**
	 * Sent as rnt_type in the form body that inquiry posts.
	 */
	private static final String GREE_IAP_RNT_TYPE = "6,69";

	/**
	 * JSON key whose value onContactForDeposit passes to inquiry as the order id.
	 */
	private static final String CONTACT_FOR_DEPOSIT_KEY_ID = "id";
	private final String mCacheDir;
	private GreeWebView mWebView;
	private PurchaseHistoryDialogWebViewClient mWebViewClient;

	/**
	 * Told on a background thread once the product list brings names: they are stored for the
	 * orders that have none yet, then the history page, if shown, is redrawn from the store.
	 */
	private final ProductList.UpdateListener mProductListListener = new ProductList.UpdateListener() {
		@Override
		public void onUpdate() {
			PurchaseDatabase db = new PurchaseDatabase(getContext());
			Cursor cursor = db.queryAllOrderHistoryItemOrderByTimeStamp();
			// Columns are 0 order id, 1 product id, 2 product name; a name is written only where
			// the stored one is empty and the product list knows the id.
			while (cursor.moveToNext()) {
				String name = ProductList.getName(cursor.getString(1));
				if (TextUtils.isEmpty(cursor.getString(2)) && name != null) {
					db.updateProductName(cursor.getString(0), name);
				}
			}
			cursor.close();
			db.close();
			// reloadHistoryPage works on the web view, so it is posted to the view's thread rather
			// than run on the calling thread.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					reloadHistoryPage();
				}
			});
		}
	};

	public PurchaseHistoryDialog(Context context) {
		super(context);
		mPerformData = mManager
				.createData(PerformanceIndexMap.PerformanceFlowIndex.PAYMENT_HISTORY);

		mWebView = getWebView();
		mWebView.addNewListener(new OnPurchaseHistoryDialogCommandListener());
		mCacheDir = "file://" + context.getCacheDir().getAbsolutePath() + "/";
		// The view stays hidden until onPageFinished has localized the page and appended the first
		// rows.
		mWebView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void createWebViewClient() {
		mWebViewClient = new PurchaseHistoryDialogWebViewClient(getContext());
	}

	@Override
	protected PopupDialogWebViewClient getWebViewClient() {
		return mWebViewClient;
	}

	@Override
	protected int getOpenedEvent() {
		return OPENED;
	}

	@Override
	protected int getClosedEvent() {
		return CLOSED;
	}

	/**
	 * No endpoint; the content comes from loadHistoryPage instead.
	 */
	@Override
	protected String getEndPoint() {
		return null;
	}

	private class PurchaseHistoryDialogWebViewClient extends
			PopupDialogWebViewClient {
		private Message mDontResend;

		public PurchaseHistoryDialogWebViewClient(Context context) {
			super(context);
		}

		@Override
		protected void onDialogClose(String url) {
			// Do nothing intentionally
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only the history page is set up and filled; help pages loaded by inquiry skip this,
			// so updateList(0, 10) runs once per history load and shows the user's first ten
			// orders.
			if (url.startsWith(mCacheDir)) {
				setupHistoryPage();
				updateList(0, 10);
				mWebView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// A stored dontResend message means a resubmission was already let through once, so
			// this prompt and any later one are answered with their own dontResend.
			if (mDontResend != null) {
				dontResend.sendToTarget();
			} else {
				mDontResend = dontResend;
				if (resend != null) {
					resend.sendToTarget();
				}
			}
		}
	}

	/**
	 * Back from a help page goes back one entry while the back-forward index is above 1. With
	 * entries history 0, help 1, help 2, back at index 2 returns to help 1. Back at index 1, or
	 * back that lands on the history page, reloads the history page and clears the history so its
	 * list is rebuilt. Back from the history page, or with nothing to go back to, dismisses the
	 * dialog.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack() && !isDisplayingHistoryPage()) {
				if (1 < mWebView.copyBackForwardList().getCurrentIndex()) {
					mWebView.goBack();
					if (!isDisplayingHistoryPage()) {
						return result;
					}
				}
				loadHistoryPage();
				mWebView.clearHistory();
			} else {
				dismiss();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private boolean isDisplayingHistoryPage() {
		return mWebView.getUrl().equals("about:blank");
	}

	@Override
	public void show() {
		// The listener is registered before the page loads so names fetched for its rows redraw
		// it; dismiss removes it so it stops touching the view after close.
		ProductList.addListener(mProductListListener);
		super.show();
		loadHistoryPage();
	}

	@Override
	public void dismiss() {
		ProductList.removeListener(mProductListListener);
		super.dismiss();
	}

	private void loadHistoryPage() {
		// The base URL makes relative references in the HTML resolve against the cache directory.
		mWebView.loadDataWithBaseURL(mCacheDir, BillingResource.getInstance()
				.getHistoryData(), "text/html", "utf-8", null);
	}

	/**
	 * Must run after the history page has loaded, because it calls the page's own localize() and
	 * hideCollation() functions. The collation strings are blank and that section is hidden.
	 */
	private void setupHistoryPage() {
		setTitle(getContext().getString(R.string.billing_history_title));
		String command = "javascript:localize({" + "'collation-message':'',"
				+ "'collation-button':''," + "'sub-title':'"
				+ getContext().getString(R.string.billing_history_subtitle)
				+ "'," + "'sub-message':'"
				+ getContext().getString(R.string.billing_history_description)
				+ "'," + "'see-more-message':'"
				+ getContext().getString(R.string.billing_history_see_more)
				+ "'," + "'see-more-loading-message':'"
				+ getContext().getString(
						R.string.billing_history_see_more_loading_message)
				+ "'," + "})";
		mWebView.loadUrl(command);
		mWebView.loadUrl("javascript:hideCollation()");
	}

	/**
	 * Gson serializes this under its field names orderId, json and signature for the inquiry post.
	 */
	private class ReceiptData {
		public String orderId;
		public String json;
		public String signature;

		public ReceiptData(String orderId, String json, String signature) {
			this.orderId = orderId;
			this.json = json;
			this.signature = signature;
		}
	}

	protected class OnPurchaseHistoryDialogCommandListener extends
			OnPopupCommandListener {
		protected OnPurchaseHistoryDialogCommandListener() {
			super();
		}

		@Override
		public void onContactForDeposit(CommandInterface command,
				JSONObject data) {
			// Commands without an id are ignored; a failing getString is only logged.
			if (data.has(CONTACT_FOR_DEPOSIT_KEY_ID)) {
				try {
					inquiry(data.getString(CONTACT_FOR_DEPOSIT_KEY_ID));
				} catch (JSONException e) {
					GLog.printStackTrace(TAG, e);
				}
			}
		}

		@Override
		public void onSeeMore(CommandInterface command, JSONObject data) {
			try {
				// Missing or non-integer offset or limit are logged and nothing is loaded.
				int offset = data.getInt("offset");
				int limit = data.getInt("limit");
				updateList(offset, limit);
			} catch (JSONException e) {
				GLog.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * count numbers the user's orders from the start, and an order is appended only once count
	 * passes skip. With offset 10 and limit 10, the user's orders 1 to 10 are passed over and 11
	 * to 20 are appended, leaving skip at 20. That value goes to updateSeeMore as the next offset.
	 * The loop also stops when the cursor runs out of rows.
	 */
	private void updateList(int offset, int limit) {
		int skip = offset;
		int count = 0;
		PurchaseDatabase db = new PurchaseDatabase(getContext());
		Cursor cursor = db.queryAllOrderHistoryItemOrderByTimeStamp();

		if (cursor != null) {
			int ite = skip + limit;
			// skips the user's first "offset" orders, then appends up to "limit" of them
			while (skip < ite && cursor.moveToNext()) {
				String orderId = cursor.getString(0);
				Cursor jsonCursor = db.queryJSONRow(orderId);
				if (jsonCursor != null) {
					jsonCursor.moveToFirst();
					if (isMyOrder(orderId, jsonCursor.getString(1))) {
						++count;
						if (skip < count) {
							++skip;
							appendItem(cursor.getString(0), cursor.getString(1),
									cursor.getString(2), cursor.getString(3),
									cursor.getLong(4));
						}
					}
					jsonCursor.close();
				}
			}
			// True if any row follows the last one read, whether or not isMyOrder would accept it.
			boolean seeMoreEnabled = cursor.moveToNext();
			cursor.close();
			String url = String.format(
					"javascript:updateSeeMore(%d, %d, %s)", skip, limit,
					seeMoreEnabled);
			mWebView.loadUrl(url);
		}
		db.close();
		// count includes passed-over orders, so the no-history text replaces the list only when no
		// order of the user was seen at all, or the cursor was null.
		if (count == 0) {
			addNoHistoryDescription();
		}
	}

	private void addNoHistoryDescription() {
		String url = "javascript:document.getElementById(\"container\").innerHTML=\""
				+ "<div class='list-item more center'>"
				+ getContext().getString(R.string.billing_history_no_history)
				+ "</div>\";";
		mWebView.loadUrl(url);
	}

	private void appendItem(String id, String productId, String product,
			String status, long currentTimeMillis) {
		// Formatted with the default locale's date-time style.
		String date = DateFormat.getDateTimeInstance().format(
				new Date(currentTimeMillis));
		// Until a name is stored, the product id is shown and the name is requested;
		// mProductListListener later stores it and redraws the page.
		if (TextUtils.isEmpty(product)) {
			product = productId;
			ProductList.requestUntilSuccess(productId);
		}
		String url = "javascript:appendItem({" + "'id':" + toScriptString(id) + ","
				+ "'title':" + toScriptString(product) + "," + "'status':" + toScriptString(status) + ","
				+ "'date':" + toScriptString(date) + "," + "'button-title':"
				+ toScriptString(getContext().getString(R.string.billing_history_button_title))
				+ "})";
		mWebView.loadUrl(url);
	}

	private static String toScriptString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * An order is the user's when an entry in the JSON "orders" array has the same orderId and its
	 * developerPayload is absent, null or contains the local user id. A matching entry with
	 * another user's payload does not stop the search. Malformed JSON, or a missing orders array
	 * or orderId, is logged and treated as not the user's.
	 */
	private boolean isMyOrder(String orderId, String json) {
		try {
			if (orderId == null || json == null) {
				return false;
			}
			JSONObject purchaseObj = new JSONObject(json);
			JSONArray orders = purchaseObj.getJSONArray("orders");
			for (int i = 0, ite = orders.length(); i < ite; i++) {
				JSONObject order = orders.getJSONObject(i);

				String orderIdFromJson = order.getString("orderId");
				if (orderId.equals(orderIdFromJson)) {
					String developerPayload = null;
					try {
						developerPayload = order.getString("developerPayload");
					} catch (Throwable e) {
						// an order without a developer payload counts as the user's own
						return true;
					}
					if (developerPayload == null
							|| developerPayload.contains(GreePlatform
									.getLocalUserId())) {
						return true;
					}
				}
			}
		} catch (JSONException e1) {
			GLog.e(TAG, e1.getMessage());
		}
		return false;
	}

	/**
	 * Reloads the history page if it is currently displayed.
	 */
	public void reloadHistoryPage() {
		// The history page is loaded from data, so the web view reports it as about:blank.
		if (isDisplayingHistoryPage()) {
			loadHistoryPage();
		}
	}

	/**
	 * Column 1 of the stored row is the purchase JSON and column 2 its signature; both go out with
	 * the order id in one JSON receipt.
	 */
	private void inquiry(String id) {
		PurchaseDatabase db = new PurchaseDatabase(getContext());
		Cursor cursor = db.queryJSONRow(id);
		cursor.moveToFirst();
		String data = cursor.getString(1);
		String signature = cursor.getString(2);
		cursor.close();
		db.close();

		Gson gson = new Gson();
		String receiptdata = gson.toJson(new ReceiptData(id, data, signature));
		String postParam = "rnt_type=" + GREE_IAP_RNT_TYPE
				+ "&payment_receiptdata="
				+ URLEncoder.encode(receiptdata);
		// The help page is posted into the same web view, replacing the history page until back is
		// pressed.
		mWebView.postUrl(BillingUrl.getHelpUrl(), postParam.getBytes());
	}
}
