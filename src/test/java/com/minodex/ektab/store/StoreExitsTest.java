/*
 * Tests the ways out of the store and its refusal paths: the library button, back with its exit
 * prompt, an offline start, the registration form's checks and a book id the catalogue lacks. Each
 * step acts on the latest dialog Robolectric recorded, fetched by dialog(). The order of actions
 * therefore matters, because a check always reads whichever dialog appeared last. The registration
 * test changes the static SOAP endpoint and sets it back to the local server before the final,
 * successful sign-up.
 */
package com.minodex.ektab.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.minodex.ektab.R;
import com.minodex.ektab.stubs.LocalServers;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.webservice.SoapClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Store jobs J19-J22 and the error paths: leave, exit, offline, register, no book. */
public class StoreExitsTest extends StoreTest {

	@Test
	public void leaveAndExit() {
		Store_MainView s = store();
		// J19: the header's library button opens the library
		Store_MainView.libraryButton.performClick();
		// libraryButton is static on Store_MainView, so it is clicked without the instance.
		Intent lib = shadowOf(s).getNextStartedActivity();
		assertEquals("com.minodex.ektab.activity.MainActivity", lib.getComponent().getClassName());
		// The "from" extra names the opening screen: "store" here and "Bookview" from the detail
		// screen's home button.
		assertEquals("store", lib.getStringExtra("from"));
		// J20: back on the home tab asks, then exits
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is sent straight to onKeyDown as a key-down. On the home tab it brings up a
		// confirmation instead of finishing at once.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(s.isFinishing());
		// Confirming the exit both finishes the store and leaves the app flagged offline.
		assertTrue(AppConfig.offlineMode);
	}

	@Test
	public void offlineStoreGoesToLibrary() {
		// J21
		online(false);
		// Every network is disconnected before launch, so the app's start-up check fails.
		Activity s = startApp();
		assertEquals(s.getString(R.string.unabletoconnect), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button of the unable-to-connect dialog closes the first screen and starts
		// MainActivity.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(s.isFinishing());
		assertEquals("com.minodex.ektab.activity.MainActivity", shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerAndItsRefusals() {
		// J22: a new account; the login page then logs in with the saved uname/pass. Refusals: unequal
		// passwords, an empty field, a malformed e-mail, a taken name, no reply from the server
		Registration r = Robolectric.buildActivity(Registration.class).setup().get();
		fill(r, "newbie", "newbie@ektab.test", "pw1", "pw2");
		r.findViewById(R.id.reg_submit).performClick();
		// Unequal passwords are refused with a literal message, not a string resource.
		assertEquals("password does not match", shadowOf(dialog()).getMessage().toString());
		fill(r, "newbie", "", "pw1", "pw1");
		r.findViewById(R.id.reg_submit).performClick();
		assertEquals(r.getString(R.string.alldetails), shadowOf(dialog()).getMessage().toString());
		fill(r, "newbie", "newbie@", "pw1", "pw1");
		// The e-mail check runs when the field loses focus, so its listener is called by hand with
		// hasFocus false. Its warning is the dialog's title, not its message.
		r.emailField.getOnFocusChangeListener().onFocusChange(r.emailField, false);
		assertEquals(r.getString(R.string.invalid_emailid), shadowOf(dialog()).getTitle().toString());
		// "reader" already exists in the catalogue, so the server's reply, which arrives later,
		// reports the name as taken.
		fill(r, "reader", "other@ektab.test", "pw1", "pw1");
		r.findViewById(R.id.reg_submit).performClick();
		waitUntil(() -> shadowOf(dialog()).getMessage().toString().equals(r.getString(R.string.usernameexist)));
		// An endpoint that cannot answer gives the server-error dialog. The URL is set back to the
		// local server before the last attempt.
		SoapClient.endpointUrl = "http://127.0.0.1:9/none";
		fill(r, "newbie", "newbie@ektab.test", "pw1", "pw1");
		r.findViewById(R.id.reg_submit).performClick();
		waitUntil(() -> shadowOf(dialog()).getMessage().toString().equals(r.getString(R.string.servererror)));
		SoapClient.endpointUrl = LocalServers.store.soapUrl();
		fill(r, "newbie", "newbie@ektab.test", "pw1", "pw1");
		r.findViewById(R.id.reg_submit).performClick();
		// Finishing the form is the sign of success.
		waitUntil(() -> r.isFinishing());
		assertEquals("newbie", context.getSharedPreferences("lektz", 0).getString("uname", null));
	}

	@Test
	public void unknownBookAndHomeButton() {
		// a book the store does not have: an alert, then the screen closes
		Bookview none = Robolectric.buildActivity(Bookview.class,
				new Intent(context, Bookview.class).putExtra("id", "999")).setup().get();
		// Id "999" is missing from the catalogue. The alert only follows the details request,
		// hence the wait on its message.
		waitUntil(() -> shadowOf(dialog()).getMessage().toString().equals(none.getString(R.string.nobookdetails)));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(none.isFinishing());
		// J19: the detail screen's home button opens the library
		Bookview b = bookview("6");
		b.findViewById(R.id.bv_home).performClick();
		assertEquals("Bookview", shadowOf(b).getNextStartedActivity().getStringExtra("from"));
	}

	/**
	 * Values are taken in field order: user name, e-mail, password, confirmation. Exactly four are
	 * read, so fewer values would throw ArrayIndexOutOfBoundsException.
	 */
	static void fill(Registration r, String... values) {
		EditText[] fields = {r.usernameField, r.emailField, r.passwordField, r.confirmPasswordField};
		for (int i = 0; i < 4; i++) {
			fields[i].setText(values[i]);
		}
	}

	/**
	 * The latest dialog of any kind is cast, so a later dialog that is not an AlertDialog would
	 * make this throw ClassCastException.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
}
