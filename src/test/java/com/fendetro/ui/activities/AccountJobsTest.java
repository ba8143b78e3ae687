/*
 * Drives the account screens through the UI and checks each outcome in two places: on screen,
 * through dialog texts or the left menu, and on the server object, through the stored user or the
 * sent mail. Each test starts from startHome. The private helpers chain the steps that several
 * tests share, and each returns the activity it ends on so the caller can keep acting on it. Error
 * tests assert a message by its string resource, close it with OK, fix one field and submit again.
 */
package com.fendetro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fendetro.R;

/**
 * Account jobs: log in with e-mail or Facebook, link Facebook to an e-mail account, register,
 * forgot and change the password, edit the profile.
 */
public class AccountJobsTest extends AppTest {

	/** The Facebook stand-in's local account (stubs/facebook.properties). */
	private static final String FACEBOOK_EMAIL = "maya.fernandes@mail.example", FACEBOOK_ID = "100000000000001";

	/** The Facebook account is new to the backend in each test. */
	@Before
	public void newAccounts() {
		// Runs before each test so that the Facebook sign-in meets an account the server does not
		// hold; the linking test adds its own e-mail account with that address afterwards.
		server.store.users.remove(server.user(FACEBOOK_EMAIL));
	}

	/** The left menu's texts: the user's name when signed in, "Login" when not. */
	private String leftMenuTexts(HomeActivity home) {
		// The texts are read between two clicks on the menu button: the first opens the menu and
		// the second closes it before the caller goes on.
		click(home, R.id.home_menu_button);
		String texts = texts(home.findViewById(R.id.home_left_menu));
		click(home, R.id.home_menu_button);
		return texts;
	}

	/** Checks that the screen shows the message dialog with the given text and closes it. */
	private void assertMessage(int message) {
		assertShows(app.getString(message), dialogTexts());
		// Closing the dialog with OK lets the next typed field or click reach the form beneath.
		dialogButton("OK");
	}

	@Test
	public void logsInWithEmailAndAgainAtNextStart() throws Exception {
		String email = account("Ana", "Login", "ana.login@mail.example", "secret1");
		LoginActivity login = login(startHome());
		type(login, R.id.edtUserId, email);
		type(login, R.id.edtPassword, "secret1");
		click(login, R.id.btnEnter);
		assertShows("Ana Login", leftMenuTexts(waitFor(HomeActivity.class)));

		// The name must still show after newProcess and a fresh startHome with no login typed, so
		// the sign-in has to outlast the restart.
		newProcess();
		assertShows("Ana Login", leftMenuTexts(startHome()));
	}

	@Test
	public void loginRefusesEmptyFieldsBadEmailAndWrongPassword() throws Exception {
		String email = account("Ben", "Login", "ben.login@mail.example", "secret1");
		LoginActivity login = login(startHome());
		// The first submit has both fields empty; every later attempt types both fields again.
		click(login, R.id.btnEnter);
		assertMessage(R.string.LOGIN_MESSAGE_FOR_BOTH_EMPTYFIELD);
		type(login, R.id.edtUserId, "ben.login@");
		type(login, R.id.edtPassword, "secret1");
		click(login, R.id.btnEnter);
		assertMessage(R.string.LOGIN_MESSAGE_FOR_VALID_USERNAME);
		type(login, R.id.edtUserId, email);
		type(login, R.id.edtPassword, "wrong1");
		click(login, R.id.btnEnter);
		// The server's refusal is shown as it is, and the password field is expected to be emptied
		// afterwards.
		assertShows("Invalid e-mail or password.", dialogTexts());
		assertEquals("", ((TextView) login.findViewById(R.id.edtPassword)).getText().toString());
	}

	/** Signs in with the Facebook stand-in from the login screen, up to the terms screen. */
	private TermsOfServiceActivity facebookTerms(LoginActivity login) {
		click(login, R.id.btnLoginwithF);
		return waitFor(TermsOfServiceActivity.class);
	}

	@Test
	public void signsUpWithFacebook() {
		TermsOfServiceActivity terms = facebookTerms(login(startHome()));
		click(terms, R.id.btnTermsAccept);
		// After accepting, back leaves the terms screen; the menu must then show the account's
		// name, and the server must store the Facebook id.
		back();
		assertShows("Maya Fernandes", leftMenuTexts(waitFor(HomeActivity.class)));
		assertEquals(FACEBOOK_ID, server.user(FACEBOOK_EMAIL).facebookId);
	}

	@Test
	public void facebookTermsDeniedSignsNotIn() {
		TermsOfServiceActivity terms = facebookTerms(login(startHome()));
		click(terms, R.id.btnTermsDeny);
		back();
		assertShows("Facebook login error", dialogTexts());
		// Denying the terms must leave no account on the server.
		assertNull(server.user(FACEBOOK_EMAIL));
	}

	@Test
	public void linksFacebookToEmailAccount() throws Exception {
		// An existing e-mail account with the same address sends the Facebook sign-in to the
		// reconnect screen. That screen refuses an empty password before the right one links the
		// two accounts.
		account("Maya", "Fernandes", FACEBOOK_EMAIL, "secret1");
		TermsOfServiceActivity terms = facebookTerms(login(startHome()));
		click(terms, R.id.btnTermsAccept);
		back();
		ReconnectPwdActivity reconnect = waitFor(ReconnectPwdActivity.class);
		click(reconnect, R.id.btnSubmit);
		assertMessage(R.string.Enter_Email);
		type(reconnect, R.id.edtPassword, "secret1");
		click(reconnect, R.id.btnSubmit);
		assertShows("Maya Fernandes", leftMenuTexts(waitFor(HomeActivity.class)));
		assertEquals(FACEBOOK_ID, server.user(FACEBOOK_EMAIL).facebookId);
	}

	/** Picks a date of birth on the date slider. */
	private void dateOfBirth(BecomeAMemberActivity form, int year, int month, int day) {
		click(form, R.id.edtDOB);
		((DatePicker) dialog().findViewById(R.id.dateSliderPicker)).updateDate(year, month, day);
		click(dialog().findViewById(R.id.dateSliderSetButton));
	}

	/** Fills the join form opened from the login screen. */
	private BecomeAMemberActivity joinForm(String first, String email, String password, String confirm) {
		LoginActivity login = login(startHome());
		click(login, R.id.btnNewToMyprefs);
		BecomeAMemberActivity form = waitFor(BecomeAMemberActivity.class);
		type(form, R.id.edtFName, first);
		type(form, R.id.edtLName, "Member");
		// Calendar months count from zero, so MAY is 4, and the server is expected to store this
		// birth date as 1991-05-20.
		dateOfBirth(form, 1991, Calendar.MAY, 20);
		click(form, R.id.imgViewGender2);
		type(form, R.id.edtEmail, email);
		type(form, R.id.edtPassword, password);
		type(form, R.id.edtReEnterPwd, confirm);
		return form;
	}

	@Test
	public void registersWithEmail() {
		BecomeAMemberActivity form = joinForm("Cleo", "cleo.member@mail.example", "secret1", "secret1");
		click(form, R.id.btnJoinNow);
		assertShows("Congratulations", dialogTexts());
		dialogButton("OK");
		back();
		assertShows("Cleo Member", leftMenuTexts(waitFor(HomeActivity.class)));
		assertEquals("1991-05-20", server.user("cleo.member@mail.example").get("dateofbirth"));
	}

	@Test
	public void registrationRefusesMissingNameDifferentPasswordsAndUnder13() {
		// Starts with two faults, a blank first name and passwords that differ, then adds a third;
		// each is fixed only after its message, so the form must report them in this order.
		BecomeAMemberActivity form = joinForm("", "dan.member@mail.example", "secret1", "secret2");
		click(form, R.id.btnJoinNow);
		assertMessage(R.string.MSG_REG_FIRSTNAME);
		type(form, R.id.edtFName, "Dan");
		click(form, R.id.btnJoinNow);
		assertMessage(R.string.MSG_REG_CNFPASSWORG);
		type(form, R.id.edtReEnterPwd, "secret1");
		// Born on 1 January twelve years before the current year, the member is 12 on every day of
		// this year, below the minimum of 13.
		dateOfBirth(form, Calendar.getInstance().get(Calendar.YEAR) - 12, Calendar.JANUARY, 1);
		click(form, R.id.btnJoinNow);
		assertMessage(R.string.MSG_DOB_CHECK_MIN13_YEARS);
		assertNull(server.user("dan.member@mail.example"));
	}

	/** Opens the forgot-password screen from the login screen and submits the e-mail. */
	private ForgotPasswordActivity forgotPassword(String email) {
		click(login(startHome()), R.id.btnForgotPwd);
		ForgotPasswordActivity forgot = waitFor(ForgotPasswordActivity.class);
		type(forgot, R.id.edtEmail, email);
		click(forgot, R.id.btnSubmit);
		return forgot;
	}

	@Test
	public void sendsForgottenPassword() throws Exception {
		String email = account("Eve", "Forgot", "eve.forgot@mail.example", "secret1");
		Activity forgot = forgotPassword(email);
		assertMessage(R.string.MSG_PASSWORD_SENT_SUCCESS);
		assertTrue(forgot.isFinishing());
		// The newest mail the server recorded must be addressed to the account that asked for its
		// password.
		assertEquals(email, server.mails().get(server.mails().size() - 1).get("to"));
	}

	@Test
	public void forgotPasswordRefusesBadEmail() {
		// A malformed address gets the same message the login screen gives for one.
		forgotPassword("eve.forgot@");
		assertMessage(R.string.LOGIN_MESSAGE_FOR_VALID_USERNAME);
	}

	/** Opens Change Password for a new signed-in account and fills it. */
	private ChangePwdActivity changePassword(String email, String newPassword) throws Exception {
		click(settings(signedIn("Finn", email)), R.id.passwordRLayout);
		ChangePwdActivity change = waitFor(ChangePwdActivity.class);
		// changePasswordRefusesTheOldOne expects the stored password to remain secret1, so this is
		// the account's current password.
		type(change, R.id.edtCurPassword, "secret1");
		type(change, R.id.edtNewPwd, newPassword);
		type(change, R.id.edtReEnterPwd, newPassword);
		click(change, R.id.btnUpdate);
		return change;
	}

	@Test
	public void changesPassword() throws Exception {
		Activity change = changePassword("finn.change@mail.example", "secret2");
		assertMessage(R.string.Password_Changed);
		assertTrue(change.isFinishing());
		assertEquals("secret2", server.user("finn.change@mail.example").password);
	}

	@Test
	public void changePasswordRefusesTheOldOne() throws Exception {
		// The new password equals the current one, so the update is refused and nothing changes.
		changePassword("gil.change@mail.example", "secret1");
		assertMessage(R.string.MSG_NEWANDOLD_PASSWORDSAME);
		assertEquals("secret1", server.user("gil.change@mail.example").password);
	}

	/** Opens Edit Profile for a new signed-in account and types the first name. */
	private BecomeAMemberActivity editProfile(String email, String first) throws Exception {
		click(settings(signedIn("Hana", email)), R.id.editProfileRLayout);
		// Edit Profile opens the same activity as the join form and is submitted with its update
		// button.
		BecomeAMemberActivity form = waitFor(BecomeAMemberActivity.class);
		type(form, R.id.edtFName, first);
		click(form, R.id.btnUpdate);
		return form;
	}

	@Test
	public void editsProfile() throws Exception {
		Activity form = editProfile("hana.edit@mail.example", "Hanna");
		assertShows("Profile Successfully Updated!", dialogTexts());
		dialogButton("OK");
		assertTrue(form.isFinishing());
		assertEquals("Hanna", server.user("hana.edit@mail.example").get("firstname"));
	}

	@Test
	public void editProfileRefusesBlankFirstName() throws Exception {
		editProfile("ida.edit@mail.example", "");
		assertMessage(R.string.MSG_REG_FIRSTNAME);
		// The first name that signedIn was given must remain, showing that the blank name was not
		// stored.
		assertEquals("Hana", server.user("ida.edit@mail.example").get("firstname"));
	}
}
