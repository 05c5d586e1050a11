package com.lannetix.iteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.net.lannetix.sdk.core.VmeSDK;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.view.VWebView;

public class PaymentTest extends SdkTestBase {

	/**
	 * Waits until the newest alert dialog has exactly this title; an older dialog, or one with
	 * another title, does not count.
	 */
	private static void idleUntilDialog(String title) throws InterruptedException {
		idleUntil(title, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && title.equals(shadowOf(dialog).getTitle().toString());
		});
	}

	/**
	 * Set by paymentPage so that tests can look up the overlay of that same activity.
	 */
	private GameActivity game;

	/** GameActivity after a tap on Payment: the payment page in the overlay. */
	private VWebView paymentPage() throws InterruptedException {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		click(game, "Payment");
		return shownOverlay(game);
	}

	@Test
	public void cardPaymentIsAccepted() throws Exception {
		User user = loginAsGuest();
		VWebView page = paymentPage();
		// The page URL fills API_PAYMENT_FORMAT with 1001, the guest's username and login ID, "1"
		// and 1, in that order, so a change to any of those arguments shows up here.
		assertEquals(String.format(Const.URL.API_PAYMENT_FORMAT, "1001", user.getUsername(), user.getLoginID(), "1", 1),
				shadowOf(page).getLastLoadedUrl());

		navigate(page, cardInput("VTT", "SERI-1", "PIN-1"));
		idleUntilDialog("Payment Success");
		idleUntil("overlay closed", () -> overlay(game) == null);
	}

	@Test
	public void cardWithoutPinIsRefusedOnThePaycardPage() throws Exception {
		User user = loginAsGuest();
		VWebView page = paymentPage();
		navigate(page, cardInput("VTT", "SERI-2", ""));
		// A refused card reloads the paycard page with the same five arguments, followed by status
		// -1 and the URL-encoded message.
		String expected = String.format(Const.URL.VIEW_PAYCARD_FORMAT, "1001", user.getUsername(), user.getLoginID(), "1", 1)
				+ "&status=-1&message=" + Uri.encode("Vui lòng nhập đủ nhà mạng, số seri và mã thẻ");
		idleUntil("paycard page reloaded", () -> expected.equals(shadowOf(page).getLastLoadedUrl()));
		assertEquals(page, overlay(game));
	}

	@Test
	public void purchaseIsAccepted() throws Exception {
		loginAsGuest();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		click(game, "Purchase item");
		idleUntilDialog("Purchase Item Success");
	}

	@Test
	public void repeatedOrderIsRefused() throws Exception {
		loginAsGuest();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The same order ID is used twice: the first purchase succeeds, and the second is refused
		// with a toast naming the order.
		new VmeSDK(game).purchaseItem(game, 1, "order-7", "sword", "Sword", 1.0);
		idleUntilDialog("Purchase Item Success");
		new VmeSDK(game).purchaseItem(game, 1, "order-7", "sword", "Sword", 1.0);
		idleUntil("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Mã đơn hàng order-7 đã được sử dụng", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseWithoutALoginFails() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		click(game, "Purchase item");
		idleUntil("failure shown", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Giao dịch thất bại, vui lòng thử lại sau", ShadowToast.getTextOfLatestToast());
		// Without a login no purchase dialog is shown at all, only the failure toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
