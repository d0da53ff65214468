package com.ixvoza.easyrider;

import android.Manifest;

import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.network.NetworkStateManager;
import com.ixvoza.easyrider.service.SoapService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.phone.PhoneSession;
import standin.server.StandInServer;

/**
 * Base of the job tests: ParkApp on the stand-in phone, talking to the stand-in server, and the
 * steps a person takes to sign in. Each test starts with fresh app data; the app's static caches
 * (StateHandler instances, the request queue) would outlive a test's application, so they are
 * dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneTest.App.class)
public abstract class PhoneTest {

    /**
     * The app's application, started as in a new process: the connectivity singleton is made anew,
     * because one left by an earlier test can hold a state update whose looper message that test's
     * end dropped, and then it never passes on a state again.
     */
    public static class App extends GlobalVariables {
        @Override
        public void onCreate() {
            try {
                Field instance = NetworkStateManager.class.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    protected final StandInServer server = StandInServer.startOnce();
    protected PhoneSession phone;

    @Before
    public void startPhone() {
        phone = PhoneSession.start().showServerLog(server::log);
        // Allowed earlier by the tests' user, so sign-in goes straight on (SignInTest asks).
        phone.grant(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void dropStaticState() {
        SoapService.clearQueue();
        StateHandler.get().destroy();
    }

    /** English, phone number and both consents: the screen after the code was asked for. */
    protected String register(String number) {
        phone.run("tap btn_lng_eng");
        waitUntil("[Login", 10);
        phone.run("type edit_phonenumber " + number);
        phone.run("tap checkBox");
        phone.run("tap checkBox2");
        phone.run("tap btn_verify");
        return waitUntil("Authentication", 15);
    }

    /** Waits (running the app) until the screen shows one of the texts or the seconds pass: the last screen. */
    protected String waitUntil(String text, int seconds, String... orTexts) {
        String screen = phone.screen();
        for (int i = 0; i < seconds * 2 && !shows(screen, text, orTexts); i++) {
            screen = phone.run("wait 0.5");
        }
        return screen;
    }

    private static boolean shows(String screen, String text, String... orTexts) {
        for (String t : orTexts) {
            if (screen.contains(t)) {
                return true;
            }
        }
        return screen.contains(text);
    }

    /** The last verification code the server sent to this number, read from its log as the SMS. */
    protected String smsCode(String number) {
        Pattern sms = Pattern.compile("SMS to 36" + number + ": verification code (\\d+)");
        String code = null;
        List<String> log = server.log();
        for (String line : log) {
            Matcher m = sms.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Registers and verifies the number: the screen after verification (AddVehicle for a new account). */
    protected String signIn(String number) {
        register(number);
        phone.run("type edit_verificationcode " + smsCode(number));
        phone.run("tap btn_verify");
        waitUntil("AddVehicle", 15, "MainScreen");
        return phone.run("wait 1");
    }

    /**
     * Signs in and saves one car with this plate, taps OK on the saved message and waits until the
     * app has reloaded its vehicle list: the main screen then.
     */
    protected String signInWithCar(String number, String plate) {
        signIn(number);
        phone.run("type plate_number " + plate);
        phone.run("tap btn_save");
        waitUntil("MainScreen", 15);
        int logged = server.log().size();
        phone.run("tap btn_ok_s");
        for (int i = 0; i < 30 && !reloaded(logged); i++) {
            phone.run("wait 0.5");
        }
        return phone.run("wait 1");
    }

    private boolean reloaded(int from) {
        List<String> log = server.log();
        for (String line : log.subList(from, log.size())) {
            if (line.startsWith("SOAP GetVehicle") && !line.contains(" 0 vehicle(s)")) {
                return true;
            }
        }
        return false;
    }
}
