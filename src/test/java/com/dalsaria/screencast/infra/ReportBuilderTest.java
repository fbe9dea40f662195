package com.dalsaria.screencast.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.report.ReportBuilder;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.statistics.DBDataReportMessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stats.ReportEvent;

/** A statistics batch: each event as URL-encoded JSON in the list field, device fields DES-encrypted. */
@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {

    private static String decrypt(String field) throws Exception {
        byte[] key = "CHANGEME".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.decode(field, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Test
    public void batchCarriesEventsAndEncryptedDeviceFields() throws Exception {
        ProgramStart program = new ProgramStart();
        DBDataReportMessageBean message = new ReportBuilder().buildReport(Arrays.asList(
                new ReportEvent("cast_start", "{\"type\":\"dlna\"}"), null, new ReportEvent("cast_stop", "a b&c"))).getMessage();

        String[] entries = new Gson().fromJson(URLDecoder.decode(message.getList(), "UTF-8"), String[].class);
        assertEquals(2, entries.length);
        JsonObject first = JsonParser.parseString(URLDecoder.decode(entries[0], "UTF-8")).getAsJsonObject();
        assertEquals("cast_start", first.get("action").getAsString());
        assertEquals("{\"type\":\"dlna\"}", URLDecoder.decode(first.get("content").getAsString(), "UTF-8"));
        assertTrue(first.get("InsertTime").getAsLong() > 0);
        JsonObject second = JsonParser.parseString(URLDecoder.decode(entries[1], "UTF-8")).getAsJsonObject();
        assertEquals("a b&c", URLDecoder.decode(second.get("content").getAsString(), "UTF-8"));

        assertEquals(program.app.getPackageName(), decrypt(message.getPackagename()));
        assertEquals("", decrypt(message.getIp()));
    }
}
