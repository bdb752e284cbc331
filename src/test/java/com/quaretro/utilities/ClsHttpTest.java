/*
 * Posts a form to the getData address through clsHTTP and expects the reply body to match, byte
 * for byte, the file that the server answers from. An appname with no file gets a 404 from
 * StandInServer, which postData must turn into an IOException.
 */
package com.quaretro.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import standin.StandInServer;

public class ClsHttpTest {

    @Test
    public void postDataSendsTheFormAndReturnsTheReplyOrThrows() throws Exception {
        try (StandInServer server = new StandInServer(new File("stubs/data"))) {
            assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/getData/tripoliteknews.json")), StandardCharsets.UTF_8),
                    new clsHTTP().postData("https://news.example/FCM/data/getData.php", "appname=tripoliteknews&rnd=2"));
            assertThrows(IOException.class, () -> new clsHTTP().postData(
                    "https://news.example/FCM/data/getData.php", "appname=unknown"));
        }
    }
}
