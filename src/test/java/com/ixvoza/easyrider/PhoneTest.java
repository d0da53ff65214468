package com.ixvoza.easyrider;

import com.ixvoza.easyrider.service.SoapService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
public abstract class PhoneTest {

    protected final StandInServer server = StandInServer.startOnce();
    protected PhoneSession phone;

    @Before
    public void startPhone() {
        phone = PhoneSession.start().showServerLog(server::log);
    }

    @After
    public void dropStaticState() {
        SoapService.clearQueue();
        StateHandler.get().destroy();
    }

    /** English, phone number and both consents: the screen after the code was asked for. */
    protected String register(String number) {
        phone.run("tap btn_lng_eng");
        phone.run("wait 2");
        phone.run("type edit_phonenumber " + number);
        phone.run("tap checkBox");
        phone.run("tap checkBox2");
        phone.run("tap btn_verify");
        return phone.run("wait 3");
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
        return phone.run("wait 4");
    }

    /** Signs in and saves one car with this plate: the screen after saving. */
    protected String signInWithCar(String number, String plate) {
        signIn(number);
        phone.run("type plate_number " + plate);
        phone.run("tap btn_save");
        return phone.run("wait 4");
    }
}
