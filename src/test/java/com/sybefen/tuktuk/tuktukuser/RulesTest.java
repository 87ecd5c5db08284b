/*
 * Checks helper rules on their own. Request encryption must open with the backend's private key,
 * and the validation, distance, time, JSON and bitmap helpers must give the expected output for
 * sample inputs.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Configs.PublicFunctions;
import Configs.Validations;

import Models.SignInUpModel;

import Requesters.LoginRequest;

import Utils.NaturalTime;
import Utils.Util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import stubserver.Backend;

public class RulesTest extends TestSupport {

    @Test
    public void requestEncryptionOpensWithThePrivateKey() throws Exception {
        // A quote in the email and a non-ASCII letter in the password check that escaping and
        // character encoding survive encryption.
        SignInUpModel model = new SignInUpModel("a\"b@example.com", "pässword");
        model.setSignature("1893456000000");
        LoginRequest request = LoginRequest.with(app, model);
        String signKey = request.onCreateHeader(new HashMap<String, String>()).get("X-GT-Sign-Key");
        // The sign key travels as a header and the encrypted payload as the body's data field.
        // Backend.Crypto opens the pair with the private key read from disk.
        String data = new JSONObject(request.onGetBodyRequest()).getString("data");

        JSONObject opened = new Backend.Crypto(new String(Files.readAllBytes(
                Paths.get("stubs/backend/data/private_key.pem")))).open(signKey, data);
        assertEquals("a\"b@example.com", opened.getString("email"));
        assertEquals("pässword", opened.getString("password"));
        assertEquals("1893456000000", opened.getString("signature"));
        // The one-argument constructor serialises its token as access_token.
        assertEquals("fb-token", new JSONObject(new SignInUpModel("fb-token").toJson()).getString("access_token"));
    }

    @Test
    public void validations() {
        assertTrue(Validations.isValidEmail("sophea@example.com"));
        // An email needs a dotted domain and no spaces.
        assertFalse(Validations.isValidEmail("sophea@example"));
        assertFalse(Validations.isValidEmail("sophea example.com"));
        assertTrue(Validations.isLatLong("11.5564, 104.9282"));
        // Both decimal pairs and degree-minute-second text count as coordinates; a place name or
        // street text containing a comma does not.
        assertTrue(Validations.isLatLong("11°33'23.0\"N 104°55'41.5\"E"));
        assertFalse(Validations.isLatLong("Central Market"));
        assertFalse(Validations.isLatLong("Street 51, 104"));
    }

    @Test
    public void formatDistance() {
        // Below one km the value is shown in whole metres, so 0.35 gives 350 m. From one km up it
        // has one decimal, so 2.44 gives 2.4 km.
        assertEquals("350 m", PublicFunctions.formatDistance(0.35));
        assertEquals("1.0 km", PublicFunctions.formatDistance(1.0));
        assertEquals("2.4 km", PublicFunctions.formatDistance(2.44));
    }

    @Test
    public void naturalTime() {
        NaturalTime time = NaturalTime.getConstant(app);
        assertEquals(1763627400000L, time.getCommonTime("2025-11-20 08:30:00"));
        long now = System.currentTimeMillis();
        // Ages are measured from the real clock: 30 s back reads "just now" and 5 minutes back
        // reads "5 mins".
        assertEquals("just now", time.getRelativeTimeDisplayString(now - 30 * 1000));
        assertEquals("5 mins", time.getRelativeTimeDisplayString(now - 5 * 60 * 1000));
        assertEquals("24 Dec 2026", time.formatShortDate("2026-12-24"));
        // Only year-month-day input is formatted; any other form gives an empty string.
        assertEquals("", time.formatShortDate("24/12/2026"));
    }

    @Test
    public void util() throws Exception {
        Util util = Util.getInstance(app);
        assertEquals("Phnom Penh", util.tryGetString(new JSONObject("{\"address\":\"Phnom Penh\"}"), "address"));
        // A missing key and a null object both give null instead of throwing.
        assertNull(util.tryGetString(new JSONObject("{}"), "address"));
        assertNull(util.tryGetString(null, "address"));
        assertEquals("", util.getPluralEnglishGrammar(1));
        assertEquals("s", util.getPluralEnglishGrammar(3));

        Bitmap icon = Util.convertDrawableToBitmap(app.getResources().getDrawable(R.drawable.hotspot_pin));
        assertEquals(48, icon.getWidth());
        Bitmap yellow = Util.changeImageColor(icon, Color.YELLOW);
        // Recolouring keeps transparency: the centre of the pin turns yellow while the transparent
        // corner keeps alpha 0.
        assertEquals(Color.YELLOW, yellow.getPixel(24, 24));
        assertEquals(0, Color.alpha(yellow.getPixel(0, 0)));
    }
}
