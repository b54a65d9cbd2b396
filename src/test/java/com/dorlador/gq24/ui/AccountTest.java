/*
 * Robolectric tests that drive the account screens hosted inside MainActivity by clicking views,
 * typing into fields and waiting on Host.runUntil for the next screen. They check shown texts,
 * popups and toasts. They also check the messages PassportServer keeps in its outbox and the tags
 * left on IntentStack.statcks. Each test starts from Shell.reset and a freshly set up
 * MainActivity, and most go through profile() before reaching the login screen.
 */
package com.dorlador.gq24.ui;

import static com.dorlador.gq24.ui.Shell.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.IntentStack;
import com.dorlador.gq24.utility.PersonInfoStore;

import host.Host;
import stubservers.PassportServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Accounts: login (own and third-party), registration, forgotten passwords and the profile, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Added into every number newPhone builds, so two numbers drawn in the same microsecond still
	 * differ. Being static, it keeps counting across the tests run in one JVM.
	 */
	private static int phones;

	/**
	 * The screens run as local activities inside this activity, so screen() reads whichever is
	 * current from its LocalActivityManager.
	 */
	private MainActivity main;

	@Before
	public void start() {
		// The reset comes before the activity is built, so the new MainActivity starts from the
		// reset state.
		Shell.reset();
		// setup() runs the activity through create, start and resume, so a current screen exists
		// before a test's first tap.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Activity screen() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The profile, as the app reaches it: the side menu's person entry, then the profile tab. */
	private Activity profile() {
		// The menu key opens the side menu, and the entry is clicked only after
		// MainActivity.canMenuExe turns true within the limit of 10000.
		main.handleKeyUpEvent(KeyEvent.KEYCODE_MENU);
		assertTrue(Host.runUntil(() -> MainActivity.canMenuExe, 10000));
		main.mSlideMenu.getMenu().findViewById(R.id.ic_profile_tag_menu_text).performClick();
		// The menu entry lands on ArticleCollectActivity first, and the profile is one tap further
		// on.
		assertTrue(Host.runUntil(() -> screen() instanceof ArticleCollectActivity, 10000));
		return tap(R.id.layout_person_info, PersonCenterActivity.class);
	}

	/** Taps the view of the screen shown and waits for the next screen. */
	private Activity tap(int id, Class<?> next) {
		// When the wait times out, the assertion message is MainActivity.CURR_TAG, which tells
		// which screen was current instead of the expected one.
		screen().findViewById(id).performClick();
		assertTrue(MainActivity.CURR_TAG, Host.runUntil(() -> next.isInstance(screen()), 10000));
		return screen();
	}

	/**
	 * The screen is returned right after the key is handled, without waiting, so callers check it
	 * at once.
	 */
	private Activity back() {
		main.handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
		return screen();
	}

	private void type(int id, String text) {
		((EditText) screen().findViewById(id)).setText(text);
	}

	/** The tip of the popup shown last, or null when none shows. */
	private static String popup() {
		// Lets 100 of Host's time pass first, so that a popup posted after the click has time to
		// show.
		Host.run(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A popup that was shown and then closed counts as none. Otherwise the tip is read from
		// reg_phone_tips inside its content view.
		return popup == null || !popup.isShowing() ? null : text(popup.getContentView(), R.id.reg_phone_tips);
	}

	private static String toast() {
		// Waits until any toast exists, then returns the text of the latest one.
		assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		return ShadowToast.getTextOfLatestToast();
	}

	/** The SMS code the stand-in sent to the number last. */
	private static String sms(String phone) {
		// The outbox holds one message per address, the last one sent, and the code is its last
		// five characters. A number with no message makes message null, and substring then throws.
		String message = PassportServer.outbox.get(phone);
		return message.substring(message.length() - 5);
	}

	private static String newPhone() {
		// Gives "137" plus eight digits, taken from microseconds plus the counter modulo 100000000
		// and zero-padded. A sum ending in 42 yields 13700000042.
		return String.format("137%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
	}

	private List<String> stack() {
		// Collects the "tag" extra of each stacked intent in list order. The assertions expect the
		// newest screen first, for example reg before licens before login.
		List<String> tags = new ArrayList<>();
		for (Intent intent : IntentStack.statcks) {
			tags.add(intent.getStringExtra("tag"));
		}
		return tags;
	}

	/**
	 * Covers only the success path and waits for the profile. Failed logins are tested by clicking
	 * img_btn_login directly.
	 */
	private Activity login(String user, String password) {
		type(R.id.username, user);
		type(R.id.password, password);
		return tap(R.id.img_btn_login, PersonCenterActivity.class);
	}

	/** From the login screen to the SMS step of a registration of the number. */
	private Activity register(String phone) {
		// Accepts the licence and types the phone with "abc123", which matches matchPassword. It
		// ends on the SMS screen, after the code has gone to the outbox.
		tap(R.id.createnew, LicensActivity.class);
		tap(R.id.agree, RegActivity.class);
		type(R.id.username, phone);
		type(R.id.password, "abc123");
		return tap(R.id.reg_next, SMSActivity.class);
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		// Signed out, the profile shows the not-logged-in nickname.
		Activity profile = profile();
		assertEquals("您还没有登录", text(profile, R.id.person_center_nickname));
		tap(R.id.login_or_quiet, LoginActivity.class);
		screen().findViewById(R.id.img_btn_login).performClick();
		// The empty-field popups come in order: the user name is checked first, and the password
		// only after a user name is typed.
		assertEquals("用户名不能为空", popup());
		type(R.id.username, "13800000001");
		screen().findViewById(R.id.img_btn_login).performClick();
		assertEquals("密码不能为空", popup());
		type(R.id.password, "wrong1");
		screen().findViewById(R.id.img_btn_login).performClick();
		// A wrong password gives a toast rather than a popup.
		assertEquals("账号或密码错误，请确认后重试。", toast());
		// A correct login lands on the profile with that account's nickname and mail address.
		profile = login("13800000001", "gq2414");
		assertEquals("GQ读者", text(profile, R.id.person_center_nickname));
		assertEquals("reader@mail.example", text(profile, R.id.person_center_email));
	}

	@Test
	public void logsInThroughWeiboWeChatAndQQ() {
		profile();
		String[] names = {"weibo ", "wechat ", "qq "};
		int[] buttons = {R.id.sina, R.id.wx, R.id.qq};
		for (int i = 0; i < 3; i++) {
			tap(R.id.login_or_quiet, LoginActivity.class);
			Activity profile = tap(buttons[i], PersonCenterActivity.class);
			assertTrue(text(profile, R.id.person_center_nickname).startsWith(names[i]));
			assertEquals(View.VISIBLE, profile.findViewById(R.id.login_user_info).getVisibility());
			// Each round goes back to the login screen and then back to the profile, so the next
			// button starts from the same screens.
			tap(R.id.login_or_quiet, LoginActivity.class);
			assertTrue(back() instanceof PersonCenterActivity);
		}
	}

	@Test
	public void registersWithSmsCodeNicknameAndAvatar() throws Exception {
		// Refusing the licence returns to the login screen before the real registration starts.
		profile();
		tap(R.id.login_or_quiet, LoginActivity.class);
		tap(R.id.createnew, LicensActivity.class);
		tap(R.id.disagree, LoginActivity.class);
		String phone = newPhone();
		Activity sms = register(phone);
		// The SMS screen masks digits four to nine, so 13712345678 shows as 137******78.
		assertEquals(phone.substring(0, 3) + "******" + phone.substring(9), text(sms, R.id.phone_number));
		// Keeps the first message, so the wait below can tell that send_again, found in the popup
		// that loginicon opens, put a new one in the outbox.
		String first = PassportServer.outbox.get(phone);
		sms.findViewById(R.id.loginicon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.send_again).performClick();
		assertTrue(Host.runUntil(() -> !first.equals(PassportServer.outbox.get(phone)), 10000));
		// Types the code from the resent message.
		type(R.id.valid_number, sms(phone));
		tap(R.id.reg_next, NickNameActivity.class);
		// An empty nickname fails at once. A taken nickname fails only after the server answers,
		// so that popup is polled.
		screen().findViewById(R.id.reg_next).performClick();
		assertEquals("用户昵称不能为空", popup());
		type(R.id.nickname, "GQ读者");
		screen().findViewById(R.id.reg_next).performClick();
		assertTrue(Host.runUntil(() -> "该昵称已被使用".equals(popup()), 10000));
		// Appending the phone makes the nickname differ from run to run.
		type(R.id.nickname, "新人" + phone);
		Activity avatar = tap(R.id.reg_next, AvatarActivity.class);

		// The avatar tap must start an ACTION_PICK for a result. The test answers it with an 8x8
		// JPEG written to the cache.
		avatar.findViewById(R.id.iv_avatar).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = new File(avatar.getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Android hands the gallery's answer to the group, naming the screen that asked.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", ClassParameter.from(String.class, "avatar"),
				ClassParameter.from(int.class, pick.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(picture))),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
		// Finishing leads to the success screen, which repeats the chosen nickname.
		Activity done = tap(R.id.ct_finish, RegSuccActivity.class);
		assertEquals("新人" + phone, text(done, R.id.nickanme_desc));

		Activity profile = tap(R.id.reg_next1, PersonCenterActivity.class);
		assertEquals("新人" + phone, text(profile, R.id.person_center_nickname));
		// The avatar loads in the background. A width of 8 ties the shown bitmap to the picture
		// written above.
		ImageView picture2 = (ImageView) profile.findViewById(R.id.person_center_avatar);
		assertTrue(Host.runUntil(() -> picture2.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture2.getDrawable()).getBitmap().getWidth() == 8, 10000));
		// Once registration is done, none of the sign-up screens may be left on the intent stack.
		assertFalse(stack().contains("reg") || stack().contains("smsvalidate") || stack().contains("avatar"));
	}

	@Test
	public void resetsAForgottenPasswordByMailAndByPhone() {
		// The mail route masks the address after its first character, and the message sent there
		// carries uid=1.
		profile();
		tap(R.id.login_or_quiet, LoginActivity.class);
		tap(R.id.forget, ForgotPwdActivity.class);
		type(R.id.username, "reader@mail.example");
		Activity mail = tap(R.id.reg_next, ForgotEmailActivity.class);
		assertEquals("r• • • • • • • •@mail.example", text(mail, R.id.txt_forgot_email));
		assertTrue(PassportServer.outbox.get("reader@mail.example").contains("uid=1"));
		tap(R.id.reg_next, LoginActivity.class);

		tap(R.id.forget, ForgotPwdActivity.class);
		type(R.id.username, "13900000002");
		Activity code = tap(R.id.reg_next, ForgotPhoneActivity.class);
		// The phone route masks the number the same way: the first three digits, six stars, then
		// the last two.
		assertEquals("139******02", text(code, R.id.phone_number));
		type(R.id.valid_number, sms("13900000002"));
		tap(R.id.reg_next, SetNewPwdActivty.class);
		// "short" has five characters and breaks the 6 to 16 rule, so the tip shows and the screen
		// stays.
		type(R.id.username, "short");
		screen().findViewById(R.id.reg_next).performClick();
		assertEquals("密码须为6-16位字母和数字，不能全是字母或全是数字", popup());
		type(R.id.username, "newpass2");
		tap(R.id.reg_next, LoginActivity.class);
		// The new password works, and only the profile and home remain on the stack.
		assertEquals("型男编辑", text(login("13900000002", "newpass2"), R.id.person_center_nickname));
		assertEquals(List.of("personCenter", "home"), stack());
	}

	@Test
	public void profileShowsTheUserLogsOutAndOpensItsTabs() {
		// Tapping login_or_quiet while signed in signs the reader out: the stored signature
		// becomes null and the profile shows the signed-out state.
		profile();
		tap(R.id.login_or_quiet, LoginActivity.class);
		Activity profile = login("13800000001", "gq2414");
		assertEquals("reader@mail.example", text(profile, R.id.person_center_email));
		tap(R.id.login_or_quiet, LoginActivity.class);
		assertNull(PersonInfoStore.getInstance().getPersonInfo(main).getSignature());
		profile = back();
		assertEquals("您还没有登录", text(profile, R.id.person_center_nickname));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.notLogin).getVisibility());
		assertEquals("立即登录", text(profile, R.id.login_or_quiet));
		// Each tab opens while signed out, and layout_person_info leads back to the profile
		// between them.
		tap(R.id.layout_fav_look, MyCollectActivity.class);
		tap(R.id.layout_person_info, PersonCenterActivity.class);
		tap(R.id.layout_look_upload, MyUploadActivity.class);
		tap(R.id.layout_person_info, PersonCenterActivity.class);
		tap(R.id.layout_fav_article, ArticleCollectActivity.class);
	}

	@Test
	public void phonePasswordAndMailPatterns() {
		profile();
		tap(R.id.login_or_quiet, LoginActivity.class);
		// Keeps live instances of both screens, so their match methods can be called below.
		Activity forgot = tap(R.id.forget, ForgotPwdActivity.class);
		back();
		tap(R.id.createnew, LicensActivity.class);
		Activity reg = tap(R.id.agree, RegActivity.class);
		// Eleven digits starting with 1 pass, with or without a leading 86 or +86, and both
		// screens must agree.
		for (String phone : new String[] {"13812345678", "8613812345678", "+8613812345678"}) {
			assertTrue(phone, match(reg, "matchPhone", phone) && match(forgot, "matchPhone", phone));
		}
		// These fail: a first digit other than 1, ten digits, spaces, and the empty string.
		for (String phone : new String[] {"23812345678", "1381234567", "138 1234 5678", ""}) {
			assertFalse(phone, match(reg, "matchPhone", phone) || match(forgot, "matchPhone", phone));
		}
		// Passwords must be 6 to 16 letters and digits that mix both kinds, so a 17-character mix
		// or an underscore fails.
		for (String password : new String[] {"abc123", "A1y1o7s4n0w7t9v4"}) {
			assertTrue(password, match(reg, "matchPassword", password));
		}
		for (String password : new String[] {"123456", "abcdef", "abc12", "abc_123", "A1a8v9j7y1t3n6w7l"}) {
			assertFalse(password, match(reg, "matchPassword", password));
		}
		// An address needs a local part, an "@" and a domain with a dot.
		for (String address : new String[] {"reader@mail.example", "gq_24@mail.example.com"}) {
			assertTrue(address, match(forgot, "matchEmail", address));
		}
		for (String address : new String[] {"reader", "reader@", "@mail.example", "reader@mail"}) {
			assertFalse(address, match(forgot, "matchEmail", address));
		}
	}

	/**
	 * Calls the screen's one-String method by name through reflection and unboxes its boolean
	 * result.
	 */
	private static boolean match(Activity screen, String rule, String text) {
		return ReflectionHelpers.callInstanceMethod(screen, rule, ClassParameter.from(String.class, text));
	}

	@Test
	public void destroyClearsTheLoginFlowFromTheBackStack() {
		profile();
		Activity login = tap(R.id.login_or_quiet, LoginActivity.class);
		tap(R.id.createnew, LicensActivity.class);
		tap(R.id.agree, RegActivity.class);
		// Reaching RegActivity stacks reg, licens and login above the profile and home.
		assertEquals(List.of("reg", "licens", "login", "personCenter", "home"), stack());
		// hasAccount must return to the same LoginActivity instance, drop reg and licens from the
		// stack and destroy them.
		assertTrue(tap(R.id.hasAccount, LoginActivity.class) == login);
		assertEquals(List.of("login", "personCenter", "home"), stack());
		assertNull(main.getLocalActivityManager().getActivity("reg"));
		assertNull(main.getLocalActivityManager().getActivity("licens"));
		assertFalse(login.isFinishing());
		// Back then walks the remaining stack in order.
		assertTrue(back() instanceof PersonCenterActivity);
		assertTrue(back() instanceof HomeActivity);
	}

	@Test
	public void aRegistrationCodeThatDoesNotMatchIsRefused() {
		profile();
		tap(R.id.login_or_quiet, LoginActivity.class);
		String phone = newPhone();
		Activity sms = register(phone);
		// Picks a code certain to differ from the one sent: "12345", unless that happens to be the
		// real code.
		String wrong = sms(phone).equals("12345") ? "54321" : "12345";
		type(R.id.valid_number, wrong);
		sms.findViewById(R.id.reg_next).performClick();
		// The tip is read from the screen's mSmsCodeView field rather than from a popup.
		View tip = ReflectionHelpers.getField(sms, "mSmsCodeView");
		assertTrue(Host.runUntil(() -> "验证码错误".equals(text(tip, R.id.reg_phone_tips)), 10000));
		// A refused code keeps the SMS screen current.
		assertTrue(screen() == sms);
		// The right code still passes after a refusal.
		type(R.id.valid_number, sms(phone));
		tap(R.id.reg_next, NickNameActivity.class);
	}
}
